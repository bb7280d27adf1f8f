/*
 * Stand-in for JIDE's licence check (com.jidesoft.utils.Lm), which no registry serves.
 * It knows no valid key: every key is refused, and the program that asked goes no further.
 */
package com.jidesoft.utils;

public final class Lm {

	private Lm() {
	}

	/**
	 * Verifies a JIDE licence. This stand-in refuses every key: it reports that the licence is not valid and
	 * ends the program.
	 *
	 * @param _company the licensee
	 * @param _product the licensed product
	 * @param _key the licence key
	 */
	public static void verifyLicense(final String _company, final String _product, final String _key) {
		System.err.println("The JIDE licence for \"" + _product + "\" of \"" + _company
				+ "\" is not valid: this build carries a stand-in of JIDE's licence check, which refuses every key.");
		System.exit(1);
	}

}
