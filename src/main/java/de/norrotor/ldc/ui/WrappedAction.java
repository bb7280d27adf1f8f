package de.norrotor.ldc.ui;

import de.norrotor.ldc.utils.UiUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * A wrapped action that delegates {@link #actionPerformed(ActionEvent)} to its wrapped action and
 * copies the wrapped action's values.
 * 
 */
public class WrappedAction extends AbstractAction {

	private static final long serialVersionUID = -8604203086862129037L;

	private Action wrappedAction;

	/**
	 * Values are copied once here. Later changes to the wrapped action's values are not reflected.
	 */
	public WrappedAction(final Action _action) {
		wrappedAction = _action;
		UiUtils.copyValues(wrappedAction, this);
	}

	@Override
	public void actionPerformed(final ActionEvent _e) {
		wrappedAction.actionPerformed(_e);
	}
}
