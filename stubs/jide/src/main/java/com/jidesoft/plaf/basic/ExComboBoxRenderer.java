/*
 * Stand-in for JIDE's com.jidesoft.plaf.basic.ExComboBoxRenderer, written from the console's callers.
 * Renders the items of an ExComboBox with a delegate renderer.
 */
package com.jidesoft.plaf.basic;

import com.jidesoft.combobox.ExComboBox;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ExComboBoxRenderer implements ListCellRenderer<Object> {

	private final ListCellRenderer<Object> delegate;
	private final ExComboBox comboBox;

	/**
	 * Creates a renderer.
	 *
	 * @param _delegate the renderer that draws the items, or null for a DefaultListCellRenderer
	 * @param _comboBox the combo box
	 */
	@SuppressWarnings("unchecked")
	public ExComboBoxRenderer(final ListCellRenderer<?> _delegate, final ExComboBox _comboBox) {
		this.delegate = _delegate == null ? new DefaultListCellRenderer() : (ListCellRenderer<Object>) _delegate;
		this.comboBox = _comboBox;
	}

	/**
	 * Returns the delegate's component for the item, enabled like the combo box.
	 */
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Component getListCellRendererComponent(final JList _list, final Object _value, final int _index,
			final boolean _isSelected, final boolean _cellHasFocus) {
		final Component c = this.delegate.getListCellRendererComponent(_list, _value, _index, _isSelected,
				_cellHasFocus);
		if (this.comboBox != null && _index < 0) {
			c.setEnabled(this.comboBox.isEnabled());
		}
		return c;
	}

}
