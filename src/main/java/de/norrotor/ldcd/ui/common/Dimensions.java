/*
 * Parses a WIDTHxHEIGHT string such as 1024x768 into a Dimension; null or non-matching input gives
 * 0 by 0.
 */
package de.norrotor.ldcd.ui.common;

import java.awt.Dimension;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class Dimensions
{
	private Dimensions() {
	}

	public static Dimension fromString(final String _dimension) {
		final Dimension dimension = new Dimension();
		if (_dimension != null) {
			// Dimension string e.g. '1024x768'
			final Pattern pattern = Pattern.compile("(\\d+)x(\\d+)"); //$NON-NLS-1$
			final Matcher matcher = pattern.matcher(_dimension);
			if (matcher.matches()) {
				// The groups hold only digits, but a value above Integer.MAX_VALUE makes parseInt
				// throw NumberFormatException.
				dimension.width = Integer.parseInt(matcher.group(1));
				dimension.height = Integer.parseInt(matcher.group(2));
			}
		}
		return dimension;
	}
}
