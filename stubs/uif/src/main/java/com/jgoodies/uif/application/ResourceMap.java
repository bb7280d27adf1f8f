// Stand-in for JGoodies UIF, written from the console's callers (no published source used).
package com.jgoodies.uif.application;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Read access to the application's text bundle. The bundle is looked up for the current default
 * locale on every access (the JDK caches it), so a locale set while the application starts up is
 * honoured. Properties files are read as UTF-8.
 */
public class ResourceMap {

	private final String baseName;

	ResourceMap(final String _baseName) {
		baseName = _baseName;
	}

	/**
	 * @return the bundle for the current default locale
	 * @throws java.util.MissingResourceException if no bundle of that name exists
	 */
	public ResourceBundle getBundle() {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		if (loader == null) {
			loader = ResourceMap.class.getClassLoader();
		}
		return ResourceBundle.getBundle(baseName, Locale.getDefault(), loader);
	}

	/**
	 * Returns the string under the key. With arguments, the value is formatted with
	 * {@link MessageFormat} ({0}, {1}, ...); without, it is returned unchanged.
	 *
	 * @param _key the key
	 * @param _args the format arguments, may be empty
	 * @return the string
	 * @throws java.util.MissingResourceException if the key is missing
	 */
	public String getString(final String _key, final Object... _args) {
		final String value = getBundle().getString(_key);
		if (_args == null || _args.length == 0) {
			return value;
		}
		return new MessageFormat(value, Locale.getDefault()).format(_args);
	}

	/**
	 * Converts the value under the key with the registered {@link ResourceConverter} for the type.
	 *
	 * @return the converted value, or null if the key is missing or no converter supports the type
	 */
	Object getObject(final String _key, final Class<?> _type) {
		final ResourceBundle bundle = getBundle();
		if (!bundle.containsKey(_key)) {
			return null;
		}
		final String value = bundle.getString(_key);
		if (_type.isInstance(value)) {
			return value;
		}
		final ResourceConverter converter = ResourceConverters.forType(_type);
		return converter == null ? null : converter.convert(_key, value, _type, this);
	}
}
