package cn.telvotec.crypto.util;

import android.util.Log;

/**
 * Debug log of the APDUs and intermediate values of the card stack.
 */
public final class ApduLogger {

	private static final String TAG = "ApduLogger";

	private ApduLogger() {
	}

	public static void log(String message) {
		Log.d(TAG, message);
	}

	public static void log(String label, byte[] data) {
		Log.d(TAG, label + ": " + ApduUtils.toHexString(data));
	}

	public static void logBytes(String label, byte[] data) {
		log(label, data);
	}

	public static void logValue(String label, long value) {
		Log.d(TAG, label + ": 0x" + Long.toHexString(value));
	}
}
