/*
 * Static conversions between bytes, integers, longs, hex strings and text, plus packing and
 * unpacking of the two-byte BLE packet head. OperReceiveHead reads the head through Bytes2Int and
 * OperSendHead writes it through Int2Bytes, so the pair round-trips 16-bit heads.
 */
package com.sytavel.ble;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.UUID;

public final class BleUtils {
	/**
	 * Only uppercase digits are found by indexOf in decode and toStringHex.
	 */
	private static String hexChars = "0123456789ABCDEF";
	int state = 0;
	Context context;

	public BleUtils(Context ctx) {
		this.context = ctx;
		this.state = 0;
	}

	/**
	 * Swaps each byte pair of the len bytes from index: {0x12,0x34,0x56,0x78} with index 0 and len
	 * 4 gives {0x34,0x12,0x78,0x56}; len should be even.
	 */
	public static byte[] Big2Small(int index, int len, byte[] bytes) {
		byte[] data = new byte[len];
		for (int i = 0; i < len; i += 2) {
			data[i] = bytes[index + i + 1];
			data[i + 1] = bytes[index + i];
		}
		return data;
	}

	public static int Byte2Int(byte data) {
		return data & 0xff;
	}

	/**
	 * Big-endian and unsigned: {0x01,0x02} gives 258, an empty array gives 0, and bytes beyond the
	 * fourth shift the first ones out.
	 */
	public static int Bytes2Int(byte[] data) {
		int temp = 0;
		for (int i = 0; i < data.length; i++) {
			temp <<= 8;
			temp |= (data[i] & 0xff);
		}
		return temp;
	}

	/**
	 * Keeps the low 16 bits, high byte first: 0x12345 gives {0x23,0x45}.
	 */
	public static byte[] Int2Bytes(int data) {
		byte[] temp = new byte[2];
		for (int i = 0; i < 2; i++) {
			temp[i] = (byte) (data >>> ((1 - i) * 8));
		}
		return temp;
	}

	/**
	 * Bit 15 picks the layout. When it is clear, fields 1 to 4 are bits 14-11, 10-7, 6 and 4-0;
	 * when it is set, they are bit 14 and bits 13-12, 11-6 and 4-0. Bit 5 is never read.
	 * {0x10,(byte)0x83} gives {0,2,1,0,3}.
	 */
	public static int[] OperReceiveHead(byte[] data) {
		int i = BleUtils.Bytes2Int(data);
		int[] head = new int[5];
		head[0] = i >> 15;
		if (head[0] == 0) {
			head[1] = i >> 11 & 15;
			head[2] = i >> 7 & 15;
			head[3] = i >> 6 & 1;
			head[4] = i & 31;
		} else {
			head[1] = i >> 14 & 1;
			head[2] = i >> 12 & 3;
			head[3] = i >> 6 & 63;
			head[4] = i & 31;
		}

		return head;
	}

	/**
	 * Fields are not masked, so each must fit its width: {0,2,1,0,3} gives 2<<11 | 1<<7 | 3 =
	 * 0x1083.
	 */
	public static byte[] OperSendHead(int[] data) {
		int out = data[0] << 15;
		if (data[0] == 0) {
			out |= data[1] << 11 | data[2] << 7 | data[3] << 6 | data[4];
		} else {
			out |= data[1] << 14 | data[2] << 12 | data[3] << 6 | data[4];
		}
		return Int2Bytes(out);
	}

	public static byte ReverseByte(byte a) {
		int high = Integer.valueOf(a);
		return (byte) ((high >> 4 & 0xf) | (high & 0xf) << 4);
	}

	// 字符串转化为 BCD码的byte数组
	public static byte[] StrToBCD(String Str) {
		// 先校正字符串，确保 长度为 偶数
		int CurStrLen = Str.length();
		// Odd lengths get a trailing '0', so "123" gives {0x12,0x30}.
		if (CurStrLen % 2 != 0) {
			Str = Str + "0";
			CurStrLen++;
		}

		int CurArrLen = CurStrLen / 2;
		byte[] arr = new byte[CurArrLen];

		// 字符数组，每两个合并为一个byte 比如 12 34 56
		for (int i = 0, j = 0; i < CurStrLen; i += 2, j++) {
			// Pairs are parsed in base 16, so a non-hex pair throws NumberFormatException.
			arr[j] = (byte) Integer.parseInt(Str.substring(i, i + 2), 16);
		}

		return arr;
	}

	/**
	 * Inverse of longToByteArray; needs at least eight bytes.
	 */
	public static long bytes2Long(byte[] b) {
		long s = 0;
		// 高位在前
		for (int i = 0; i < 8; i++) {
			s <<= 8;
			s |= b[i] & 0xff;
		}
		return s;
	}

	// 返回一个 byte 数组，16进制字符串的表示
	public static String bytesToHexString(byte[] src) {
		StringBuffer stringBuffer = new StringBuffer(src.length);
		for (int i = 0; i < src.length; i++) {
			String hv = Integer.toHexString(src[i] & 0xFF);
			// Pads one-digit values: {0x0A,(byte)0xFF} gives "0AFF".
			if (hv.length() < 2) {
				stringBuffer.append(0);
			}
			stringBuffer.append(hv.toUpperCase());
		}
		return stringBuffer.toString();
	}

	// 创建一个byte数组的Hex字符串表示，每个字节后跟一个空格
	public static String bytesToHexString2(byte[] byteVar) {
		StringBuffer stmp = new StringBuffer();
		int length = byteVar.length;
		for (int i = 0; i < length; i++) {
			stmp.append(String.format("%02x ", byteVar[i] & 0xff));
		}
		return stmp.toString();
	}

