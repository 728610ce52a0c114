package cn.telvotec.crypto.util.hash;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Sha1Hasher {

	private MessageDigest digest = null;

	public boolean init() {
		try {
			digest = MessageDigest.getInstance("SHA-1");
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
