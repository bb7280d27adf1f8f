/*
 * Stand-in for JIDE's com.jidesoft.grid.TableStyleProvider, written from the console's callers.
 * Gives a CellStyleTable the background of its unselected cells.
 */
package com.jidesoft.grid;

import java.awt.Color;

import javax.swing.JTable;

public interface TableStyleProvider {

	/**
	 * Returns the background of an unselected cell.
	 *
	 * @param _table the table
	 * @param _row the view row
	 * @param _column the view column
	 * @return the background, or null to keep the renderer's
	 */
	Color getBackgroundAt(JTable _table, int _row, int _column);

}
