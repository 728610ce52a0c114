package cn.telvotec.crypto.define;

/**
 * User key pair algorithm as the card's ability file gives it.
 */
public enum AsymAlgorithm {

	TEID_USER_ASYM_ALG_DEFAULT(0),
	TEID_USER_ASYM_ALG_RSA(1),
	TEID_USER_ASYM_ALG_SM2(2);

	private final int value;

	AsymAlgorithm(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
