package cn.telvotec.common;

/**
 * The one-byte result code of the application's FCI (tag 90), as two hex characters.
 */
public class ResultCode {

	private final String code;

	public ResultCode(String code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return code;
	}
}
