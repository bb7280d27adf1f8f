/*
 * Stand-in for JIDE's com.jidesoft.docking.event.DockableFrameListener, written from the console's callers.
 */
package com.jidesoft.docking.event;

import java.util.EventListener;

/**
 * JIDE's listener also has shown, hidden and activated callbacks.
 */
public interface DockableFrameListener extends EventListener {

	/**
	 * The frame was added to a docking manager.
	 *
	 * @param _event the event
	 */
	void dockableFrameAdded(DockableFrameEvent _event);

	/**
	 * The frame was removed from a docking manager.
	 *
	 * @param _event the event
	 */
	void dockableFrameRemoved(DockableFrameEvent _event);

}
