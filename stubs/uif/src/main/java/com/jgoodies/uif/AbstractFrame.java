// Stand-in for JGoodies UIF, written from the console's callers (no published source used).
package com.jgoodies.uif;

import com.jgoodies.uif.application.Application;
import com.jgoodies.uif.application.ApplicationContext;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * A main frame that is built in steps: {@link #build()} sets its content and close operation,
 * {@link #restoreState()} sizes and places it.
 */
public abstract class AbstractFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * @param _title the frame title
	 */
	protected AbstractFrame(final String _title) {
		super(_title);
	}

	/**
	 * Sets the content pane from {@link #buildContentPane()} and calls
	 * {@link #configureCloseOperation()}.
	 */
	public void build() {
		setContentPane(buildContentPane());
		configureCloseOperation();
	}

	/**
	 * Builds the frame, restores its state and shows it. The application calls it on the event
	 * dispatch thread.
	 */
	public void open() {
		build();
		restoreState();
		setVisible(true);
	}

	/**
	 * @return the content pane of the frame
	 */
	protected abstract JComponent buildContentPane();

	/**
	 * Closing the frame asks the running application to exit (or just disposes the frame if no
	 * application runs).
	 */
	protected void configureCloseOperation() {
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(final WindowEvent _event) {
				final Application application = ApplicationContext.getInstance().getApplication();
				if (application == null) {
					dispose();
				} else {
					application.exit(_event);
				}
			}
		});
	}

	/**
	 * Gives the frame its preferred size and centres it on the screen.
	 */
	protected void restoreState() {
		pack();
		setLocationRelativeTo(null);
	}
}
