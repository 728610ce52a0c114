package cn.telvotec.profile.model;

/**
 * PIN owner; reference is P2 of the card's VERIFY command.
 */
public enum CardRole {

	TEID_ROLE_USER(0x01),
	TEID_ROLE_ADMIN(0x02);

	private final int reference;

	CardRole(int reference) {
		this.reference = reference;
	}

	public int getReference() {
		return reference;
	}

	public static CardRole[] getValues() {
		return values();
	}
}
