/*
 * Stand-in for JIDE's com.jidesoft.docking.event.DockableFrameEvent, written from the console's callers.
 */
package com.jidesoft.docking.event;

import com.jidesoft.docking.DockableFrame;

import java.awt.AWTEvent;

public class DockableFrameEvent extends AWTEvent {

	private static final long serialVersionUID = 2409286211180216683L;

	/**
	 * Creates an event.
	 *
	 * @param _source the frame
	 * @param _id the event id
	 */
	public DockableFrameEvent(final DockableFrame _source, final int _id) {
		// Only getSource gives the frame here; JIDE adds getDockableFrame.
		super(_source, _id);
	}

}
