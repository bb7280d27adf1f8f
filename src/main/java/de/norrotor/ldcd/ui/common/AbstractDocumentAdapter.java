/*
 * Funnels all three DocumentListener callbacks, for insert, remove and attribute change, into one
 * abstract update method. A subclass can then react to any edit of a Swing document in one place.
 */
package de.norrotor.ldcd.ui.common;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class AbstractDocumentAdapter implements DocumentListener
{
	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void changedUpdate(final DocumentEvent _e) {
		// changedUpdate reports attribute changes rather than text edits, yet it still reaches
		// update here.
		this.update(_e);
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void insertUpdate(final DocumentEvent _e) {
		this.update(_e);
	}

	/* (non-Javadoc)
	 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
	 */
	@Override
	public void removeUpdate(final DocumentEvent _e) {
		this.update(_e);
	}

	/**
	 * Callback.
	 *
	 * @param _e
	 *            the event
	 */
	public abstract void update( DocumentEvent _e );
}
