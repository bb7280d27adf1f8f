/*
 * Stand-in for JIDE's com.jidesoft.grid.SortableTable, written from the console's callers.
 * A CellStyleTable that sorts by a click on a column header (JDK TableRowSorter). Columns of a Comparable class other
 * than String sort by their values; all others sort by the ObjectConverterManager text of their cells.
 */
package com.jidesoft.grid;

import com.jidesoft.utils.TypeUtils;

import java.text.Collator;
import java.util.Comparator;

import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.table.TableStringConverter;

public class SortableTable extends CellStyleTable {

	private static final long serialVersionUID = -3978112315216370101L;

	/**
	 * Creates an empty sortable table.
	 */
	public SortableTable() {
		super();
	}

	/**
	 * Sets the model and a new sorter for it.
	 */
	@Override
	public void setModel(final TableModel _model) {
		super.setModel(_model);
		if (_model != null) {
			setRowSorter(new Sorter(_model));
		}
	}

	/**
	 * Sorts the rows of a model; compares the converted texts of cells or, for Comparable columns, their values.
	 */
	private static final class Sorter extends TableRowSorter<TableModel> {

		private final Collator collator = Collator.getInstance();

		Sorter(final TableModel _model) {
			super(_model);
			setStringConverter(new TableStringConverter() {

				@Override
				public String toString(final TableModel _m, final int _row, final int _column) {
					return ContextSensitiveCellRenderer.toText(_m, _row, _column);
				}
			});
		}

		@Override
		protected boolean useToString(final int _column) {
			final Class<?> type = TypeUtils.convertPrimitiveToWrapperType(getModel().getColumnClass(_column));
			return type == String.class || !Comparable.class.isAssignableFrom(type);
		}

		@Override
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public Comparator<?> getComparator(final int _column) {
			if (useToString(_column)) {
				return this.collator;
			}
			return (final Object _a, final Object _b) -> {
				if (_a instanceof Comparable && _a.getClass().isInstance(_b)) {
					return ((Comparable) _a).compareTo(_b);
				}
				return this.collator.compare(String.valueOf(_a), String.valueOf(_b));
			};
		}

	}

}
