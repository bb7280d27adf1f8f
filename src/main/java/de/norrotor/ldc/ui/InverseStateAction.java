/*
 * Inverts a StateAction. When the bean's property selects action1, this action runs action2 and
 * shows its name and descriptions, and vice versa. Enablement still follows the selected action
 * through super.revalidate.
 */
package de.norrotor.ldc.ui;

import de.norrotor.ldc.domain.JavaBean;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * A state action where the actions have switched roles.
 * 
 */
public class InverseStateAction extends StateAction {

	private static final long serialVersionUID = 4215898640682761096L;

	public InverseStateAction(final JavaBean _bean, final String _property, final Action _action1,
			final Action _action2) throws IllegalArgumentException, NullPointerException {
		super(_bean, _property, _action1, _action2);
	}

	@Override
	public void actionPerformed(final ActionEvent _ae) {
		if (action1 == currentAction) {
			action2.actionPerformed(_ae);
		} else {
			action1.actionPerformed(_ae);
		}
	}

	@Override
	void revalidate() {
		super.revalidate();
		// super.revalidate first copies all values of the selected action; the three text values
		// are then replaced with those of the other action.
		if (action1 == currentAction) {
			putValue(Action.NAME, action2.getValue(Action.NAME));
			putValue(Action.LONG_DESCRIPTION, action2.getValue(Action.LONG_DESCRIPTION));
			putValue(Action.SHORT_DESCRIPTION, action2.getValue(Action.SHORT_DESCRIPTION));
		} else {
			putValue(Action.NAME, action1.getValue(Action.NAME));
			putValue(Action.LONG_DESCRIPTION, action1.getValue(Action.LONG_DESCRIPTION));
			putValue(Action.SHORT_DESCRIPTION, action1.getValue(Action.SHORT_DESCRIPTION));
		}
	}
}
