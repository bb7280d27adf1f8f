package de.norrotor.ldc.ui.shared.view;

import de.norrotor.ldc.ui.shared.adapter.ActionQueueOwner;

import javax.swing.JRootPane;

/**
 * Specific {@link JRootPane} implementation that is an {@link ActionQueueOwner}.
 *
 */
public abstract class AbstractActionQueueOwnerRootPane extends JRootPane implements ActionQueueOwner {

	/**
	 * Adds nothing to JRootPane; subclasses must supply getActionQueue.
	 */
	private static final long serialVersionUID = 7018149095882305317L;
}
