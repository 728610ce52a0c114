package cn.telvotec.model;

/**
 * A digest and its algorithm. The card session also hands the bytes out as digest.
 */
public class HashResult {

	public HashAlgorithm algorithm = null;

	public byte[] data = null;

	public byte[] digest = null;
}
