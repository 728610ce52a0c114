package cn.telvotec.sdk.common;

/**
 * Message.what of the result a service sends to the caller's handler. The sign check over HMAC
 * sends 0. Both real-name logins send the code the app's handler logs the user in on.
 */
public final class EidMessageCodes {

	public static final int SIGN_VERIFY_PKI = 1;

	public static final int IDENTITY_VERIFY_HMAC = 2;

	public static final int IDENTITY_VERIFY_PKI = 3;

	public static final int REAL_NAME_LOGIN_PKI = 5;

	public static final int REAL_NAME_LOGIN_HMAC = REAL_NAME_LOGIN_PKI;

	private EidMessageCodes() {
	}
}
