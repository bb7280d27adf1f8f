/*
 * Flips a component's enabled flag, so calling toggleEnabled twice restores the original state.
 */
package de.norrotor.ldcd.ui.common;

import javax.swing.JComponent;

public final class Components
{

	private Components() {
		/* static final access */}

	public static void toggleEnabled(final JComponent _component) {
		_component.setEnabled(!_component.isEnabled());
	}

}
