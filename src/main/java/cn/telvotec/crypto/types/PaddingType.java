package cn.telvotec.crypto.types;

/**
 * PKCS#1 v1.5 block types: 1 for private-key operations, 2 for public-key operations.
 */
public enum PaddingType {
	TEID_PADDING_TYPE_1,
	TEID_PADDING_TYPE_2
}
