/*
 * Stand-in for JIDE's com.jidesoft.grid.DefaultContextSensitiveTableModel, written from the console's callers.
 * A DefaultTableModel whose cells have no converter or editor context unless a subclass gives them one.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;

import javax.swing.table.DefaultTableModel;

public class DefaultContextSensitiveTableModel extends DefaultTableModel implements ContextSensitiveTableModel {

	private static final long serialVersionUID = -2409950934226335817L;

	/**
	 * Creates an empty model.
	 */
	public DefaultContextSensitiveTableModel() {
		super();
	}

	/**
	 * Returns the converter context of a cell: none here.
	 *
	 * @param _row the row
	 * @param _column the column
	 * @return null
	 */
	@Override
	public ConverterContext getConverterContextAt(final int _row, final int _column) {
		return null;
	}

	/**
	 * Returns the editor context of a cell: none here.
	 *
	 * @param _row the row
	 * @param _column the column
	 * @return null
	 */
	@Override
	public EditorContext getEditorContextAt(final int _row, final int _column) {
		return null;
	}

	/**
	 * Returns the class of a cell: the class of its column.
	 *
	 * @param _row the row
	 * @param _column the column
	 * @return the column class
	 */
	@Override
	public Class<?> getCellClassAt(final int _row, final int _column) {
		return getColumnClass(_column);
	}

}
