package de.norrotor.ldcd.ui.user.card;

/**
 * Orientation of the paper.
 */
public enum PaperOrientation
{
	/**
	 * The declaration order fixes values() order and the ordinals.
	 */
	LANDSCAPE, PORTRAIT
}
