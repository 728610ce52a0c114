package cn.telvotec.common;

/**
 * A one-byte value of the application's FCI, as two hex characters. As a length mode, "01"
 * means the card dictates the challenge length.
 */
public class HexValue {

	private final String code;

	public HexValue(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public boolean isFixed() {
		return "01".equals(code);
	}
}
