/*
 * Swing action that forwards each actionPerformed call to a listener set afterwards, so the
 * behaviour can be swapped without rebuilding the action.
 */
package de.norrotor.ldcd.ui.common;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

public class ActionDelegate extends AbstractAction
{
	/**
	 *
	 */
	private static final long serialVersionUID = 4917671187295258613L;

	/**
	 * Transient, so a deserialized delegate has no listener until one is set again.
	 */
	private transient ActionListener actionListener;

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(final ActionEvent _ae) {
		// The listener must be set before the action fires; a null listener throws
		// NullPointerException here.
		this.getActionListener().actionPerformed(_ae);
	}

	public ActionListener getActionListener() {
		return this.actionListener;
	}

	public void setActionListener(final ActionListener _actionListener) {
		this.actionListener = _actionListener;
	}
}
