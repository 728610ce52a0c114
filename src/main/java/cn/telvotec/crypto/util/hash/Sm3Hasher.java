package cn.telvotec.crypto.util.hash;

import org.bouncycastle.crypto.digests.SM3Digest;

public class Sm3Hasher {

	private SM3Digest digest = new SM3Digest();

	public void init() {
		digest.reset();
	}

	public void update(byte[] data) {
		digest.update(data, 0, data.length);
	}

	// out must hold 32 bytes.
	public void doFinal(byte[] out) {
		digest.doFinal(out, 0);
	}
}
