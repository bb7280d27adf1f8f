// Stand-in for JGoodies UIF, written from the console's callers (no published source used).
package com.jgoodies.uifextras.convenience;

import com.jgoodies.uif.AbstractFrame;
import com.jgoodies.uif.application.Application;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;

/**
 * An application with a main frame. {@link #startup(String[])} runs the configuration hooks in the
 * order configureLogging, configureSplash, checkSetup, configureUI, initializeActions,
 * addMessageHandler, then {@link #launchApplication()}, which builds, sizes and shows the main
 * frame on the event dispatch thread and returns once it is showing.
 */
public abstract class DefaultUIFApplication extends Application {

	/**
	 * Creates the application; {@link Application#launch(Class, String[])} starts it.
	 */
	protected DefaultUIFApplication() {
	}

	/**
	 * Runs the configuration hooks, then launches the application.
	 */
	@Override
	protected void startup(final String[] _args) {
		configureLogging();
		configureSplash();
		checkSetup();
		configureUI();
		initializeActions();
		addMessageHandler();
		super.startup(_args);
	}

	/**
	 * Creates the main frame, then builds it, restores its state and shows it on the event
	 * dispatch thread.
	 */
	@Override
	protected void launchApplication() {
		final AbstractFrame frame = createMainFrame();
		final Runnable show = frame::open;
		if (SwingUtilities.isEventDispatchThread()) {
			show.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(show);
		} catch (final InterruptedException _ie) {
			Thread.currentThread().interrupt();
		} catch (final InvocationTargetException _ite) {
			final Throwable cause = _ite.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new IllegalStateException(cause);
		}
	}

	/**
	 * @return the main frame, not yet built
	 */
	protected abstract AbstractFrame createMainFrame();

	/** Configures logging; does nothing by default. */
	protected void configureLogging() {
	}

	/** Shows a splash screen; does nothing by default. */
	protected void configureSplash() {
	}

	/** Checks the installation; does nothing by default. */
	protected void checkSetup() {
	}

	/** Sets up look and feel and UI defaults; does nothing by default. */
	protected void configureUI() {
	}

	/** Creates the application's actions; does nothing by default. */
	protected void initializeActions() {
	}

	/** Installs handlers for messages to the user; does nothing by default. */
	protected void addMessageHandler() {
	}
}
