/*
 * Stand-in for JIDE's com.jidesoft.grid.AutoFilterTableHeader, written from the console's callers.
 * A table header with a filter arrow at the right of each column: it lists the column's distinct cell texts, and
 * choosing one shows only the rows with that text (in a table whose model is a FilterableTableModel). A click
 * elsewhere on the header sorts as usual.
 */
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TreeSet;

import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class AutoFilterTableHeader extends JTableHeader {

	private static final long serialVersionUID = -1789047593581386520L;

	/** Width of the filter arrow's area at the right of a column, left of the resize margin. */
	private static final int ARROW_AREA = 14;
	private static final int RESIZE_MARGIN = 4;

	private boolean autoFilterEnabled;
	private boolean showFilterName;
	private boolean useNativeHeaderRenderer;

	/**
	 * Creates a header for the table's columns.
	 *
	 * @param _table the table
	 */
	public AutoFilterTableHeader(final JTable _table) {
		super(_table.getColumnModel());
		setTable(_table);
	}

	/**
	 * Sets whether the columns have filter arrows.
	 *
	 * @param _autoFilterEnabled true for filter arrows
	 */
	public void setAutoFilterEnabled(final boolean _autoFilterEnabled) {
		this.autoFilterEnabled = _autoFilterEnabled;
		repaint();
	}

	/**
	 * Sets whether a filtered column's header shows the filter text after its name.
	 *
	 * @param _showFilterName true to show the filter text
	 */
	public void setShowFilterName(final boolean _showFilterName) {
		this.showFilterName = _showFilterName;
		repaint();
	}

	/**
	 * Sets whether the look and feel's header renderer draws the headers. This stand-in always draws them with it.
	 *
	 * @param _useNativeHeaderRenderer the flag
	 */
	public void setUseNativeHeaderRenderer(final boolean _useNativeHeaderRenderer) {
		this.useNativeHeaderRenderer = _useNativeHeaderRenderer;
	}

	/**
	 * Wraps the look and feel's renderer so that a filtered column shows its filter text.
	 */
	@Override
	protected TableCellRenderer createDefaultRenderer() {
		return new FilterNameRenderer(super.createDefaultRenderer());
	}

	/**
	 * Updates the look of the header and of the wrapped renderer.
	 */
	@Override
	public void updateUI() {
		super.updateUI();
		if (getDefaultRenderer() instanceof FilterNameRenderer
				&& ((FilterNameRenderer) getDefaultRenderer()).delegate instanceof Component) {
			SwingUtilities.updateComponentTreeUI((Component) ((FilterNameRenderer) getDefaultRenderer()).delegate);
		}
	}

	/**
	 * Paints the header and the filter arrows.
	 */
	@Override
	protected void paintComponent(final Graphics _g) {
		super.paintComponent(_g);
		if (!this.autoFilterEnabled || getTable() == null) {
			return;
		}
		final FilterableTableModel model = filterableModel();
		for (int v = 0; v < getColumnModel().getColumnCount(); v++) {
			final Rectangle r = getHeaderRect(v);
			final boolean active = model != null
					&& model.getColumnFilter(getColumnModel().getColumn(v).getModelIndex()) != null;
			Color color = active ? UIManager.getColor("Table.selectionBackground") : Color.GRAY;
			if (color == null) {
				color = Color.BLUE;
			}
			_g.setColor(color);
			final int x = r.x + r.width - RESIZE_MARGIN - ARROW_AREA + 3;
			final int y = r.y + r.height / 2 - 2;
			_g.fillPolygon(new int[] { x, x + 8, x + 4 }, new int[] { y, y, y + 5 }, 3);
		}
	}

	/**
	 * Opens the filter list on a left press on a filter arrow; passes all other mouse events on.
	 */
	@Override
	protected void processMouseEvent(final MouseEvent _e) {
		if (this.autoFilterEnabled && SwingUtilities.isLeftMouseButton(_e) && !_e.isPopupTrigger()
				&& getResizingColumn() == null) {
			final int view = arrowColumnAt(_e.getPoint());
			if (view >= 0 && filterableModel() != null) {
				if (_e.getID() == MouseEvent.MOUSE_PRESSED) {
					showFilterList(view);
				}
				_e.consume();
				return;
			}
		}
		super.processMouseEvent(_e);
	}

	private FilterableTableModel filterableModel() {
		final TableModel model = getTable() == null ? null : getTable().getModel();
		return model instanceof FilterableTableModel ? (FilterableTableModel) model : null;
	}

	private int arrowColumnAt(final Point _p) {
		final int view = columnAtPoint(_p);
		if (view < 0) {
			return -1;
		}
		final Rectangle r = getHeaderRect(view);
		final int right = r.x + r.width - RESIZE_MARGIN;
		return _p.x >= right - ARROW_AREA && _p.x < right ? view : -1;
	}

	private void showFilterList(final int _view) {
		final FilterableTableModel model = filterableModel();
		final int column = getColumnModel().getColumn(_view).getModelIndex();
		final ResourceBundle bundle = ResourceBundle.getBundle("com.jidesoft.grid.grid", Locale.getDefault());
		final String all = bundle.getString("filter.all");
		final String empty = bundle.getString("filter.empty");

		final TreeSet<String> texts = new TreeSet<>(Collator.getInstance());
		final TableModel actual = model.getActualModel();
		for (int row = 0; row < actual.getRowCount(); row++) {
			texts.add(model.getActualText(row, column));
		}
		final List<String> values = new ArrayList<>(texts);
		final List<String> shown = new ArrayList<>();
		shown.add(all);
		for (final String value : values) {
			shown.add(value.isEmpty() ? empty : value);
		}

		final JList<String> list = new JList<>(shown.toArray(new String[0]));
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setVisibleRowCount(Math.min(15, shown.size()));
		final String current = model.getColumnFilter(column);
		list.setSelectedIndex(current == null ? 0 : values.indexOf(current) + 1);
		list.ensureIndexIsVisible(list.getSelectedIndex());

		final JPopupMenu popup = new JPopupMenu();
		popup.add(new JScrollPane(list));
		list.addListSelectionListener(_e -> {
			if (_e.getValueIsAdjusting() || list.getSelectedIndex() < 0) {
				return;
			}
			final int index = list.getSelectedIndex();
			popup.setVisible(false);
			model.setColumnFilter(column, index == 0 ? null : values.get(index - 1));
			repaint();
		});
		final Rectangle r = getHeaderRect(_view);
		popup.show(this, r.x, r.y + r.height);
	}

	/**
	 * Draws a header with the look and feel's renderer, adding the filter text of a filtered column.
	 */
	private final class FilterNameRenderer implements TableCellRenderer {

		private final TableCellRenderer delegate;

		FilterNameRenderer(final TableCellRenderer _delegate) {
			this.delegate = _delegate;
		}

		@Override
		public Component getTableCellRendererComponent(final JTable _table, final Object _value,
				final boolean _isSelected, final boolean _hasFocus, final int _row, final int _column) {
			Object value = _value;
			final FilterableTableModel model = filterableModel();
			if (AutoFilterTableHeader.this.showFilterName && model != null && _column >= 0) {
				final String filter = model.getColumnFilter(_table.convertColumnIndexToModel(_column));
				if (filter != null) {
					value = _value + " (" + filter + ")";
				}
			}
			return this.delegate.getTableCellRendererComponent(_table, value, _isSelected, _hasFocus, _row, _column);
		}

	}

}
