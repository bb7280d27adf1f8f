// Stand-in for JGoodies UIF, written from the console's callers (no published source used).
package com.jgoodies.uif.component;

import javax.swing.JSplitPane;

/**
 * A split pane; the console uses it as a plain {@link JSplitPane}.
 */
public class UIFSplitPane extends JSplitPane {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates a horizontal split pane without components.
	 */
	public UIFSplitPane() {
	}
}
