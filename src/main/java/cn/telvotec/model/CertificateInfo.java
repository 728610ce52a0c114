package cn.telvotec.model;

/**
 * The DER bytes of the card's signing certificate.
 */
public class CertificateInfo {

	public byte[] data = null;
}
