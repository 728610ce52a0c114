/*
 * Thread that resets sendRetries to 3, then calls sendNextPacket with sendParams[0].
 */
package com.sytavel.ble;

final class ResendThread extends Thread {
	final GattCallback callback;

	ResendThread(GattCallback gattCallback) {
		this.callback = gattCallback;
	}

	public final void run() {
		SytavelService.sendRetries = 3;
		this.callback.service.sendNextPacket(SytavelService.sendParams[0]);
	}
}
