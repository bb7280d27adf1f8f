package de.norrotor.ldc.utils;

import java.lang.reflect.Array;

/**
 * System Utilities.
 *
 */
public abstract class SystemUtils {

	/**
	 * Merges two arrays.
	 *
	 * @param _class Merging type
	 * @param _first Array 1, might be {@code null}
	 * @param _second Array 2, might be {@code null}
	 * @return Cumulative array of both input arrays, or {@code null} if both are
	 *         {@code null} or empty.
	 */
	public static <T> T[] merge(final Class<T> _class, final T[] _first, final T[] _second) {
		// A null array counts as length 0.
		int length = 0;

		if (null != _first) {
			length += _first.length;
		}

		if (null != _second) {
			length += _second.length;
		}

		// Returns null rather than an empty array, so callers must check for null.
		if (0 == length) {
			return null;
		}

		// generic arrays need the component class to be created
		@SuppressWarnings("unchecked")
		final T[] cumulative = (T[]) Array.newInstance(_class, length);

		if (null != _first) {
			System.arraycopy(_first, 0, cumulative, 0, _first.length);
		}

		if (null != _second) {
			// The second array starts right after the first. Lengths 2 and 3 give a 5-element
			// array with _second at indices 2 to 4.
			System.arraycopy(_second, 0, cumulative, null == _first ? 0 : _first.length, _second.length);
		}

		return cumulative;
	}

	/**
	 * Hidden Utility Class Constructor.
	 */
	private SystemUtils() {
		// prevent instantiation
	}
}
