/*
 * Hash algorithms that hashInit accepts, each paired with the short name getName returns.
 */
package cn.telvotec.model;

public enum HashAlgorithm {

	TEID_ALG_AUTO("AUTO"),
	TEID_ALG_SHA1("SHA1"),
	TEID_ALG_SHA256("SHA256"),
	TEID_ALG_SM3("SM3");

	private final String name;

	HashAlgorithm(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
