// Stand-in for JGoodies UIF, written from the console's callers (no published source used).
package com.jgoodies.uif.util;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * Enlarges a component's preferred size to a width-to-height ratio: only one side grows, the one
 * that is too short for the ratio.
 */
public class Resizer {

	/** Golden ratio (about 1.618 : 1). */
	public static final Resizer DEFAULT = new Resizer(1.618f);
	/** Square. */
	public static final Resizer ONE2ONE = new Resizer(1.0f);
	/** 4 : 3. */
	public static final Resizer FOUR2THREE = new Resizer(4.0f / 3.0f);
	/** 5 : 4. */
	public static final Resizer FIVE2FOUR = new Resizer(5.0f / 4.0f);

	private final float aspectRatio;

	/**
	 * @param _aspectRatio width divided by height
	 */
	public Resizer(final float _aspectRatio) {
		aspectRatio = _aspectRatio;
	}

	/**
	 * Sets the component's preferred size so it has this ratio; e.g. 4:3 makes 500x300 into
	 * 500x375 and 300x300 into 400x300.
	 *
	 * @param _component the component
	 */
	public void resize(final JComponent _component) {
		final Dimension size = _component.getPreferredSize();
		final int width = Math.round(size.height * aspectRatio);
		final int height = Math.round(size.width / aspectRatio);
		_component.setPreferredSize(size.width < width ? new Dimension(width, size.height)
				: new Dimension(size.width, height));
	}
}
