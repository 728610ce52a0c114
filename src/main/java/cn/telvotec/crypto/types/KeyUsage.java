package cn.telvotec.crypto.types;

public enum KeyUsage {
	TEID_SIGN,
	TEID_KEY_EXCHANGE
}
