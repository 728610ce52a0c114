/*
 * Conversion helpers for the reader. They turn bytes into uppercase hex and back, a string into
 * the hex of its character codes, a random UUID into dash-free text, and eight bytes into a
 * big-endian long.
 */
package com.telvotec.api.impl;

import java.util.UUID;

public class SUNBLEUtils {

	/**
	 * @param src
	 * @return
	 * @Functional description :converts byte array to String (不需要隔开字符)
	 */
	public static String bytesToHexString(byte[] src) {
		// Each byte becomes two uppercase digits, padded with a leading 0; for example, {0x0A,
		// 0xFF} gives "0AFF".
		StringBuffer stringBuffer = new StringBuffer(src.length);
		String sTemp;
		for (int i = 0; i < src.length; i++) {
			sTemp = Integer.toHexString(0xFF & src[i]);
			if (sTemp.length() < 2)
				stringBuffer.append(0);
			stringBuffer.append(sTemp.toUpperCase());
		}
		return stringBuffer.toString();
	}

	/*************************************************************************
	 * 函数介绍:获取唯一的随机数
	 * 返回值：String
	 * @return
	 * *************************************************************************/
	public static String getUUID() {
		// Removing the four dashes leaves 32 hex digits.
		String UserId = UUID.randomUUID().toString();
		// 去掉分隔符"-"
		UserId = UserId.substring(0, 8) + UserId.substring(9, 13)
				+ UserId.substring(14, 18) + UserId.substring(19, 23)
				+ UserId.substring(24);
		return UserId;
	}

	/**
	 * Convert hex string to byte[]
	 * @param hexString the hex string
	 * @return byte[]
	 */
	public static byte[] hexStringToBytes(String hexString) {
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		hexString = hexString.toUpperCase();
		// Integer division drops an odd trailing digit; for example, "1a2" is uppercased and
		// yields the single byte 0x1A.
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++) {
			int pos = i * 2;
			d[i] = (byte) ("0123456789ABCDEF".indexOf(hexChars[pos]) << 4 | "0123456789ABCDEF".indexOf(hexChars[pos + 1]));
		}
		return d;
	}
	/**
	 * 将字符串转化成Hex型
	 * @param s
	 * @return 返回一个String s
	 */
	public static String toHexString(String s)
	{
		String str="";
		for (int i=0;i<s.length();i++)
		{
			// Codes are not padded, so a code below 0x10 gives one digit; 'A' gives "41".
			int ch = (int)s.charAt(i);
			String s4 = Integer.toHexString(ch);
			str = str + s4;
		}
		return str;
	}

	/**
	 * Reads byteNum[0] through byteNum[7], most significant byte first; an array shorter than
	 * eight bytes throws.
	 */
	public static long bytes2Long(byte[] byteNum) {
		long num = 0;
		for (int ix = 0; ix < 8; ++ix) {
			num <<= 8;
			num |= (byteNum[ix] & 0xff);
		}
		return num;
	}
}
