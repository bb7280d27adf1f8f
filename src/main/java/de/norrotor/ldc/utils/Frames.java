package de.norrotor.ldc.utils;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JOptionPane;

/**
 * Frame Utilities.
 */
public final class Frames {

	/**
	 * Finds the frame of a component, to be used as owner of dialogs.
	 *
	 * @param _component the component, may itself be a frame or lie in a dialog
	 * @return the frame the component (or its window's owner chain) belongs to, or the shared
	 *         root frame of {@link JOptionPane} if there is none
	 */
	public static Frame findFrame(final Component _component) {
		return JOptionPane.getFrameForComponent(_component);
	}

	/**
	 * Hidden Utility Class Constructor.
	 */
	private Frames() {
		// prevent instantiation
	}
}
