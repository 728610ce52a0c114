/*
 * Signature algorithms that signInit accepts, each paired with a digest-with-key name such as
 * SHA256withRSA, which getName returns.
 */
package cn.telvotec.model;

public enum SignatureAlgorithm {

	TEID_ALG_AUTO("AUTO"),
	TEID_ALG_SHA1_WITH_RSA("SHA1withRSA"),
	TEID_ALG_SHA256_WITH_RSA("SHA256withRSA"),
	TEID_ALG_SM3_WITH_SM2("SM3withSM2");

	private final String name;

	SignatureAlgorithm(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
