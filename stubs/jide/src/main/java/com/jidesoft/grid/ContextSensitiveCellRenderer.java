/*
 * Stand-in for JIDE's com.jidesoft.grid.ContextSensitiveCellRenderer, written from the console's callers.
 * Shows a cell as the text of the ObjectConverterManager for the cell's class and converter context, and knows the
 * cell's editor context while it renders (in a CellStyleTable).
 */
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverterManager;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ContextSensitiveCellRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = -3355012399711802458L;

	private EditorContext editorContext;

	/**
	 * Creates the renderer.
	 */
	public ContextSensitiveCellRenderer() {
		super();
	}

	/**
	 * Returns the editor context of the cell being rendered.
	 *
	 * @return the editor context, or null
	 */
	public EditorContext getEditorContext() {
		return this.editorContext;
	}

	/**
	 * Prepares the renderer for a cell: takes the cell's editor context, class and converter context from a
	 * CellStyleTable and shows the converted text without icon.
	 */
	@Override
	public Component getTableCellRendererComponent(final JTable _table, final Object _value, final boolean _isSelected,
			final boolean _hasFocus, final int _row, final int _column) {
		Class<?> type = _value == null ? Object.class : _value.getClass();
		ConverterContext converterContext = null;
		this.editorContext = null;
		if (_table instanceof CellStyleTable && _row >= 0 && _column >= 0) {
			final CellStyleTable table = (CellStyleTable) _table;
			this.editorContext = table.getEditorContextAt(_row, _column);
			converterContext = table.getConverterContextAt(_row, _column);
			type = table.getCellClassAt(_row, _column);
		}
		final Component c = super.getTableCellRendererComponent(_table, _value, _isSelected, _hasFocus, _row, _column);
		setIcon(null);
		setText(toText(_value, type, converterContext));
		return c;
	}

	/**
	 * Converts a cell value to its text through the ObjectConverterManager. The declared class is used when the value
	 * is one or a converter context is given, otherwise the value's own class.
	 *
	 * @param _value the value
	 * @param _type the declared cell class
	 * @param _context the converter context, or null
	 * @return the text, empty for null
	 */
	static String toText(final Object _value, final Class<?> _type, final ConverterContext _context) {
		if (_value == null) {
			return "";
		}
		Class<?> type = _type == null ? _value.getClass() : box(_type);
		if (_context == null && !type.isInstance(_value)) {
			type = _value.getClass();
		}
		try {
			final String s = ObjectConverterManager.toString(_value, type, _context);
			return s == null ? "" : s;
		} catch (final RuntimeException _e) {
			return String.valueOf(_value);
		}
	}

	static Class<?> box(final Class<?> _type) {
		if (!_type.isPrimitive()) {
			return _type;
		}
		if (_type == boolean.class) {
			return Boolean.class;
		} else if (_type == int.class) {
			return Integer.class;
		} else if (_type == long.class) {
			return Long.class;
		} else if (_type == double.class) {
			return Double.class;
		} else if (_type == float.class) {
			return Float.class;
		} else if (_type == short.class) {
			return Short.class;
		} else if (_type == byte.class) {
			return Byte.class;
		} else if (_type == char.class) {
			return Character.class;
		}
		return Void.class;
	}

}
