/*
 * Checks an activation code against a customer's full name and returns whether the decoder accepts
 * it.
 */
package com.obnomex.ui.krm;

import com.lorrofen.acg.DecodeRegCode;

public class ApplicationRegistrar {
	private static final String INIT_STRING ="<ACG_INIT_STRING>";

	public static boolean registerApp(String acgCode, String firstName, String lastName) {
		boolean res = false;
		// The name is first and last joined by a space, e.g. Ann and Lee give "Ann Lee"; it must
		// be set before decode runs.
		String name = String.format("%s %s", firstName, lastName);
		DecodeRegCode decoder = new DecodeRegCode(false, INIT_STRING);
		decoder.setName(name);
		decoder.decode(acgCode);
		res = decoder.isRegCodeValid();;

		return res;
	}
}
