// Stand-in for JGoodies UIF, written from the console's callers (no published source used).
package com.jgoodies.uif.application;

/**
 * Turns the string value of a resource into an object of another type, such as an icon.
 */
public interface ResourceConverter {

	/**
	 * @param _key the resource key
	 * @param _value the string value found under the key
	 * @param _type the requested type
	 * @param _map the map the value comes from
	 * @return the converted value, or null if it cannot be converted
	 */
	Object convert(String _key, String _value, Class<?> _type, ResourceMap _map);

	/**
	 * @param _type the requested type
	 * @return true if {@link #convert} can produce values of that type
	 */
	boolean supportsType(Class<?> _type);
}
