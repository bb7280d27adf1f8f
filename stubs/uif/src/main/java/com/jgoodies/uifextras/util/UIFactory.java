// Stand-in for JGoodies UIF, written from the console's callers (no published source used).
package com.jgoodies.uifextras.util;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

/**
 * Factory of components.
 */
public final class UIFactory {

	private UIFactory() {
	}

	/**
	 * @param _view the component to scroll
	 * @return a scroll pane around the component, without borders
	 */
	public static JScrollPane createStrippedScrollPane(final Component _view) {
		final JScrollPane pane = new JScrollPane(_view);
		pane.setBorder(BorderFactory.createEmptyBorder());
		pane.setViewportBorder(null);
		return pane;
	}
}
