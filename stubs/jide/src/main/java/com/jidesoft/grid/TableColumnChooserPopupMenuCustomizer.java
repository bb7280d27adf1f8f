/*
 * Stand-in for JIDE's com.jidesoft.grid.TableColumnChooserPopupMenuCustomizer, written from the console's callers.
 * Header menu items that hide the clicked column and show or hide any column (through TableColumnChooser).
 */
package com.jidesoft.grid;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

public class TableColumnChooserPopupMenuCustomizer implements TableHeaderPopupMenuCustomizer {

	/**
	 * Creates the customizer.
	 */
	public TableColumnChooserPopupMenuCustomizer() {
		super();
	}

	/**
	 * Adds "hide this column" (on a column, unless it is the last shown) and a submenu of all columns.
	 */
	@Override
	public void customizePopupMenu(final JTableHeader _header, final JPopupMenu _popup, final int _clickingColumn) {
		final JTable table = _header.getTable();
		if (table == null) {
			return;
		}
		final ResourceBundle bundle = ResourceBundle.getBundle("com.jidesoft.grid.grid", Locale.getDefault());
		if (_clickingColumn >= 0 && table.getColumnCount() > 1) {
			final int modelIndex = table.convertColumnIndexToModel(_clickingColumn);
			final JMenuItem hide = new JMenuItem(bundle.getString("menu.hideColumn"));
			hide.addActionListener(_e -> TableColumnChooser.hideColumn(table, modelIndex));
			_popup.add(hide);
		}
		final JMenu columns = new JMenu(bundle.getString("menu.columns"));
		TableColumnChooser.addColumnItems(table, columns);
		_popup.add(columns);
	}

}
