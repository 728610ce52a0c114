/*
 * Block cipher modes, CBC or ECB; getValues returns every constant.
 */
package cn.telvotec.profile.model;

public enum CipherMode {

	TEID_MODE_CBC,
	TEID_MODE_ECB;

	public static CipherMode[] getValues() {
		return values();
	}
}
