package cn.telvotec.crypto.types;

/**
 * File system version as the card's ability file gives it.
 */
public enum FileSystemType {

	TEID_FS_101(0x0101),
	TEID_FS_103(0x0103);

	private final int value;

	FileSystemType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
