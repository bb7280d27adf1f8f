package de.norrotor.ldcd.ui.user.card;

/**
 * The available paper sizes.
 */
public enum PaperSize
{
	/**
	 * The declaration order fixes values() order and the ordinals.
	 */
	A3, A4, A5, B3, B4, LEDGER, LEGAL, LETTER
}
