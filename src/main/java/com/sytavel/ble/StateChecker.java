package com.sytavel.ble;

final class StateChecker implements Runnable {
	private final long timeoutMs;
	final SytavelService service;

	StateChecker(SytavelService service, long timeoutMs) {
		this.service = service;
		this.timeoutMs = timeoutMs;
	}

	public final void run() {
		try {
			// Stops once mOK is 128. While commandOk it polls every 2 s, otherwise every 100 ms
			// until timeoutMs passes silent. Then it re-checks up to checkRetry times while
			// resending, restarts up to retryCount times with no count, or re-checks while mOK
			// is 0.
			if (SytavelService.mOK != 128) {
				if (SytavelService.commandOk) {
					this.service.handler.postDelayed(this, 2000L);
				} else {
					long elapsed = System.currentTimeMillis() - SytavelService.lastReceiveTime;
					if (elapsed < timeoutMs) {
						this.service.handler.postDelayed(this, 100L);
					} else if (service.longFrame) {
						if (SytavelService.checkRetry > 0) {
							SytavelService.checkReceivedFrames(service, SytavelService.packetCount);
							SytavelService.checkRetry -= 1;
						} else if (!service.verifying) {
							service.broadcastStatus(SytavelService.SUN_DATA_VERIFYMSG, 102, null);
							service.disconnect();
						} else {
							service.broadcastStatus(SytavelService.SUN_DATA_RECMSG, 130, null);
						}
					} else if (SytavelService.packetCount == 0) {
						if (SytavelService.retryCount > 0) {
							SytavelService.sendIndex = 0;
							service.sendNextPacket(SytavelService.sendParams[0]);
							SytavelService.retryCount -= 1;
						} else {
							service.broadcastStatus(SytavelService.SUN_DATA_RECMSG, 130, null);

						}
					} else if (SytavelService.mOK == 0) {
						SytavelService.checkReceivedFrames(service, SytavelService.packetCount);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
