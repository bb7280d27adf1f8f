package de.norrotor.ldc.ui.shared.view;

import de.norrotor.ldc.ui.shared.adapter.ActionQueue;
import de.norrotor.ldc.ui.shared.adapter.ActionQueueOwner;

import java.awt.Component;

import javax.swing.JTabbedPane;

/**
 * Specific {@link JTabbedPane} implementation that is an {@link ActionQueueOwner}. The {@link ActionQueue} is delegated
 * to the currently selected child that is an {@link ActionQueueOwner} as well.
 *
 */
public class ActionQueueOwnerTabbedPane extends JTabbedPane implements ActionQueueOwner {

	private static final long serialVersionUID = -4370266119044864664L;

	/**
	 * See {@link JTabbedPane#JTabbedPane()}.
	 */
	public ActionQueueOwnerTabbedPane() {
		super();
	}

	/**
	 * See {@link JTabbedPane#JTabbedPane(int)}.
	 *
	 * @param _tabPlacement
	 *            placement of the tabs
	 */
	public ActionQueueOwnerTabbedPane(final int _tabPlacement) {
		super(_tabPlacement);
	}

	/**
	 * See {@link JTabbedPane#JTabbedPane(int, int)}.
	 *
	 * @param _tabPlacement
	 *            placement of the tabs
	 * @param _tabLayoutPolicy
	 *            layout policy.
	 */
	public ActionQueueOwnerTabbedPane(final int _tabPlacement, final int _tabLayoutPolicy) {
		super(_tabPlacement, _tabLayoutPolicy);
	}

	/**
	 * @see de.norrotor.ldc.ui.shared.adapter.ActionQueueOwner#getActionQueue()
	 */
	@Override
	public ActionQueue getActionQueue() {
		// Null when no tab is selected.
		final Component selectedComponent = getSelectedComponent();

		// Any ActionQueueOwner qualifies, so nested owner panes delegate further. Unlike the multi
		// split pane, this does not require an AbstractActionQueueOwnerPanel. Otherwise the result
		// is null.
		if (selectedComponent instanceof ActionQueueOwner) {
			final ActionQueueOwner owner = (ActionQueueOwner) selectedComponent;
			return owner.getActionQueue();
		}

		return null;
	}
}
