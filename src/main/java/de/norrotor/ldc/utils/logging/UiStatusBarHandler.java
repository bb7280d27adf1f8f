package de.norrotor.ldc.utils.logging;

import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.main.RootView;
import de.norrotor.ldc.ui.shared.provider.LogRecordProvider;
import de.norrotor.ldc.utils.Frames;
import de.norrotor.utils.Settings;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.ErrorManager;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;

import org.jdesktop.swingx.JXList;
import org.jdesktop.swingx.renderer.DefaultListRenderer;

/**
 * Logging handler that shows the latest message (INFO and above) in the logger label of the
 * status bar: its icon and, as tool tip, its time and text. After the setting
 * view.log_display_period (ms) the label is cleared again. The recent messages are kept, and a
 * click on the label ({@link LogRecordDialogOpener}) lists them in a dialog.
 */
public class UiStatusBarHandler extends Handler {

	/**
	 * Opens the dialog listing the recent log messages, newest first.
	 */
	public static class LogRecordDialogOpener extends MouseAdapter {

		@Override
		public void mouseClicked(final MouseEvent _me) {
			if (!SwingUtilities.isLeftMouseButton(_me)) {
				return;
			}
			final List<LogRecord> records;
			synchronized (RECORDS) {
				records = new ArrayList<LogRecord>(RECORDS);
			}
			final JXList list = new JXList(records.toArray());
			list.setCellRenderer(new DefaultListRenderer(new LogRecordProvider()));

			final JDialog dialog = new JDialog(Frames.findFrame(_me.getComponent()),
				I18N.getLocalizedString("view.logRecordDialog.title"));
			dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			dialog.add(new JScrollPane(list));
			dialog.setSize(DIALOG_WIDTH, DIALOG_HEIGHT);
			dialog.setLocationRelativeTo(_me.getComponent());
			dialog.setVisible(true);
		}
	}

	private static final int DIALOG_HEIGHT = 300;
	private static final int DIALOG_WIDTH = 600;

	/** How many messages are kept for the dialog. */
	private static final int MAX_RECORDS = 100;

	/** The recent messages, newest first. */
	private static final LinkedList<LogRecord> RECORDS = new LinkedList<LogRecord>();

	/** The logger the handler is installed on; kept so it cannot be garbage collected. */
	private static Logger root;

	/**
	 * Installs one handler on the project's root logger "de.norrotor", so it receives the records
	 * of every logger that LogUtils hands out. Further calls do nothing.
	 */
	public static synchronized void install() {
		if (root == null) {
			root = Logger.getLogger("de.norrotor");
			root.addHandler(new UiStatusBarHandler());
		}
	}

	/** Clears the label once the display period has passed. */
	private Timer clearTimer;

	/**
	 * Creates a handler for messages of level INFO and above.
	 */
	public UiStatusBarHandler() {
		setLevel(Level.INFO);
	}

	@Override
	public void close() {
		// Nothing
	}

	@Override
	public void flush() {
		// Nothing
	}

	@Override
	public void publish(final LogRecord _record) {
		if (!isLoggable(_record)) {
			return;
		}
		synchronized (RECORDS) {
			RECORDS.addFirst(_record);
			if (RECORDS.size() > MAX_RECORDS) {
				RECORDS.removeLast();
			}
		}
		SwingUtilities.invokeLater(() -> {
			// A failure is reported to the ErrorManager, not logged, so it cannot loop back here.
			try {
				show(_record);
			} catch (final RuntimeException _re) {
				reportError(null, _re, ErrorManager.GENERIC_FAILURE);
			}
		});
	}

	/**
	 * Shows the record in the logger label and (re)starts the timer that clears it. Runs on the
	 * event thread.
	 */
	private void show(final LogRecord _record) {
		final JLabel label = RootView.getStatusBar().getLoggerStatus();
		label.setIcon(LogRecordProvider.toIcon(_record));
		label.setToolTipText(LogRecordProvider.toString(_record));

		if (clearTimer == null) {
			clearTimer = new Timer(Settings.getInt("view.log_display_period"), _e -> {
				label.setIcon(IconUtils.getPNG("empty{16}"));
				label.setToolTipText(null);
			});
			clearTimer.setRepeats(false);
		}
		clearTimer.restart();
	}
}
