/*
 * Thread that spends one retryCount attempt and resends via sendNextPacket with sendParams[0].
 */
package com.sytavel.ble;

final class CountdownResendThread extends Thread {
	final SytavelService service;

	CountdownResendThread(SytavelService service) {
		this.service = service;
	}

	public final void run() {
		SytavelService.retryCount -= 1;
		service.sendNextPacket(SytavelService.sendParams[0]);
	}
}
