/*
 * Stand-in for JIDE's com.jidesoft.wizard.WizardStyle, written from the console's callers.
 * The look of all wizards. This stand-in draws one look, so the style is only kept.
 */
package com.jidesoft.wizard;

public class WizardStyle {

	private static int style;

	private WizardStyle() {
	}

	/**
	 * Sets the look of all wizards (kept only).
	 *
	 * @param _style the style
	 */
	public static void setStyle(final int _style) {
		// Nothing here reads the stored value, unlike JIDE, where the style chosen before a wizard
		// is built decides its look, such as the Wizard 97 or Java style.
		style = _style;
	}

}
