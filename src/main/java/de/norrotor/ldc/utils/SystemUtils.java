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
	 * @param _1 Array 1, might be {@code null}
	 * @param _2 Array 2, might be {@code null}
	 * @return Cumulative array of both input arrays, or {@code null} if both are
	 *         {@code null} or empty.
	 */
	public static <T> T[] merge(final Class<T> _class, final T[] _1, final T[] _2) {
		// A null array counts as length 0.
		int length = 0;

		if (null != _1) {
			length += _1.length;
		}

		if (null != _2) {
			length += _2.length;
		}

		// Returns null rather than an empty array, so callers must check for null.
		if (0 == length) {
			return null;
		}

		// generic arrays need the component class to be created
		@SuppressWarnings("unchecked")
		final T[] cumulative = (T[]) Array.newInstance(_class, length);

		if (null != _1) {
			System.arraycopy(_1, 0, cumulative, 0, _1.length);
		}

		if (null != _2) {
			// The second array starts right after the first. Lengths 2 and 3 give a 5-element
			// array with _2 at indices 2 to 4.
			System.arraycopy(_2, 0, cumulative, null == _1 ? 0 : _1.length, _2.length);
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
