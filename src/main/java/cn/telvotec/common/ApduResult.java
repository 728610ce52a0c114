package cn.telvotec.common;

/**
 * Holder for the bytes of one APDU reply part: the data before the status word, or the two
 * status word bytes.
 */
public class ApduResult {

	public byte[] data = null;
}
