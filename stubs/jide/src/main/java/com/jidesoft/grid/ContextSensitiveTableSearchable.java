/*
 * Stand-in for JIDE's com.jidesoft.grid.ContextSensitiveTableSearchable, written from the console's callers.
 * The type-to-search of jide-oss for a table, matching the cells of a CellStyleTable by the ObjectConverterManager
 * text for their class and converter context.
 */
package com.jidesoft.grid;

import com.jidesoft.swing.TableSearchable;

import javax.swing.JTable;

public class ContextSensitiveTableSearchable extends TableSearchable {

	/**
	 * Installs searching on the table.
	 *
	 * @param _table the table
	 */
	public ContextSensitiveTableSearchable(final JTable _table) {
		super(_table);
	}

	/**
	 * Returns the converted text of a cell of a CellStyleTable, else the cell value.
	 */
	@Override
	protected Object getValueAt(final JTable _table, final int _row, final int _column) {
		if (_table instanceof CellStyleTable && _row >= 0 && _column >= 0) {
			final CellStyleTable table = (CellStyleTable) _table;
			return ContextSensitiveCellRenderer.toText(table.getValueAt(_row, _column),
					table.getCellClassAt(_row, _column), table.getConverterContextAt(_row, _column));
		}
		return super.getValueAt(_table, _row, _column);
	}

}
