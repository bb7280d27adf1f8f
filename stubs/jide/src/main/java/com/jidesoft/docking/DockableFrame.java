/*
 * Stand-in for JIDE's com.jidesoft.docking.DockableFrame, written from the console's callers.
 * A titled component with a content pane. The console shows it as a plain component (no docking manager), so the
 * frame buttons, close action and dock context are only kept, and no dockable frame events are fired.
 */
package com.jidesoft.docking;

import com.jidesoft.docking.event.DockableFrameListener;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class DockableFrame extends JComponent {

	private static final long serialVersionUID = -8526640016961232432L;

	private final String title;
	private final JPanel contentPane = new JPanel(new BorderLayout());
	private final DockContext context = new DockContext();
	private int availableButtons;
	private int defaultCloseAction;

	/**
	 * Creates a frame.
	 *
	 * @param _title the title
	 * @param _icon the icon, or null (not shown: the stand-in has no title bar)
	 */
	public DockableFrame(final String _title, final Icon _icon) {
		super();
		this.title = _title;
		setLayout(new BorderLayout());
		add(this.contentPane, BorderLayout.CENTER);
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * @return the pane that holds the frame's content
	 */
	public Container getContentPane() {
		return this.contentPane;
	}

	/**
	 * Sets which frame buttons are offered (kept only: the stand-in has no title bar).
	 *
	 * @param _availableButtons the buttons as bit flags
	 */
	public void setAvailableButtons(final int _availableButtons) {
		this.availableButtons = _availableButtons;
	}

	/**
	 * Sets what closing the frame does (kept only: the stand-in is not closed by itself).
	 *
	 * @param _defaultCloseAction the action
	 */
	public void setDefaultCloseAction(final int _defaultCloseAction) {
		this.defaultCloseAction = _defaultCloseAction;
	}

	/**
	 * @return where the frame would first dock
	 */
	public DockContext getContext() {
		return this.context;
	}

	/**
	 * Adds a listener of dockable frame events. Without a docking manager none are fired.
	 *
	 * @param _listener the listener
	 */
	public void addDockableFrameListener(final DockableFrameListener _listener) {
		this.listenerList.add(DockableFrameListener.class, _listener);
	}

	@Override
	protected String paramString() {
		return super.paramString() + ",title=" + this.title + ",availableButtons=" + this.availableButtons
				+ ",defaultCloseAction=" + this.defaultCloseAction;
	}

}
