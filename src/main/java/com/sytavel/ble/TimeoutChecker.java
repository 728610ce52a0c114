/*
 * Acts only while the service is sending. Until 400 ms pass since lastReceiveTime, it re-posts
 * itself every 300 ms. After that, it either sets longFrame and resends the current packet, using
 * up one sendRetries, or, with no retries left or at most one packet, broadcasts status 115 and
 * disconnects unless the service is verifying.
 */
package com.sytavel.ble;

final class TimeoutChecker implements Runnable {
	final SytavelService service;
	private final long timeoutMs = 400L;

	TimeoutChecker(SytavelService service) {
		this.service = service;
	}

	public final void run() {
		try {
			if (service.sending) {
				long elapsed = System.currentTimeMillis() - SytavelService.lastReceiveTime;
				if (elapsed < timeoutMs) {
					this.service.handler.postDelayed(this, 300L);
				} else if (SytavelService.sendRetries <= 0 || SytavelService.sendParams[1] <= 1) {
					if (!service.verifying) {
						service.broadcastStatus(SytavelService.SUN_DATA_SENDMSG, 115, null);
						service.disconnect();
					} else {
						service.broadcastStatus(SytavelService.SUN_DATA_SENDMSG, 115, null);
					}
				} else {
					service.longFrame = true;
					service.sendNextPacket(SytavelService.sendParams[0]);
					SytavelService.sendRetries -= 1;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