	public static int bytesToInt(byte[] bytes) {
		// The 0xff00 mask drops the sign extension of bytes[0] << 8, giving 0..65535.
		int result = ((bytes[0] << 8) & 0xff00) | (bytes[1] & 0xff);
		return result;
	}

	public static String bytesToString(byte[] b) {
		int ch;
		StringBuffer temp = new StringBuffer("");
		for (byte element : b) {
			ch = element;
			ch = ch & 0xFF;
			temp.append((char) ch);
		}
		return temp.toString();
	}

	public static String decode(String bytes) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream(bytes.length() / 2);
		// 将每2位16进制整数组装成一个字节
		for (int i = 0; i < bytes.length(); i += 2) {
			// An odd length makes the last charAt throw; the bytes are read back in the platform
			// default charset.
			baos.write((hexChars.indexOf(bytes.charAt(i)) << 4 | hexChars.indexOf(bytes.charAt(i + 1))));
		}
		return new String(baos.toByteArray());
	}

	public static String encode(String data) {
		final byte[] byteArray = data.getBytes();
		final int byteArrayLength = byteArray.length;

		final StringBuilder hexValues = new StringBuilder(byteArrayLength * 2);
		for (int i = 0; i < byteArrayLength; i++) {
			// Takes the default-charset bytes and writes two uppercase digits for each, so "AB"
			// gives "4142".
			hexValues.append(hexChars.charAt((byteArray[i] & 0xF0) >> 4)).append(hexChars.charAt((byteArray[i] & 0x0F) >> 0));
		}

		return hexValues.toString();
	}

	public static char[] getChars(byte[] bytes) {
		Charset cs = Charset.forName("UTF-8");
		ByteBuffer bb = ByteBuffer.allocate(bytes.length);
		bb.put(bytes);
		((Buffer) bb).flip();
		// flip sets the limit to the bytes put and the position to 0; without it decode sees
		// nothing.
		CharBuffer cb = cs.decode(bb);
		return cb.toString().toCharArray();
	}

	/**
	 * Each input byte is a nibble value, not an ASCII digit: {0x03,0x0F} gives {0x3F}; an odd last
	 * byte is dropped.
	 */
	public static byte[] getRealByte(byte[] b) {
		byte[] b2 = new byte[b.length / 2];
		for (int i = 0; i < b2.length; i++) {
			byte b0 = (byte) (b[i * 2] << 4 | b[i * 2 + 1]); // 转化为指定格式
			b2[i] = b0;
		}
		return b2;
	}

	/**
	 * 生成32位编码，去掉UUID中的“-”
	 */
	public static String getUUID() {
		// The 36-character form has hyphens at 8, 13, 18 and 23; skipping them leaves 32 lowercase
		// hex digits.
		String uuid = UUID.randomUUID().toString();
		// 去掉“-”
		String result = uuid.substring(0, 8)
				+ uuid.substring(9, 13)
				+ uuid.substring(14, 18)
				+ uuid.substring(19, 23) + uuid.substring(24);
		return result;
	}

	// 16进制转为Byte数组工具类
	// 例: 输入byte[]b={'3','f'};输出byte c=0x3f
	public static byte[] hex2byte(byte[] b) {
		if (b.length % 2 != 0)
			throw new IllegalArgumentException("长度不是偶数");
		byte[] b2 = new byte[b.length / 2];
		for (int n = 0; n < b.length; n += 2) {
			String item = new String(b, n, 2);
			b2[n / 2] = (byte) Integer.parseInt(item, 16);
		}
		return b2;
	}

	public static byte[] hexStringToBytes(String hexString) {
		// Null or empty input gives null. Uppercasing then lets lowercase digits through, and an
		// odd last digit is dropped, so "0a1" gives {0x0A}.
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		hexString = hexString.toUpperCase();
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			d[i] = (byte) ("0123456789ABCDEF".indexOf(hexChars[pos]) << 4 | "0123456789ABCDEF".indexOf(hexChars[pos + 1]));
		}
		return d;
	}

	public static byte[] longToByteArray(long s) {
		byte[] des = new byte[8];
		for (int i = 0; i < 8; i++) {
			des[i] = (byte) ((s >> (64 - (i + 1) * 8)) & 0xff);
		}
		return des;
	}

	// 字符串转16进制
	public static String toHexString(String s) {
		String str = "";
		for (int i = 0; i < s.length(); i++) {
			// Codes are unpadded and lowercase: "A\n" gives "41a".
			int ch = s.charAt(i);
			String s4 = Integer.toHexString(ch);
			str = str + s4;
		}
		return str;
	}

	public static String toStringHex(String hexString) {
		char[] chars = hexString.toCharArray();
		byte[] bytes = new byte[hexString.length() / 2];
		int i;
		for (i = 0; i < bytes.length; i++) {
			// Like decode, but an odd trailing digit is dropped rather than throwing.
			bytes[i] = (byte) ((hexChars.indexOf(chars[i * 2]) * 16) + hexChars.indexOf(chars[i * 2 + 1]));
			bytes[i] = (byte) (bytes[i] & 0xff);
		}

		return new String(bytes);
	}

	// 将两个16进制字符合并为一个byte
	public static byte uniteBytes(byte src0, byte src1) {
		// Byte.decode reads one hex digit of either case; a non-hex char throws
		// NumberFormatException.
		byte high = Byte.decode("0x" + new String(new byte[]{src0})).byteValue();
		high = (byte) (high << 4);
		byte low = Byte.decode("0x" + new String(new byte[]{src1})).byteValue();
		// The low nibble of high is zero, so XOR acts as OR: '3' and 'f' give 0x30 ^ 0x0F = 0x3F.
		return (byte) (high ^ low);
	}
}
