/*
 * Base for actions that wrap another action. The constructor copies the original's standard text,
 * icon, key and selection values, so the wrapper looks the same in menus and buttons. It keeps the
 * original so subclasses can call it.
 */
package de.norrotor.ldcd.ui.common;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * The Class ActionWrapper.
 */
public abstract class ActionWrapper extends AbstractAction
{
	/**
	 *
	 */
	private static final long serialVersionUID = -1596524409029705886L;

	private final transient Action originalAction;

	/**
	 * Instantiates a new action wrapper.
	 *
	 * @param _action
	 *            the action
	 */
	public ActionWrapper(final Action _action) {
		super();
		this.originalAction = _action;

		// Values are copied once, here. Later changes to the original action do not reach the
		// wrapper, and a null action throws NullPointerException on the first getValue.
		this.putValue(Action.ACCELERATOR_KEY, _action.getValue(Action.ACCELERATOR_KEY));
		this.putValue(Action.ACTION_COMMAND_KEY, _action.getValue(Action.ACTION_COMMAND_KEY));
		this.putValue(Action.DEFAULT, _action.getValue(Action.DEFAULT));
		this.putValue(Action.DISPLAYED_MNEMONIC_INDEX_KEY, _action.getValue(Action.DISPLAYED_MNEMONIC_INDEX_KEY));
		this.putValue(Action.LARGE_ICON_KEY, _action.getValue(Action.LARGE_ICON_KEY));
		this.putValue(Action.LONG_DESCRIPTION, _action.getValue(Action.LONG_DESCRIPTION));
		this.putValue(Action.MNEMONIC_KEY, _action.getValue(Action.MNEMONIC_KEY));
		this.putValue(Action.NAME, _action.getValue(Action.NAME));
		this.putValue(Action.SELECTED_KEY, _action.getValue(Action.SELECTED_KEY));
		this.putValue(Action.SHORT_DESCRIPTION, _action.getValue(Action.SHORT_DESCRIPTION));
		this.putValue(Action.SMALL_ICON, _action.getValue(Action.SMALL_ICON));
	}

	public Action getOriginalAction() {
		return this.originalAction;
	}
}
