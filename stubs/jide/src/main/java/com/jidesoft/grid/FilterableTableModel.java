/*
 * Stand-in for JIDE's com.jidesoft.grid.FilterableTableModel, written from the console's callers.
 * Shows the rows of another table model that pass its filters (a row filter, set by QuickTableFilterField, and
 * per-column value filters, set by AutoFilterTableHeader) and passes the other model's changes on.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.IntPredicate;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * This stub's filters are a single row predicate and exact text per column, applied on every set.
 * JIDE's FilterableTableModel holds Filter objects added per column or for all columns, which take
 * effect through setFiltersApplied(true) or refresh.
 */
public class FilterableTableModel extends AbstractTableModel implements ContextSensitiveTableModel {

	private static final long serialVersionUID = -1466718637324183024L;

	private final TableModel actualModel;
	private final Map<Integer, String> columnFilters = new HashMap<>();
	private IntPredicate rowFilter;
	/** The rows of the actual model that pass, in its order; the first size entries count. */
	private int[] rows = new int[0];
	private int size;
	private int actualRowCount;

	/**
	 * Wraps a table model.
	 *
	 * @param _model the model whose rows are filtered
	 */
	public FilterableTableModel(final TableModel _model) {
		super();
		this.actualModel = _model;
		refilter();
		this.actualModel.addTableModelListener(new TableModelListener() {

			@Override
			public void tableChanged(final TableModelEvent _e) {
				actualModelChanged(_e);
			}
		});
	}

	/**
	 * @return the wrapped model
	 */
	TableModel getActualModel() {
		// Package-private in this stub, while JIDE's table model wrappers expose getActualModel
		// publicly.
		return this.actualModel;
	}

	/**
	 * Sets the filter of the wrapped model's rows and filters again.
	 *
	 * @param _rowFilter tells by the wrapped model's row index whether a row passes; null lets all pass
	 */
	void setRowFilter(final IntPredicate _rowFilter) {
		this.rowFilter = _rowFilter;
		refilter();
		fireTableDataChanged();
	}

	/**
	 * Sets the value filter of a column and filters again: only rows whose cell text equals it pass.
	 *
	 * @param _column the column
	 * @param _text the cell text, or null to clear the column's filter
	 */
	void setColumnFilter(final int _column, final String _text) {
		if (_text == null) {
			this.columnFilters.remove(_column);
		} else {
			this.columnFilters.put(_column, _text);
		}
		refilter();
		fireTableDataChanged();
	}

	/**
	 * @param _column the column
	 * @return the column's value filter, or null
	 */
	String getColumnFilter(final int _column) {
		return this.columnFilters.get(_column);
	}

	/**
	 * Returns the converted text of a cell of the wrapped model.
	 *
	 * @param _actualRow the wrapped model's row
	 * @param _column the column
	 * @return the text
	 */
	String getActualText(final int _actualRow, final int _column) {
		return ContextSensitiveCellRenderer.toText(this.actualModel, _actualRow, _column);
	}

	private boolean accepts(final int _actualRow) {
		if (this.rowFilter != null && !this.rowFilter.test(_actualRow)) {
			return false;
		}
		for (final Map.Entry<Integer, String> e : this.columnFilters.entrySet()) {
			if (e.getKey() < this.actualModel.getColumnCount()
					&& !e.getValue().equals(getActualText(_actualRow, e.getKey()))) {
				return false;
			}
		}
		return true;
	}

	private void refilter() {
		this.actualRowCount = this.actualModel.getRowCount();
		this.rows = new int[this.actualRowCount];
		this.size = 0;
		for (int i = 0; i < this.actualRowCount; i++) {
			if (accepts(i)) {
				this.rows[this.size++] = i;
			}
		}
	}

	private void actualModelChanged(final TableModelEvent _e) {
		if (_e.getFirstRow() == TableModelEvent.HEADER_ROW) {
			this.columnFilters.clear();
			refilter();
			fireTableStructureChanged();
			return;
		}
		if (_e.getType() == TableModelEvent.INSERT && _e.getFirstRow() == this.actualRowCount
				&& _e.getLastRow() == this.actualModel.getRowCount() - 1) {
			// rows appended at the end: only they need testing
			final int first = this.size;
			this.rows = Arrays.copyOf(this.rows, this.actualModel.getRowCount());
			for (int i = _e.getFirstRow(); i <= _e.getLastRow(); i++) {
				if (accepts(i)) {
					this.rows[this.size++] = i;
				}
			}
			this.actualRowCount = this.actualModel.getRowCount();
			if (this.size > first) {
				fireTableRowsInserted(first, this.size - 1);
			}
			return;
		}
		final int[] before = Arrays.copyOf(this.rows, this.size);
		refilter();
		if (_e.getType() == TableModelEvent.UPDATE && Arrays.equals(before, Arrays.copyOf(this.rows, this.size))) {
			if (this.size > 0) {
				fireTableRowsUpdated(0, this.size - 1);
			}
		} else {
			fireTableDataChanged();
		}
	}

	/**
	 * @return the number of rows that pass the filters
	 */
	@Override
	public int getRowCount() {
		return this.size;
	}

	/**
	 * @return the wrapped model's column count
	 */
	@Override
	public int getColumnCount() {
		return this.actualModel.getColumnCount();
	}

	/**
	 * @return the wrapped model's column name
	 */
	@Override
	public String getColumnName(final int _column) {
		return this.actualModel.getColumnName(_column);
	}

	/**
	 * @return the wrapped model's column class
	 */
	@Override
	public Class<?> getColumnClass(final int _column) {
		return this.actualModel.getColumnClass(_column);
	}

	/**
	 * @return the value of the wrapped model's row shown at the row
	 */
	@Override
	public Object getValueAt(final int _row, final int _column) {
		return this.actualModel.getValueAt(this.rows[_row], _column);
	}

	/**
	 * Sets the value in the wrapped model's row shown at the row.
	 */
	@Override
	public void setValueAt(final Object _value, final int _row, final int _column) {
		this.actualModel.setValueAt(_value, this.rows[_row], _column);
	}

	/**
	 * @return whether the wrapped model's cell is editable
	 */
	@Override
	public boolean isCellEditable(final int _row, final int _column) {
		return this.actualModel.isCellEditable(this.rows[_row], _column);
	}

	/**
	 * @return the wrapped model's converter context of the cell
	 */
	@Override
	public ConverterContext getConverterContextAt(final int _row, final int _column) {
		return this.actualModel instanceof ContextSensitiveTableModel
				? ((ContextSensitiveTableModel) this.actualModel).getConverterContextAt(this.rows[_row], _column)
				: null;
	}

	/**
	 * @return the wrapped model's editor context of the cell
	 */
	@Override
	public EditorContext getEditorContextAt(final int _row, final int _column) {
		return this.actualModel instanceof ContextSensitiveTableModel
				? ((ContextSensitiveTableModel) this.actualModel).getEditorContextAt(this.rows[_row], _column)
				: null;
	}

	/**
	 * @return the wrapped model's class of the cell
	 */
	@Override
	public Class<?> getCellClassAt(final int _row, final int _column) {
		return this.actualModel instanceof ContextSensitiveTableModel
				? ((ContextSensitiveTableModel) this.actualModel).getCellClassAt(this.rows[_row], _column)
				: this.actualModel.getColumnClass(_column);
	}

}
