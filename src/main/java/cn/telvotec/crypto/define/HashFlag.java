package cn.telvotec.crypto.define;

/**
 * Bits of the hash ability in the card's ability file.
 */
public enum HashFlag {

	TEID_SHA1(0x01),
	TEID_SHA256(0x02),
	TEID_SM3(0x04);

	private final int value;

	HashFlag(int value) {
		this.value = value;
	}

	public int value() {
		return value;
	}
}
