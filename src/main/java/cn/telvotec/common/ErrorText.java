package cn.telvotec.common;

/**
 * Text for the SDK's error codes: 0xE010 card commands (a card status word in the low half),
 * 0xE011 session, 0xE013 reader, 0xE014 signer, 0xE015 transport.
 */
public final class ErrorText {

	private ErrorText() {
	}

	public static String describe(long code) {
		if (0L == code) {
			return "成功";
		}
		int low = (int) (code & 0xFFFFL);
		switch ((int) ((code >> 16) & 0xFFFFL)) {
		case 0xE010:
			if ((low & 0xFFF0) == 0x63C0) {
				return "口令错误，剩余" + (low & 0x0F) + "次";
			}
			switch (low) {
			case 0x6983:
				return "口令已锁定";
			case 0x6982:
				return "安全状态不满足";
			case 0x6A82:
				return "文件或应用未找到";
			case 0x6700:
			case 0x6A86:
				return "指令参数错误";
			case 0x6D00:
				return "指令不支持";
			default:
				return low >= 0x6000 ? "卡片返回状态 " + Integer.toHexString(low) : "卡片指令参数错误";
			}
		case 0xE011:
			return "会话错误";
		case 0xE013:
			return "未找到读卡器";
		case 0xE014:
			return "签名接口调用错误";
		case 0xE015:
			return "读卡通信错误";
		default:
			return "未知错误";
		}
	}
}
