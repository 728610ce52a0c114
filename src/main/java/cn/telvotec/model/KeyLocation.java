package cn.telvotec.model;

/**
 * Where a digest is computed: in software (DEFAULT, EXTERNAL) or on the card (EXTERNAL_AND_CARD).
 */
public enum KeyLocation {
	DEFAULT,
	EXTERNAL,
	EXTERNAL_AND_CARD
}
