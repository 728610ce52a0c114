package cn.telvotec.common;

/**
 * A two-byte card status word given as four hex characters, e.g. "9000".
 */
public class StatusWord {

	private final String code;

	public StatusWord(String code) {
		this.code = code;
	}

	public boolean isSuccess() {
		return "9000".equalsIgnoreCase(code);
	}

	@Override
	public String toString() {
		return code;
	}
}
