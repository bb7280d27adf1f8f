/*
 * Stand-in for JIDE's com.jidesoft.combobox.ListExComboBox, written from the console's callers.
 * An ExComboBox that picks from a list.
 */
package com.jidesoft.combobox;

public class ListExComboBox extends ExComboBox {

	private static final long serialVersionUID = 4012698371926416101L;

	/**
	 * Creates an empty combo box.
	 */
	public ListExComboBox() {
		super();
	}

}
