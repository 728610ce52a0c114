package cn.telvotec.data;

/**
 * Length in bytes of the challenge read from the card.
 */
public enum DataLength {

	TEID_LENGTH_8(8),
	TEID_LENGTH_16(16);

	private final int value;

	DataLength(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
