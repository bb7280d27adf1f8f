/*
 * Stand-in for JIDE's com.jidesoft.grid.GroupTablePopupMenuCustomizer, written from the console's callers.
 * Grouping items belong to grouping tables only; the console's tables do not group, so it adds nothing.
 */
package com.jidesoft.grid;

import javax.swing.JPopupMenu;
import javax.swing.table.JTableHeader;

public class GroupTablePopupMenuCustomizer implements TableHeaderPopupMenuCustomizer {

	/**
	 * Creates the customizer.
	 */
	public GroupTablePopupMenuCustomizer() {
		super();
	}

	/**
	 * Adds nothing: the table does not group rows.
	 */
	@Override
	public void customizePopupMenu(final JTableHeader _header, final JPopupMenu _popup, final int _clickingColumn) {
		// no grouping in these tables
	}

}
