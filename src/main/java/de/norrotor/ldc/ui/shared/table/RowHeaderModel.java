package de.norrotor.ldc.ui.shared.table;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.FilterPipeline;
import org.jdesktop.swingx.decorator.PipelineEvent;
import org.jdesktop.swingx.decorator.PipelineListener;

/**
 * This {@link javax.swing.table.TableModel} is used by the {@link RowHeader} to display the corresponding row number
 * in the assigned table.
 *
 */
public class RowHeaderModel extends AbstractTableModel implements
    PipelineListener, PropertyChangeListener, TableModelListener {

	private static final long serialVersionUID = 1927476412049876919L;

	/**
	 * The row count and the labels follow the table's view, not its model.
	 */
	private final JXTable table;

	/**
	 * Creates a model for the specified table.
	 *
	 * @param _table
	 *            the table the model corresponds to.
	 */
	public RowHeaderModel(final JXTable _table) {
		table = _table;
		bind();
	}

	private void bind() {
		if (table instanceof AbstractBeanTable) {
			// A replaced pipeline is followed only for AbstractBeanTable instances. For other
			// tables only the pipeline present now is listened to.
			table.addPropertyChangeListener("filterPipeline", this);
		}
		if (table.getFilters() != null) {
			table.getFilters().addPipelineListener(this);
		}
		if (table.getModel() != null) {
			table.getModel().addTableModelListener(this);
		}
	}

	/**
	 * @see org.jdesktop.swingx.decorator.PipelineListener#contentsChanged(org.jdesktop.swingx.decorator.PipelineEvent)
	 */
	public void contentsChanged(final PipelineEvent _e) {
		// Filtering changes the table's row count, so the whole header is refreshed.
		fireTableDataChanged();
	}

	/**
	 * Returns 1.
	 *
	 * @return 1
	 */
	@Override
	public int getColumnCount() {
		return 1;
	}

	/**
	 * Delegates to the table's <code>rowCount</code> property.
	 *
	 * @return the number of rows in the model
	 *
	 * @see javax.swing.JTable#getRowCount()
	 */
	@Override
	public int getRowCount() {
		// This is the view row count, taken after filtering.
		return table.getRowCount();
	}

	/**
	 * Returns the row index of the specified row + 1.
	 *
	 * @param _rowIndex
	 *            the index of the row
	 * @param _columnIndex
	 *            the index of the column
	 * @return the value cell at the specified position
	 *
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(final int _rowIndex, final int _columnIndex) {
		// One-based position, e.g. row 0 shows 1. It numbers view rows, not the model row shown
		// there.
		return _rowIndex + 1;
	}

	/**
	 * The <code>RowHeaderModel</code> cannot be edited.
	 *
	 * @return false
	 */
	@Override
	public boolean isCellEditable(final int _rowIndex, final int _columnIndex) {
		return false;
	}

	/**
	 * Handles changes in the filter pipeline.
	 *
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent _evt) {
		// Registers on the new pipeline so later filter changes still refresh the header.
		final FilterPipeline filterPipeline = (FilterPipeline) _evt.getNewValue();
		filterPipeline.addPipelineListener(this);
	}

	/**
	 * Handles changes in the model.
	 *
	 * @see javax.swing.event.TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
	 */
	@Override
	public void tableChanged(final TableModelEvent _e) {
		// Forwards the original event unchanged, so its row indexes refer to the table's model.
		fireTableChanged(_e);
	}
}
