/*
 * Splits each logging event's formatted message with Strings.chunks, using the configured chunk
 * setting, and joins the pieces with newlines. The result is shown in a modal error dialog over
 * the root frame. When it is called off the event dispatch thread, the logging thread blocks until
 * the user closes the dialog. Events that are not classic LoggingEvents are ignored.
 */
package de.norrotor.ldcd.ui.logging;

import ch.qos.logback.classic.spi.LoggingEvent;
import ch.qos.logback.core.UnsynchronizedAppenderBase;

import com.jidesoft.dialog.JideOptionPane;

import de.norrotor.ldc.ui.main.RootFrame;
import de.norrotor.ldcd.utils.Strings;

import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

/**
 * A simple appender that shows each logged message in a {@link JideOptionPane} error dialog.
 */
public class DialogAppender<E> extends UnsynchronizedAppenderBase<E> {

	/**
	 * Stays 0 unless setChunk is called; Strings.chunks alone decides what the value means.
	 */
	private int chunk;

	@Override
	protected void append(E eventObject) {
		if (eventObject instanceof LoggingEvent) {
			final LoggingEvent event = (LoggingEvent) eventObject;
			final String message = Strings.chunks(event.getFormattedMessage(), getChunk()).stream().collect(Collectors.joining("\n"));
			try {
				if (SwingUtilities.isEventDispatchThread()) {
					JideOptionPane.showMessageDialog(RootFrame.getInstance(), message, null, JideOptionPane.ERROR_MESSAGE);
				} else {
					// invokeAndWait must not run on the event dispatch thread, which is why the
					// branch above shows the dialog directly there.
					SwingUtilities.invokeAndWait(() -> JideOptionPane.showMessageDialog(RootFrame.getInstance(), message, null, JideOptionPane.ERROR_MESSAGE));
				}
			} catch (Exception e) {
				// Interruption or a failure inside the dialog is reported to logback's status
				// system rather than through a logger.
				addError(e.getLocalizedMessage(), e);
			}
		}
	}

	public int getChunk() {
		return chunk;
	}

	public void setChunk(int chunk) {
		this.chunk = chunk;
	}
}
