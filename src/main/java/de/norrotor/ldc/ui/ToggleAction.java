package de.norrotor.ldc.ui;

import de.norrotor.ldc.utils.UiUtils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * A toggle action. Knows two actions and toggles on every action execution to the opposite of the
 * current one. All enablement and presentation values are appropriate for the current action.
 * 
 */
public class ToggleAction extends AbstractAction {

	private static final long serialVersionUID = -4587006952807846078L;

	private final Action action1;
	private final Action action2;

	private Action currentAction;

	/**
	 * currentAction is still null here, so the first toggle selects action1.
	 */
	public ToggleAction(final Action _action1, final Action _action2) {
		this.action1 = _action1;
		this.action2 = _action2;
		toggle();
	}

	/**
	 * Runs the current action, then switches, so the presented values always describe the next
	 * action to run.
	 */
	@Override
	public void actionPerformed(final ActionEvent _e) {
		currentAction.actionPerformed(_e);
		toggle();
	}

	private void toggle() {
		// Compares with equals, so two equal actions would never switch.
		if (action1.equals(currentAction)) {
			currentAction = action2;
		} else {
			currentAction = action1;
		}
		setEnabled(currentAction.isEnabled());
		UiUtils.copyValues(currentAction, this);
	}

}
