package cn.telvotec.crypto.types;

public class SignBuffer {

	public byte[] data = null;

	public void clear() {
		data = null;
	}
}
