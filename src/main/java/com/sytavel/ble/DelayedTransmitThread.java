/*
 * Thread that waits 300 ms, then sends bytes through api.service.Transmit with head fields
 * {0,0,0,1,0}, 0 and its delayMillis; exceptions are printed.
 */
package com.sytavel.ble;

final class DelayedTransmitThread extends Thread {
	private final byte[] bytes;
	private final int delayMillis;
	final VerifyDevApi api;

	DelayedTransmitThread(VerifyDevApi api, byte[] bytes, int delayMillis) {
		this.api = api;
		this.bytes = bytes;
		this.delayMillis = delayMillis;
	}

	public final void run() {
		try {
			sleep(300L);
			api.service.Transmit(bytes, new int[]{0, 0, 0, 1, 0}, 0, delayMillis);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
