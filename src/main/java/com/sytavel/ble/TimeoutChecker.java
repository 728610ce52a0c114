package com.sytavel.ble;

final class TimeoutChecker implements Runnable {
	final SytavelService service;
	private final long timeoutMs = 400L;

	TimeoutChecker(SytavelService paramSytavelService) {
		service = paramSytavelService;
	}

	public final void run() {
		try {
			if (service.sending) {
				long l = System.currentTimeMillis() - SytavelService.lastReceiveTime;
				// Polls every 300 ms while input arrived within 400 ms. After that it reports 115
				// once retries are spent or only one packet is sent, otherwise it resends.
				if (l < timeoutMs) {
					this.service.handler.postDelayed(this, 300L);
				} else if (SytavelService.resendRetry <= 0 || SytavelService.sendHead[1] <= 1) {
					if (!service.keepConnected) {
						service.broadcastUpdate("com.sytavel.ble.send", 115, null);
						service.disconnect();
					} else {
						service.broadcastUpdate("com.sytavel.ble.send", 115, null);
					}
				} else {
					service.resending = true;
					service.sendPackets(SytavelService.sendHead[0]);
					SytavelService.resendRetry -= 1;
				}
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
}
