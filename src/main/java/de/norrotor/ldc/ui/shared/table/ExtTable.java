package de.norrotor.ldc.ui.shared.table;

import de.norrotor.ldc.ui.shared.RolloverColorHighlighter;
import de.norrotor.ldc.ui.shared.provider.DefaultLabelProvider;
import de.norrotor.utils.StringUtils;

import java.util.Arrays;

import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.FilterPipeline;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.jdesktop.swingx.renderer.DefaultTableRenderer;
import org.jdesktop.swingx.table.TableColumnExt;

/**
 * Extended {@link JXTable}.
 *
 * <p>Adds sorting functionality and rollover effect.</p>
 *
 */
public class ExtTable extends JXTable {

	/** This tables filter pipeline property name. */
	public static final String PROPERTYNAME_FILTER_PIPELINE = "filterPipeline";

	private static final long serialVersionUID = 9223333640409603606L;

	private boolean packed;

	/**
	 * @param _dm
	 */
	public ExtTable(final TableModel _dm) {
		super(_dm);
		configure();
	}

	/**
	 */
	public ExtTable() {
		configure();
	}

	/**
	 * This method can be overridden to return an array of specific {@link Filter}s.
	 *
	 * @return the array of filters the table should use.
	 */
	public Filter[] buildCustomFilters() {
		return null;
	};

	/**
	 * Runs from the constructors, so subclass overrides of the configure hooks and
	 * getDefaultSortOrder run before the subclass's own fields are initialized.
	 */
	private void configure() {
		getTableHeader().setReorderingAllowed(true);
		setColumnControlVisible(true);
		setColumnSelectionAllowed(false);
		setDefaultRenderer(Object.class,
		    new DefaultTableRenderer(new DefaultLabelProvider()));
		setRolloverEnabled(true);
		setRowSelectionAllowed(true);
		setShowGrid(false, false);
		setSortable(true);
		setUpdateSelectionOnSort(true);
		addHighlighter(HighlighterFactory.createAlternateStriping());
		addHighlighter(new RolloverColorHighlighter());

		// The hooks run after the base settings, so overrides can replace the default renderer or
		// add to the highlighters set above.
		configureComparators();
		configureMisc();
		configureRenderers();
		configureVisibility();

		// Both null and an empty string mean no initial sort.
		final String sortOrder = getDefaultSortOrder();
		if (!StringUtils.isEmptyString(sortOrder)) {
			toggleSortOrder(sortOrder);
		}
	}

	/**
	 */
	protected void configureComparators() {
		// no op
	}

	/**
	 */
	protected void configureMisc() {
		// no op
	}

	/**
	 */
	protected void configureRenderers() {
		// no op
	}

	/**
	 */
	protected void configureVisibility() {
		// no op
	}

	/**
	 * @see java.awt.Container#doLayout()
	 */
	@Override
	public void doLayout() {
		super.doLayout();

		// Column widths are packed once, on the first layout that has rows. Later data changes do
		// not repack.
		if (!packed && getModel().getRowCount() > 0) {
			packAll();
			packed = true;
		}
	}

	/**
	 * Override this method to configure a default sort order.
	 *
	 * @return String or null (=no default sort order).
	 */
	protected String getDefaultSortOrder() {
		return null;
	}

	/**
	 * @return the currently visible columns
	 */
	public final String[] getVisibleColumns() {
		final String[] visibleColumns = new String[getColumnCount(false)];

		// Indexes are view positions of visible columns only, counted down from the visible column
		// count.
		for (int i = getColumnCount(false); --i >= 0;) {
			visibleColumns[i] = getColumnExt(i).getTitle();
		}

		return visibleColumns;
	}

	/**
	 * @return true, if the table is already packed. Packing is done once, on the first layout where the model
	 *         contains rows.
	 */
	public boolean isPacked() {
		return packed;
	}

	/**
	 * @return true, if the table's selection model is empty.
	 */
	public final boolean isSelectionEmpty() {
		return this.getSelectedRowCount() == 0;
	}

	/**
	 * Set or reset the visibility of all columns with the specific names.
	 *
	 * @param _visible
	 *            true if the columns should be visible, false otherwise.
	 * @param _colums
	 *            the names of the columns to be processed.
	 */
	public final void setColumnVisibility(final boolean _visible,
	    final String... _colums) {

		// the array needs to be pre-sorted for binarySearch
		Arrays.sort(_colums);

		// Sorting reorders the caller's array in place. Hidden columns are included, and columns
		// are matched by header value, not by title.
		for (TableColumn column : getColumns(true)) {
			final TableColumnExt columnExt = (TableColumnExt) column;
			final int index = Arrays.binarySearch(_colums,
			    columnExt.getHeaderValue());
			final boolean match = index >= 0;
			// A column is visible exactly when its match equals _visible. With true, named columns
			// show and all others hide. With false, named columns hide and all others show.
			columnExt.setVisible(!(_visible ^ match));
		}
	}

	/**
	 * @see JXTable#setFilters(org.jdesktop.swingx.decorator.FilterPipeline)
	 */
	@Override
	public final void setFilters(final FilterPipeline _pipeline) {
		// Fires with the old and new pipeline so listeners can move their pipeline listener to the
		// new one.
		final FilterPipeline old = getFilters();
		super.setFilters(_pipeline);
		firePropertyChange(PROPERTYNAME_FILTER_PIPELINE, old, getFilters());
	}
}
