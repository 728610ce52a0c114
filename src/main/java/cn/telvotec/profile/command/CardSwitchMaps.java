/*
 * Lookup tables that map CipherMode and CardRole ordinals to case numbers 1 and 2 for switches.
 * Constants left out stay 0. If a constant is missing at run time, NoSuchFieldError is caught and
 * its table entry stays 0 too.
 */
package cn.telvotec.profile.command;

import cn.telvotec.profile.model.CardRole;
import cn.telvotec.profile.model.CipherMode;

final class CardSwitchMaps {

	private static int[] modeOrdinals = new int[CipherMode.getValues().length];
	private static int[] roleOrdinals = new int[CardRole.getValues().length];

	static {
		try {
			modeOrdinals[CipherMode.TEID_MODE_CBC.ordinal()] = 1;
		} catch (NoSuchFieldError error) {}

		try {
			modeOrdinals[CipherMode.TEID_MODE_ECB.ordinal()] = 2;
		} catch (NoSuchFieldError error) {}

		try {
			roleOrdinals[CardRole.TEID_ROLE_USER.ordinal()] = 1;
		} catch (NoSuchFieldError error) {}

		try {
			roleOrdinals[CardRole.TEID_ROLE_ADMIN.ordinal()] = 2;
		} catch (NoSuchFieldError error) {}
	}
}
