// Stand-in for JGoodies UIF, written from the console's callers (no published source used).
package com.jgoodies.uif;

import javax.swing.JComponent;

/**
 * A view: an object that builds its panel once, on first request.
 */
public abstract class AbstractView {

	private JComponent panel;

	/**
	 * Creates the view; the panel is built later by {@link #getPanel()}.
	 */
	protected AbstractView() {
	}

	/**
	 * @return the newly built panel of this view
	 */
	protected abstract JComponent buildPanel();

	/**
	 * @return the panel, built by {@link #buildPanel()} on the first call and reused afterwards
	 */
	public JComponent getPanel() {
		if (panel == null) {
			panel = buildPanel();
		}
		return panel;
	}
}
