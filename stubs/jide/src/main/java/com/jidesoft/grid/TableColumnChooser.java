/*
 * Stand-in for JIDE's com.jidesoft.grid.TableColumnChooser, written from the console's callers.
 * Hides and shows the columns of a JTable by model index; hidden columns are kept (with their widths) in a client
 * property of the table. The corner button offers a menu to show and hide columns.
 */
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TableColumnChooser {

	private static final String COLUMNS_KEY = "TableColumnChooser.columns";

	private TableColumnChooser() {
	}

	/**
	 * Returns a small button for the corner of the table's scroll pane; it opens a menu with a check item per column.
	 *
	 * @param _table the table
	 * @return the button
	 */
	public static JComponent getTableColumnChooserButton(final JTable _table) {
		final JButton button = new JButton(new ColumnsIcon());
		button.setFocusable(false);
		button.setBorderPainted(false);
		button.setMargin(new java.awt.Insets(0, 0, 0, 0));
		button.setToolTipText(ResourceBundle.getBundle("com.jidesoft.grid.grid", Locale.getDefault())
				.getString("menu.columns"));
		button.addActionListener(_e -> {
			final JPopupMenu menu = new JPopupMenu();
			addColumnItems(_table, menu);
			menu.show(button, 0, button.getHeight());
		});
		return button;
	}

	/**
	 * Shows exactly the columns with the given model indices and hides all others.
	 *
	 * @param _table the table
	 * @param _modelIndices the model indices of the columns to show
	 */
	public static void showColumns(final JTable _table, final int[] _modelIndices) {
		final TableColumn[] columns = columns(_table);
		final boolean[] show = new boolean[columns.length];
		for (final int i : _modelIndices) {
			if (i >= 0 && i < show.length) {
				show[i] = true;
			}
		}
		for (int i = 0; i < columns.length; i++) {
			if (show[i]) {
				showColumn(_table, i, -1);
			} else {
				hideColumn(_table, i);
			}
		}
	}

	/**
	 * Tells whether the column of a model index is shown.
	 *
	 * @param _table the table
	 * @param _modelIndex the model index
	 * @return true if shown
	 */
	public static boolean isVisibleColumn(final JTable _table, final int _modelIndex) {
		return _table.convertColumnIndexToView(_modelIndex) >= 0;
	}

	/**
	 * Shows the column of a model index.
	 *
	 * @param _table the table
	 * @param _modelIndex the model index
	 * @param _viewIndex where to show it, or -1 for its place in model order among the shown columns
	 */
	public static void showColumn(final JTable _table, final int _modelIndex, final int _viewIndex) {
		if (isVisibleColumn(_table, _modelIndex)) {
			return;
		}
		final TableColumn[] columns = columns(_table);
		if (_modelIndex < 0 || _modelIndex >= columns.length) {
			return;
		}
		final TableColumnModel cm = _table.getColumnModel();
		int target = _viewIndex;
		if (target < 0) {
			target = 0;
			for (int v = 0; v < cm.getColumnCount(); v++) {
				if (cm.getColumn(v).getModelIndex() < _modelIndex) {
					target = v + 1;
				}
			}
		}
		cm.addColumn(columns[_modelIndex]);
		final int last = cm.getColumnCount() - 1;
		target = Math.min(target, last);
		if (target != last) {
			cm.moveColumn(last, target);
		}
	}

	/**
	 * Hides the column of a model index.
	 *
	 * @param _table the table
	 * @param _modelIndex the model index
	 */
	static void hideColumn(final JTable _table, final int _modelIndex) {
		final int view = _table.convertColumnIndexToView(_modelIndex);
		if (view >= 0) {
			columns(_table);
			_table.getColumnModel().removeColumn(_table.getColumnModel().getColumn(view));
		}
	}

	/**
	 * Adds a check item per model column to a menu; unchecking hides the column (the last shown one stays).
	 *
	 * @param _table the table
	 * @param _menu the menu
	 */
	static void addColumnItems(final JTable _table, final Container _menu) {
		final TableColumn[] columns = columns(_table);
		for (int i = 0; i < columns.length; i++) {
			final int modelIndex = i;
			final Object header = columns[i].getHeaderValue();
			final JCheckBoxMenuItem item = new JCheckBoxMenuItem(
					header == null ? _table.getModel().getColumnName(i) : String.valueOf(header),
					isVisibleColumn(_table, i));
			item.setEnabled(!item.isSelected() || _table.getColumnCount() > 1);
			item.addActionListener(_e -> {
				if (item.isSelected()) {
					showColumn(_table, modelIndex, -1);
				} else {
					hideColumn(_table, modelIndex);
				}
			});
			_menu.add(item);
		}
	}

	/**
	 * Returns all columns of the table by model index, shown or hidden; starts again when the table made new columns.
	 */
	private static TableColumn[] columns(final JTable _table) {
		final int count = _table.getModel().getColumnCount();
		TableColumn[] columns = (TableColumn[]) _table.getClientProperty(COLUMNS_KEY);
		boolean valid = columns != null && columns.length == count;
		final TableColumnModel cm = _table.getColumnModel();
		for (int v = 0; valid && v < cm.getColumnCount(); v++) {
			final TableColumn tc = cm.getColumn(v);
			valid = tc.getModelIndex() < count && columns[tc.getModelIndex()] == tc;
		}
		if (!valid) {
			columns = new TableColumn[count];
			for (int v = 0; v < cm.getColumnCount(); v++) {
				final TableColumn tc = cm.getColumn(v);
				if (tc.getModelIndex() < count) {
					columns[tc.getModelIndex()] = tc;
				}
			}
			for (int i = 0; i < count; i++) {
				if (columns[i] == null) {
					columns[i] = new TableColumn(i);
					columns[i].setHeaderValue(_table.getModel().getColumnName(i));
				}
			}
			_table.putClientProperty(COLUMNS_KEY, columns);
		}
		return columns;
	}

	/**
	 * Three small column bars.
	 */
	private static final class ColumnsIcon implements Icon {

		@Override
		public void paintIcon(final Component _c, final Graphics _g, final int _x, final int _y) {
			_g.setColor(_c.getForeground());
			for (int i = 0; i < 3; i++) {
				_g.drawRect(_x + 1 + i * 4, _y + 2, 3, 8);
			}
		}

		@Override
		public int getIconWidth() {
			return 14;
		}

		@Override
		public int getIconHeight() {
			return 12;
		}

	}

}
