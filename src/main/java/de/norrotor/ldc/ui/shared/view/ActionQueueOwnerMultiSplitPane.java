package de.norrotor.ldc.ui.shared.view;

import de.norrotor.ldc.ui.shared.adapter.ActionQueue;
import de.norrotor.ldc.ui.shared.adapter.ActionQueueOwner;

import java.awt.Component;

import org.jdesktop.swingx.JXMultiSplitPane;

/**
 * Specific {@link org.jdesktop.swingx.JXMultiSplitPane} implementation that is an {@link ActionQueueOwner}. The
 * {@link ActionQueue} is delegated to the first child if it is an {@link AbstractActionQueueOwnerPanel}.
 *
 */
public class ActionQueueOwnerMultiSplitPane extends JXMultiSplitPane implements ActionQueueOwner {

	private static final long serialVersionUID = -4370266119044864664L;

	@Override
	public ActionQueue getActionQueue() {
		// Only the first child is consulted, and getComponent(0) needs at least one child. Returns
		// null unless that child is an AbstractActionQueueOwnerPanel.
		final Component selectedComponent = getComponent(0);

		if (selectedComponent instanceof AbstractActionQueueOwnerPanel) {
			final ActionQueueOwner owner = (ActionQueueOwner) selectedComponent;
			return owner.getActionQueue();
		}

		return null;
	}
}
