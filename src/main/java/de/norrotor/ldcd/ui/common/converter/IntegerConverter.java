/*
 * Converts between an Integer property and text; null stays null in both directions, and
 * non-numeric text makes parseInt throw NumberFormatException.
 */
package de.norrotor.ldcd.ui.common.converter;

import fork.com.jgoodies.binding.value.BindingConverter;

public class IntegerConverter implements BindingConverter<Integer, String> {

	@Override
	public Integer sourceValue(String input) {
		if (input == null) {
			return null;
		}
		return Integer.parseInt(input);
	}

	@Override
	public String targetValue(Integer sourceValue) {
		if (sourceValue == null) {
			return null;
		}
		return sourceValue.toString();
	}
}
