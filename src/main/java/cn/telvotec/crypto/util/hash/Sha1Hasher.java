package cn.telvotec.crypto.util.hash;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Hasher {

	private final String algorithm;
	private MessageDigest digest = null;

	public Sha1Hasher() {
		this("SHA-1");
	}

	protected Sha1Hasher(String algorithm) {
		this.algorithm = algorithm;
	}

	public boolean init() {
		try {
			digest = MessageDigest.getInstance(algorithm);
			return true;
		} catch (NoSuchAlgorithmException e) {
			digest = null;
			return false;
		}
	}

	public void update(byte[] data) {
		digest.update(data);
	}

	public byte[] doFinal() {
		return digest == null ? null : digest.digest();
	}
}
