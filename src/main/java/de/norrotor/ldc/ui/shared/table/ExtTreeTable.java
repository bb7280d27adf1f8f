package de.norrotor.ldc.ui.shared.table;

import de.norrotor.ldc.ui.shared.RolloverColorHighlighter;
import de.norrotor.ldc.ui.shared.provider.DefaultLabelProvider;
import de.norrotor.ldc.utils.UiUtils;

import java.util.Arrays;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.decorator.HighlighterFactory;
import org.jdesktop.swingx.renderer.DefaultTableRenderer;
import org.jdesktop.swingx.table.TableColumnExt;
import org.jdesktop.swingx.treetable.TreeTableModel;

/**
 * Extended {@link org.jdesktop.swingx.JXTreeTable}.
 *
 * <p>Adds sorting functionality and rollover effect.</p>
 *
 */
public class ExtTreeTable extends JXTreeTable {

	private static final long serialVersionUID = 53484279421459884L;

	/**
	 * Defaults to false, so inserts and structure changes do not scroll until this is enabled.
	 */
	private boolean scrollAfterModification;

	/**
	 * @param _treeModel
	 */
	public ExtTreeTable(final TreeTableModel _treeModel) {
		super(_treeModel);
		configure();
	}

	/**
	 * Runs from the constructor, so subclass overrides of the hooks and getDefaultSortOrder run
	 * before the subclass's fields are initialized.
	 */
	private void configure() {
		this.getTableHeader().setReorderingAllowed(true);
		this.setColumnControlVisible(true);
		this.setColumnSelectionAllowed(false);
		this.setDefaultRenderer(Object.class, new DefaultTableRenderer(new DefaultLabelProvider()));
		this.setRolloverEnabled(true);
		this.setRowHeightEnabled(false);
		this.setRowSelectionAllowed(true);
		this.setShowGrid(false, false);
		this.setSortable(true);
		this.setUpdateSelectionOnSort(true);
		this.addHighlighter(HighlighterFactory.createAlternateStriping());
		this.addHighlighter(new RolloverColorHighlighter());
		// The listener is attached to the model that was given at construction.
		getTreeTableModel().addTreeModelListener(new ModelModificationListener());

		configureComparators();
		configureMisc();
		configureRenderers();
		configureVisibility();

		final String defaultSortOrder = getDefaultSortOrder();
		// Only null skips the default sort here; an empty string is still passed to
		// toggleSortOrder.
		if (defaultSortOrder != null) {
			toggleSortOrder(defaultSortOrder);
		}
	}

	/**
	 */
	protected void configureComparators() {
	}

	/**
	 */
	protected void configureMisc() {
	}

	/**
	 */
	protected void configureRenderers() {
	}

	/**
	 */
	protected void configureVisibility() {
	}

	/**
	 * Override this method to configure a default sort order.
	 *
	 * @return String or null (=no default sort order).
	 */
	protected String getDefaultSortOrder() {
		return null;
	}

	@Override
	public AbstractTreeTableModel getTreeTableModel() {
		// The cast fails unless the model is an AbstractTreeTableModel. configure calls this, so
		// the constructor needs such a model.
		return (AbstractTreeTableModel) super.getTreeTableModel();
	}

	public boolean isScrollAfterModification() {
		return scrollAfterModification;
	}

	/**
	 * Set or reset the visibility of all columns with the specific names.
	 *
	 * @param _visible
	 *            true if the columns should be visible, false otherwise.
	 * @param _colums
	 *            the names of the columns to be processed.
	 */
	public final void setColumnVisibility(final boolean _visible, final String... _colums) {

		// the array needs to be pre-sorted for binarySearch
		Arrays.sort(_colums);

		// Sorting reorders the caller's array in place. A column is visible exactly when its
		// header match equals _visible.
		for (final TableColumn column : getColumns(true)) {
			final TableColumnExt columnExt = (TableColumnExt) column;
			final int index = Arrays.binarySearch(_colums, columnExt.getHeaderValue());
			final boolean match = index >= 0;
			columnExt.setVisible(!(_visible ^ match));
		}
	}

	public void setScrollAfterModification(final boolean _autoscrollsAfterModelModification) {
		scrollAfterModification = _autoscrollsAfterModelModification;
	}

	/**
	 * {@link TreeModelListener} that scrolls the tree table after nodes were inserted or the structure changed.
	 *
	 */
	private class ModelModificationListener implements TreeModelListener {

		/**
		 * Scrolls only on inserts and structure changes, and only while scrollAfterModification is
		 * set. Changes and removals are ignored.
		 */
		@Override
		public void treeNodesChanged(final TreeModelEvent _e) {
			// do nothing
		}

		@Override
		public void treeNodesInserted(final TreeModelEvent _e) {
			if (isScrollAfterModification()) {
				UiUtils.scroll(ExtTreeTable.this);
			}
		}

		@Override
		public void treeNodesRemoved(final TreeModelEvent _e) {
			// do nothing
		}

		@Override
		public void treeStructureChanged(final TreeModelEvent _e) {
			if (isScrollAfterModification()) {
				UiUtils.scroll(ExtTreeTable.this);
			}
		}
	}
}
