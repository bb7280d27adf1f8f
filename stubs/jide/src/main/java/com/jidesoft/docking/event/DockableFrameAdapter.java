/*
 * Stand-in for JIDE's com.jidesoft.docking.event.DockableFrameAdapter, written from the console's callers.
 */
package com.jidesoft.docking.event;

/**
 * JIDE's adapter also covers the further callbacks.
 */
public abstract class DockableFrameAdapter implements DockableFrameListener {

	/**
	 * Does nothing.
	 */
	@Override
	public void dockableFrameAdded(final DockableFrameEvent _event) {
		// empty
	}

	/**
	 * Does nothing.
	 */
	@Override
	public void dockableFrameRemoved(final DockableFrameEvent _event) {
		// empty
	}

}
