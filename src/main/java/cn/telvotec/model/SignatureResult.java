package cn.telvotec.model;

/**
 * A signature and its algorithm. The card session also hands the bytes out as signature.
 */
public class SignatureResult {

	public SignatureAlgorithm algorithm = null;

	public byte[] data = null;

	public byte[] signature = null;
}
