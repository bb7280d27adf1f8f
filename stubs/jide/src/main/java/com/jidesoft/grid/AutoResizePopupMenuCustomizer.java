/*
 * Stand-in for JIDE's com.jidesoft.grid.AutoResizePopupMenuCustomizer, written from the console's callers.
 * Header menu items that fit the width of the clicked column, or of all columns, to their content.
 */
package com.jidesoft.grid;

import java.awt.Component;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class AutoResizePopupMenuCustomizer implements TableHeaderPopupMenuCustomizer {

	/** At most this many rows are measured. */
	private static final int MAX_ROWS = 1000;

	/**
	 * Creates the customizer.
	 */
	public AutoResizePopupMenuCustomizer() {
		super();
	}

	/**
	 * Adds "fit this column" (on a column) and "fit all columns".
	 */
	@Override
	public void customizePopupMenu(final JTableHeader _header, final JPopupMenu _popup, final int _clickingColumn) {
		final JTable table = _header.getTable();
		if (table == null) {
			return;
		}
		final ResourceBundle bundle = ResourceBundle.getBundle("com.jidesoft.grid.grid", Locale.getDefault());
		if (_clickingColumn >= 0) {
			final JMenuItem one = new JMenuItem(bundle.getString("menu.autoResize"));
			one.addActionListener(_e -> fit(table, _clickingColumn));
			_popup.add(one);
		}
		final JMenuItem all = new JMenuItem(bundle.getString("menu.autoResizeAll"));
		all.addActionListener(_e -> {
			for (int c = 0; c < table.getColumnCount(); c++) {
				fit(table, c);
			}
		});
		_popup.add(all);
	}

	private static void fit(final JTable _table, final int _column) {
		final TableColumn tc = _table.getColumnModel().getColumn(_column);
		TableCellRenderer hr = tc.getHeaderRenderer();
		if (hr == null && _table.getTableHeader() != null) {
			hr = _table.getTableHeader().getDefaultRenderer();
		}
		int width = 0;
		if (hr != null) {
			width = hr.getTableCellRendererComponent(_table, tc.getHeaderValue(), false, false, -1, _column)
					.getPreferredSize().width;
		}
		for (int row = 0; row < Math.min(_table.getRowCount(), MAX_ROWS); row++) {
			final Component c = _table.prepareRenderer(_table.getCellRenderer(row, _column), row, _column);
			width = Math.max(width, c.getPreferredSize().width);
		}
		tc.setPreferredWidth(width + _table.getIntercellSpacing().width + 4);
	}

}
