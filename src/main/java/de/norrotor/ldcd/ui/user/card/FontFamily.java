package de.norrotor.ldcd.ui.user.card;

/**
 * Available font families.
 */
public enum FontFamily
{
	/**
	 * The declaration order is the order values() returns, and it fixes each ordinal.
	 */
	CURSIVE,

	FANTASY,

	MONOSPACE,

	SANS_SERIF,

	SERIF
}
