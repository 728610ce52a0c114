package cn.telvotec.model;

/**
 * Identity of the card's signing certificate: its issuer, the issuer's serial number, its own
 * serial number, and the user id that SM2 signatures are bound to.
 */
public class CertHolder {

	String issuer = "";
	String issuerSn = "";
	String sn = "";
	String userId = "";

	public void set(String issuer, String issuerSn, String sn, String userId) {
		this.issuer = issuer;
		this.issuerSn = issuerSn;
		this.sn = sn;
		this.userId = userId;
	}

	public String getIssuer() {
		return issuer;
	}

	public String getIssuerSn() {
		return issuerSn;
	}

	public String getSn() {
		return sn;
	}

	public String getUserId() {
		return userId;
	}
}
