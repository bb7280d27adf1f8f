/*
 * Stand-in for JIDE's com.jidesoft.grid.TableHeaderPopupMenuCustomizer, written from the console's callers.
 * Adds items to the context menu of a table header.
 */
package com.jidesoft.grid;

import javax.swing.JPopupMenu;
import javax.swing.table.JTableHeader;

public interface TableHeaderPopupMenuCustomizer {

	/**
	 * Adds items to the header's context menu.
	 *
	 * @param _header the header
	 * @param _popup the menu
	 * @param _clickingColumn the view index of the column clicked, or -1
	 */
	void customizePopupMenu(JTableHeader _header, JPopupMenu _popup, int _clickingColumn);

}
