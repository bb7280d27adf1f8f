/*
 * Checks that DialogAppender shows one dialog for each of two ERROR events logged at the same
 * moment, one from a worker thread and one from the event thread, with the {} placeholders filled
 * in from the arguments.
 */
package de.norrotor.ldcd.ui.logging;

import static de.norrotor.ldc.ui.Gui.find;
import static de.norrotor.ldc.ui.Gui.window;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.classic.spi.LoggingEvent;

import java.time.Duration;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The error dialogs of the ldcd loggers (src/main/resources/logback.xml).
 */
class DialogAppenderTest {

	/** A worker and the event thread log an error at the same time: both dialogs show, with the values filled in. */
	@Test
	void workerAndEventThreadErrorsBothShow() {
		final LoggerContext context = new LoggerContext();
		final DialogAppender<ILoggingEvent> appender = new DialogAppender<>();
		appender.setContext(context);
		appender.start();
		final LoggingEvent fromWorker = new LoggingEvent(null, context.getLogger("de.norrotor.ldcd"), Level.ERROR,
				"worker {}", null, new Object[] {"failed"});
		final LoggingEvent fromEdt = new LoggingEvent(null, context.getLogger("de.norrotor.ldcd"), Level.ERROR,
				"event thread {}", null, new Object[] {"failed"});
		// The worker is started from the event thread, and the spin waits until it blocks
		// (WAITING) or ends, so the event-thread append happens while that thread is still busy
		// with this task and the worker's dialog cannot show yet.
		SwingUtilities.invokeLater(() -> {
			final Thread worker = new Thread(() -> appender.doAppend(fromWorker));
			worker.start();
			// the worker's dialog is queued behind this event
			while (worker.isAlive() && worker.getState() != Thread.State.WAITING) {
				Thread.onSpinWait();
			}
			appender.doAppend(fromEdt);
		});
		// The preemptive timeout turns a deadlock between the two appends into a failure after 15
		// seconds instead of a hung build.
		assertTimeoutPreemptively(Duration.ofSeconds(15), () -> {
			for (final String message : new String[] {"worker failed", "event thread failed"}) {
				final JDialog dialog = window(JDialog.class,
						_d -> find(_d, JOptionPane.class, _p -> message.equals(_p.getMessage())) != null);
				// Disposed later on the event thread; the loop then waits for the second message's
				// dialog.
				SwingUtilities.invokeLater(dialog::dispose);
			}
		});
	}
}
