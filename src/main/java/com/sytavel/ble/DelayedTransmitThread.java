package com.sytavel.ble;

final class DelayedTransmitThread extends Thread {
	private final byte[] bytes;
	private final int length;
	final VerifyDevApi api;

	DelayedTransmitThread(VerifyDevApi paramVerifyDevApi, byte[] paramArrayOfByte, int paramInt) {
		api = paramVerifyDevApi;
		bytes = paramArrayOfByte;
		length = paramInt;
	}

	public final void run() {
		try {
			// Waits 300 ms, then transmits with head {0,0,0,1,0}. Failures are only printed.
			sleep(300L);
			api.service.Transmit(bytes, new int[]{0, 0, 0, 1, 0}, 0, length);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
}
