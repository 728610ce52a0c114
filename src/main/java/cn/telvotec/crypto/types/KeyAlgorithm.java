package cn.telvotec.crypto.types;

/**
 * Key algorithm of a key record; code is its byte in the card's key record file.
 */
public enum KeyAlgorithm {

	TEID_ALG_RSA1024(1),
	TEID_ALG_RSA1280(2),
	TEID_ALG_RSA2048(3),
	TEID_ALG_SM2(4);

	private final int code;

	KeyAlgorithm(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public static KeyAlgorithm fromCode(int code) {
		for (KeyAlgorithm alg : values()) {
			if (alg.code == code) {
				return alg;
			}
		}
		return null;
	}
}
