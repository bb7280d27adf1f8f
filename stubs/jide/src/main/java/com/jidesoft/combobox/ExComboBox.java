/*
 * Stand-in for JIDE's com.jidesoft.combobox.ExComboBox, written from the console's callers.
 * A JComboBox that also fires a "selectedItem" property change when its selection changes, so that bindings can
 * follow it.
 */
package com.jidesoft.combobox;

import javax.swing.JComboBox;

public class ExComboBox extends JComboBox<Object> {

	private static final long serialVersionUID = -2917383418810564567L;

	/**
	 * Creates an empty combo box.
	 */
	public ExComboBox() {
		super();
	}

	/**
	 * Fires the item events and a "selectedItem" property change.
	 */
	@Override
	protected void selectedItemChanged() {
		final Object old = this.selectedItemReminder;
		super.selectedItemChanged();
		firePropertyChange("selectedItem", old, this.selectedItemReminder);
	}

}
