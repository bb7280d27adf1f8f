/*
 * Builds the inventory screen: an InventoryTable wrapped in a TableFilterView, whose action queue
 * owner creates a new InventoryTableAdapter for this view on every getActionQueue call. Each
 * adapter attaches itself to the table. Both getters return null until buildPanel has run.
 */
package de.norrotor.ldc.ui.inventory;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.ui.room.ExtAbstractView;
import de.norrotor.ldc.ui.shared.adapter.ActionQueue;
import de.norrotor.ldc.ui.shared.view.AbstractActionQueueOwnerPanel;
import de.norrotor.ldc.ui.shared.view.TableFilterView;

import javax.swing.JComponent;

public class InventoryView extends ExtAbstractView {
	private TableFilterView<Host> filterView;
	private InventoryTable table;

	@Override
	protected JComponent buildPanel() {
		table = new InventoryTable();

		filterView = new TableFilterView<>(new AbstractActionQueueOwnerPanel() {
			private static final long serialVersionUID = 1L;

			@Override
			public ActionQueue getActionQueue() {
				return new InventoryTableAdapter(InventoryView.this);
			}
		}, table);

		return filterView.getPanel();
	}

	public TableFilterView<Host> getFilterView() {
		return filterView;
	}

	public InventoryTable getTable() {
		return table;
	}
}
