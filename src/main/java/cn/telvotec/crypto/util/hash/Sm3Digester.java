package cn.telvotec.crypto.util.hash;

import org.bouncycastle.crypto.digests.SM3Digest;

public final class Sm3Digester {

	private Sm3Digester() {
	}

	public static byte[] digest(byte[] data) {
		SM3Digest digest = new SM3Digest();
		digest.update(data, 0, data.length);
		byte[] out = new byte[digest.getDigestSize()];
		digest.doFinal(out, 0);
		return out;
	}
}
