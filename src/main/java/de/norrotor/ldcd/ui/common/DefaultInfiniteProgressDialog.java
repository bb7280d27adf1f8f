/*
 * Modal busy dialog that shows only an animated infinite progress panel, with no banner and no
 * buttons. open sizes the dialog, centres it on its owner, starts the animation and then shows it.
 * Because the dialog is modal, setVisible blocks the calling thread until the dialog closes, so
 * close must be called from elsewhere. close stops the animation before disposing. getPanel
 * creates the one panel lazily, so the content, start and stop all act on the same instance.
 */
package de.norrotor.ldcd.ui.common;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;

import de.norrotor.ldcd.utils.Dialogs;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JComponent;
import javax.swing.WindowConstants;

public class DefaultInfiniteProgressDialog extends StandardDialog
{
	/**
	 *
	 */
	private static final long serialVersionUID = 5799128520628751453L;

	private DefaultInfiniteProgressPanel panel;

	/**
	 * Instantiates a new {@link DefaultInfiniteProgressDialog}.
	 *
	 * @param _dialog
	 *            the dialog
	 */
	public DefaultInfiniteProgressDialog(final Dialog _dialog) {
		super(_dialog, true);
	}

	/**
	 * Instantiates a new {@link DefaultInfiniteProgressDialog}.
	 *
	 * @param _frame
	 *            the frame
	 */
	public DefaultInfiniteProgressDialog(final Frame _frame) {
		super(_frame, true);
	}

	public void close() {
		this.getPanel().stop();
		this.dispose();
	}

	/* (non-Javadoc)
	 * @see com.jidesoft.dialog.StandardDialog#createBannerPanel()
	 */
	@Override
	public JComponent createBannerPanel() {
		// Returning null here and in createButtonPanel leaves the dialog without a banner or a
		// button bar.
		return null;
	}

	/* (non-Javadoc)
	 * @see com.jidesoft.dialog.StandardDialog#createButtonPanel()
	 */
	@Override
	public ButtonPanel createButtonPanel() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.jidesoft.dialog.StandardDialog#createContentPanel()
	 */
	@Override
	public JComponent createContentPanel() {
		return this.getPanel();
	}

	public DefaultInfiniteProgressPanel getPanel() {
		if (this.panel == null) {
			this.panel = new DefaultInfiniteProgressPanel();
		}
		return this.panel;
	}

	public void open() {
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		Dialogs.FIVE2FOUR.resize(this);
		this.setLocationRelativeTo(this.getOwner());
		this.getPanel().start();
		this.setVisible(true);
	}

}
