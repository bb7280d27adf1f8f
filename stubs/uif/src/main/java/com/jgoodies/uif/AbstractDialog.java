// Stand-in for JGoodies UIF, written from the console's callers (no published source used).
package com.jgoodies.uif;

import com.jgoodies.binding.value.Trigger;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * A modal dialog that builds itself when first opened: an optional header on top of the content.
 * OK applies the buffered values and closes, Cancel (also the window's close button and Escape)
 * discards them and closes, marking the dialog as canceled.
 */
public abstract class AbstractDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private boolean built;
	private boolean canceled;
	private JComponent header;
	private transient JComponent initialComponent;
	private transient Trigger triggerChannel;
	private transient Action okAction;
	private transient Action cancelAction;
	private transient Action applyAction;
	private transient Action closeAction;

	/**
	 * Creates a dialog without owner.
	 */
	protected AbstractDialog() {
		this((Frame) null);
	}

	/**
	 * @param _owner the owner frame, may be null
	 */
	protected AbstractDialog(final Frame _owner) {
		super(_owner, true);
		configure();
	}

	/**
	 * @param _owner the owner dialog, may be null
	 */
	protected AbstractDialog(final Dialog _owner) {
		super(_owner, true);
		configure();
	}

	private void configure() {
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent _event) {
				doCancel();
			}

			@Override
			public void windowOpened(final WindowEvent _event) {
				if (initialComponent != null) {
					initialComponent.requestFocusInWindow();
				}
			}
		});
		getRootPane().registerKeyboardAction(_e -> doCancel(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Builds the dialog: the header from {@link #getHeader()} (if not null) above the content from
	 * {@link #buildContent()}; then {@link #resizeHook(JComponent)} on the content, pack, and
	 * placement relative to the owner. {@link #open()} calls it once.
	 */
	protected void build() {
		final JComponent top = getHeader();
		final JComponent content = buildContent();
		final JPanel panel = new JPanel(new BorderLayout());
		if (top != null) {
			panel.add(top, BorderLayout.NORTH);
		}
		panel.add(content, BorderLayout.CENTER);
		resizeHook(content);
		setContentPane(panel);
		pack();
		setLocationRelativeTo(getOwner());
	}

	/**
	 * @return the main content of the dialog
	 */
	protected abstract JComponent buildContent();

	/**
	 * @return the header shown above the content, or null (the default) for none
	 */
	protected JComponent buildHeader() {
		return null;
	}

	/**
	 * @return the header built by {@link #buildHeader()} on the first call, reused afterwards
	 */
	protected JComponent getHeader() {
		if (header == null) {
			header = buildHeader();
		}
		return header;
	}

	/**
	 * Adjusts the size of the content; does nothing by default.
	 *
	 * @param _content the content built by {@link #buildContent()}
	 */
	protected void resizeHook(final JComponent _content) {
	}

	/**
	 * @return a right-aligned bar with OK (the default button) and Cancel
	 */
	protected JComponent buildButtonBarWithOKCancel() {
		final JButton ok = new JButton(getOKAction());
		getRootPane().setDefaultButton(ok);
		return ButtonBarFactory.buildOKCancelBar(ok, new JButton(getCancelAction()));
	}

	/**
	 * @return a right-aligned bar with a Close button (the default button)
	 */
	protected JComponent buildButtonBarWithClose() {
		final JButton close = new JButton(getCloseAction());
		getRootPane().setDefaultButton(close);
		return ButtonBarFactory.buildCloseBar(close);
	}

	/**
	 * @return the action calling {@link #doAccept()}
	 */
	public Action getOKAction() {
		if (okAction == null) {
			okAction = new DialogAction(UIManager.getString("OptionPane.okButtonText"), this::doAccept);
		}
		return okAction;
	}

	/**
	 * @return the action calling {@link #doCancel()}
	 */
	public Action getCancelAction() {
		if (cancelAction == null) {
			cancelAction = new DialogAction(UIManager.getString("OptionPane.cancelButtonText"), this::doCancel);
		}
		return cancelAction;
	}

	/**
	 * @return the action calling {@link #doApply()}
	 */
	public Action getApplyAction() {
		if (applyAction == null) {
			applyAction = new DialogAction(null, this::doApply);
		}
		return applyAction;
	}

	private Action getCloseAction() {
		if (closeAction == null) {
			closeAction = new DialogAction(UIManager.getString("InternalFrameTitlePane.closeButtonText"), this::doClose);
		}
		return closeAction;
	}

	/**
	 * Applies the values ({@link #doApply()}) and closes the dialog.
	 */
	public void doAccept() {
		doApply();
		close();
	}

	/**
	 * Commits the trigger channel, so buffered models bound to it write their values.
	 */
	public void doApply() {
		((Trigger) getTriggerChannel()).triggerCommit();
	}

	/**
	 * Flushes the trigger channel, marks the dialog canceled and closes it.
	 */
	public void doCancel() {
		((Trigger) getTriggerChannel()).triggerFlush();
		canceled = true;
		close();
	}

	/**
	 * Closes the dialog without applying or discarding anything.
	 */
	public void doClose() {
		close();
	}

	/**
	 * Builds the dialog on the first call, then shows it and waits until it is closed.
	 */
	public void open() {
		if (!built) {
			built = true;
			build();
		}
		canceled = false;
		setVisible(true);
	}

	/**
	 * Hides and disposes the dialog.
	 */
	public void close() {
		setVisible(false);
		dispose();
	}

	/**
	 * @return true if the dialog was last closed by cancelling
	 */
	public boolean hasBeenCanceled() {
		return canceled;
	}

	/**
	 * @return the trigger shared by the buffered models of this dialog
	 */
	protected ValueModel getTriggerChannel() {
		if (triggerChannel == null) {
			triggerChannel = new Trigger();
		}
		return triggerChannel;
	}

	/**
	 * @param _component the component that gets the focus when the dialog opens
	 */
	protected void setInitialComponent(final JComponent _component) {
		initialComponent = _component;
	}

	/** Action running a dialog operation. */
	private static final class DialogAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private final transient Runnable operation;

		DialogAction(final String _name, final Runnable _operation) {
			super(_name);
			operation = _operation;
		}

		@Override
		public void actionPerformed(final ActionEvent _event) {
			operation.run();
		}
	}
}
