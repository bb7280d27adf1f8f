/*
 * Base JPanel for views that supply an action queue through ActionQueueOwner, leaving
 * getActionQueue to subclasses. Each constructor passes its layout and double-buffering arguments
 * unchanged to the matching JPanel constructor.
 */
package de.norrotor.ldc.ui.shared.view;

import de.norrotor.ldc.ui.shared.adapter.ActionQueueOwner;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * Specific {@link JPanel} implementation that is an {@link ActionQueueOwner}.
 *
 */
public abstract class AbstractActionQueueOwnerPanel extends JPanel implements ActionQueueOwner {

	private static final long serialVersionUID = -121977966927259843L;

	/**
	 */
	public AbstractActionQueueOwnerPanel() {
		// As with JPanel's no-argument constructor, the panel gets a flow layout and is
		// double-buffered.
		super();
	}

	/**
	 * @param _isDoubleBuffered
	 */
	public AbstractActionQueueOwnerPanel(final boolean _isDoubleBuffered) {
		super(_isDoubleBuffered);
	}

	/**
	 * @param _layout
	 */
	public AbstractActionQueueOwnerPanel(final LayoutManager _layout) {
		super(_layout);
	}

	/**
	 * @param _layout
	 * @param _isDoubleBuffered
	 */
	public AbstractActionQueueOwnerPanel(final LayoutManager _layout, final boolean _isDoubleBuffered) {
		super(_layout, _isDoubleBuffered);
	}
}
