/*
 * Stand-in for JIDE's com.jidesoft.grid.ContextSensitiveTableModel, written from the console's callers.
 * The per-cell class and contexts that the tables of this stand-in ask their model chain for.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;

import javax.swing.table.TableModel;

public interface ContextSensitiveTableModel extends TableModel {

	/**
	 * Returns the converter context of a cell.
	 *
	 * @param _row the model row
	 * @param _column the model column
	 * @return the converter context, or null
	 */
	ConverterContext getConverterContextAt(int _row, int _column);

	/**
	 * Returns the editor context of a cell.
	 *
	 * @param _row the model row
	 * @param _column the model column
	 * @return the editor context, or null
	 */
	EditorContext getEditorContextAt(int _row, int _column);

	/**
	 * Returns the class of a cell.
	 *
	 * @param _row the model row
	 * @param _column the model column
	 * @return the cell class
	 */
	Class<?> getCellClassAt(int _row, int _column);

}
