// Stand-in for JGoodies UIF, written from the console's callers (no published source used).
package com.jgoodies.uif.util;

import java.awt.Component;
import java.awt.Window;
import java.util.EventObject;

import javax.swing.JPopupMenu;

/**
 * Window helpers.
 */
public final class WindowUtils {

	private WindowUtils() {
	}

	/**
	 * Returns the window of the component that is the event's source. Inside a popup menu, the
	 * search continues at the component that opened the popup.
	 *
	 * @param _event the event, may be null
	 * @return the window, or null if the event is null, its source is no component or not in a
	 *         window
	 */
	public static Window getParent(final EventObject _event) {
		if (_event == null || !(_event.getSource() instanceof Component)) {
			return null;
		}
		Component component = (Component) _event.getSource();
		while (component != null && !(component instanceof Window)) {
			component = component instanceof JPopupMenu ? ((JPopupMenu) component).getInvoker()
					: component.getParent();
		}
		return (Window) component;
	}
}
