/*
 * Stand-in for JIDE's com.jidesoft.grid.SelectTablePopupMenuCustomizer, written from the console's callers.
 * Header menu items that select all rows or clear the selection.
 */
package com.jidesoft.grid;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

public class SelectTablePopupMenuCustomizer implements TableHeaderPopupMenuCustomizer {

	/**
	 * Creates the customizer.
	 */
	public SelectTablePopupMenuCustomizer() {
		super();
	}

	/**
	 * Adds "select all" and "clear selection".
	 */
	@Override
	public void customizePopupMenu(final JTableHeader _header, final JPopupMenu _popup, final int _clickingColumn) {
		final JTable table = _header.getTable();
		if (table == null) {
			return;
		}
		final ResourceBundle bundle = ResourceBundle.getBundle("com.jidesoft.grid.grid", Locale.getDefault());
		final JMenuItem all = new JMenuItem(bundle.getString("menu.selectAll"));
		all.addActionListener(_e -> table.selectAll());
		all.setEnabled(table.getRowCount() > 0);
		_popup.add(all);
		final JMenuItem none = new JMenuItem(bundle.getString("menu.clearSelection"));
		none.addActionListener(_e -> table.clearSelection());
		none.setEnabled(table.getSelectedRowCount() > 0);
		_popup.add(none);
	}

}
