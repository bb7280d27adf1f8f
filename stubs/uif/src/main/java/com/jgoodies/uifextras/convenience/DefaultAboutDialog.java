// Stand-in for JGoodies UIF, written from the console's callers (no published source used).
package com.jgoodies.uifextras.convenience;

import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.uif.AbstractDialog;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * An about dialog: the tool tab from {@link #buildDefaultToolTab()} above the button bar from
 * {@link #buildButtonBar()}.
 */
public class DefaultAboutDialog extends AbstractDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * @param _owner the owner frame, may be null
	 */
	public DefaultAboutDialog(final Frame _owner) {
		super(_owner);
	}

	/**
	 * @return the tool tab above the button bar
	 */
	@Override
	protected JComponent buildContent() {
		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(buildDefaultToolTab(), BorderLayout.CENTER);
		panel.add(buildButtonBar(), BorderLayout.SOUTH);
		return panel;
	}

	/**
	 * @return the body of the dialog; empty by default
	 */
	protected JComponent buildDefaultToolTab() {
		return new JPanel();
	}

	/**
	 * @return a right-aligned bar with the default close button
	 */
	protected JComponent buildButtonBar() {
		return ButtonBarFactory.buildRightAlignedBar(createCloseButton(true));
	}

	/**
	 * @param _isDefault whether the button becomes the dialog's default button
	 * @return a button that closes the dialog
	 */
	protected JButton createCloseButton(final boolean _isDefault) {
		final JButton button = new JButton(UIManager.getString("InternalFrameTitlePane.closeButtonText"));
		button.addActionListener(_e -> doClose());
		if (_isDefault) {
			getRootPane().setDefaultButton(button);
		}
		return button;
	}

	/**
	 * Shows the licence. The console ships no licence text, so there is nothing to show.
	 */
	protected void doShowLicense() {
	}
}
