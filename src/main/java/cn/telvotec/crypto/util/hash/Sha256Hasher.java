package cn.telvotec.crypto.util.hash;

public class Sha256Hasher extends Sha1Hasher {

	public Sha256Hasher() {
		super("SHA-256");
	}
}
