/*
 * Stand-in for JIDE's com.jidesoft.grid.CellStyleTable, written from the console's callers.
 * A JTable that takes its cell renderers from CellRendererManager by cell class and editor context, paints unselected
 * cells with the background of a TableStyleProvider and can fit each row's height to its content.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Cell editors are not looked up here, so JTable's editors by column class apply; JIDE's
 * context-sensitive tables instead take editors from CellEditorManager by cell class and editor
 * context.
 */
public class CellStyleTable extends JTable {

	private static final long serialVersionUID = 6520837131016233795L;

	private boolean rowAutoResizes;
	private boolean rowHeightsPending;
	private TableStyleProvider tableStyleProvider;

	/**
	 * Creates an empty table.
	 */
	public CellStyleTable() {
		super();
	}

	/**
	 * Sets whether each row's height follows the preferred height of its tallest cell.
	 *
	 * @param _rowAutoResizes true to fit row heights to the content
	 */
	public void setRowAutoResizes(final boolean _rowAutoResizes) {
		this.rowAutoResizes = _rowAutoResizes;
		scheduleRowHeights();
	}

	/**
	 * Sets the provider of the unselected cells' backgrounds.
	 *
	 * @param _tableStyleProvider the provider, or null
	 */
	public void setTableStyleProvider(final TableStyleProvider _tableStyleProvider) {
		this.tableStyleProvider = _tableStyleProvider;
		repaint();
	}

	/**
	 * Returns the class of a cell, asked from the model chain.
	 *
	 * @param _row the view row
	 * @param _column the view column
	 * @return the cell class
	 */
	public Class<?> getCellClassAt(final int _row, final int _column) {
		final TableModel model = getModel();
		final int row = convertRowIndexToModel(_row);
		final int column = convertColumnIndexToModel(_column);
		if (model instanceof ContextSensitiveTableModel) {
			return ((ContextSensitiveTableModel) model).getCellClassAt(row, column);
		}
		return model.getColumnClass(column);
	}

	/**
	 * Returns the converter context of a cell, asked from the model chain.
	 *
	 * @param _row the view row
	 * @param _column the view column
	 * @return the converter context, or null
	 */
	public ConverterContext getConverterContextAt(final int _row, final int _column) {
		final TableModel model = getModel();
		if (model instanceof ContextSensitiveTableModel) {
			return ((ContextSensitiveTableModel) model).getConverterContextAt(convertRowIndexToModel(_row),
					convertColumnIndexToModel(_column));
		}
		return null;
	}

	/**
	 * Returns the editor context of a cell, asked from the model chain.
	 *
	 * @param _row the view row
	 * @param _column the view column
	 * @return the editor context, or null
	 */
	EditorContext getEditorContextAt(final int _row, final int _column) {
		final TableModel model = getModel();
		if (model instanceof ContextSensitiveTableModel) {
			return ((ContextSensitiveTableModel) model).getEditorContextAt(convertRowIndexToModel(_row),
					convertColumnIndexToModel(_column));
		}
		return null;
	}

	/**
	 * Returns the column's own renderer if it has one, else the one registered in CellRendererManager for the cell's
	 * class and editor context, else JTable's default.
	 */
	@Override
	public TableCellRenderer getCellRenderer(final int _row, final int _column) {
		if (getColumnModel().getColumn(_column).getCellRenderer() == null) {
			final TableCellRenderer r = CellRendererManager.getRenderer(getCellClassAt(_row, _column),
					getEditorContextAt(_row, _column));
			if (r != null) {
				return r;
			}
		}
		return super.getCellRenderer(_row, _column);
	}

	/**
	 * Prepares the renderer and gives unselected cells the background of the style provider.
	 */
	@Override
	public Component prepareRenderer(final TableCellRenderer _renderer, final int _row, final int _column) {
		final Component c = super.prepareRenderer(_renderer, _row, _column);
		// Only a background colour is taken from the provider in this stub, whereas JIDE's table
		// style provider returns a whole CellStyle that can also set foreground, font and border.
		if (this.tableStyleProvider != null && !isCellSelected(_row, _column)) {
			final Color background = this.tableStyleProvider.getBackgroundAt(this, _row, _column);
			if (background != null) {
				c.setBackground(background);
			}
		}
		return c;
	}

	/**
	 * Passes model changes on and refits the row heights.
	 */
	@Override
	public void tableChanged(final TableModelEvent _e) {
		super.tableChanged(_e);
		scheduleRowHeights();
	}

	/**
	 * Passes sorter changes on and refits the row heights.
	 */
	@Override
	public void sorterChanged(final RowSorterEvent _e) {
		super.sorterChanged(_e);
		scheduleRowHeights();
	}

	private void scheduleRowHeights() {
		if (!this.rowAutoResizes || this.rowHeightsPending) {
			return;
		}
		this.rowHeightsPending = true;
		SwingUtilities.invokeLater(() -> {
			this.rowHeightsPending = false;
			fitRowHeights();
		});
	}

	private void fitRowHeights() {
		if (!this.rowAutoResizes) {
			return;
		}
		final int base = getRowHeight();
		for (int row = 0; row < getRowCount(); row++) {
			int height = base;
			for (int column = 0; column < getColumnCount(); column++) {
				final Component c = prepareRenderer(getCellRenderer(row, column), row, column);
				height = Math.max(height, c.getPreferredSize().height + getRowMargin());
			}
			if (getRowHeight(row) != height) {
				setRowHeight(row, height);
			}
		}
	}

}
