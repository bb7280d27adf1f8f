/*
 * Stand-in for JIDE's com.jidesoft.grid.ContextSensitiveCellRenderer, written from the console's callers.
 * Shows a cell as the text of the ObjectConverterManager for the cell's class and converter context, and knows the
 * cell's editor context while it renders (in a CellStyleTable).
 */
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverterManager;
import com.jidesoft.utils.TypeUtils;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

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
	 * Converts a cell of a table model to its text, with the cell's class and converter context if the model is a
	 * ContextSensitiveTableModel, else with the column class.
	 *
	 * @param _model the model
	 * @param _row the model row
	 * @param _column the model column
	 * @return the text, empty for null
	 */
	static String toText(final TableModel _model, final int _row, final int _column) {
		if (_model instanceof ContextSensitiveTableModel) {
			final ContextSensitiveTableModel m = (ContextSensitiveTableModel) _model;
			return toText(m.getValueAt(_row, _column), m.getCellClassAt(_row, _column),
					m.getConverterContextAt(_row, _column));
		}
		return toText(_model.getValueAt(_row, _column), _model.getColumnClass(_column), null);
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
		Class<?> type = _type == null ? _value.getClass() : TypeUtils.convertPrimitiveToWrapperType(_type);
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

}
