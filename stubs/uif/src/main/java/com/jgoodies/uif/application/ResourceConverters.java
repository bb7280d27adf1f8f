// Stand-in for JGoodies UIF, written from the console's callers (no published source used).
package com.jgoodies.uif.application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry of the {@link ResourceConverter}s the {@link ResourceMap} uses for non-string resources.
 */
public final class ResourceConverters {

	private static final List<ResourceConverter> CONVERTERS = new CopyOnWriteArrayList<>();

	private ResourceConverters() {
	}

	/**
	 * Registers a converter. A converter registered later wins over earlier ones for the same type.
	 *
	 * @param _converter the converter
	 */
	public static void register(final ResourceConverter _converter) {
		CONVERTERS.add(0, _converter);
	}

	/**
	 * @return the most recently registered converter supporting the type, or null
	 */
	static ResourceConverter forType(final Class<?> _type) {
		for (final ResourceConverter converter : CONVERTERS) {
			if (converter.supportsType(_type)) {
				return converter;
			}
		}
		return null;
	}
}
