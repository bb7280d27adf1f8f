/*
 * Starts a SchoolServer with sample data and the console application against it once per JVM, then
 * lets tests poll and query Swing state on the event thread. start points Settings at a new temp
 * file before launch, passes the server port and an optional login on the command line, and blocks
 * until Session reports a logged-in user. waitFor polls a condition through onEdt, which runs a
 * Callable with SwingUtilities.invokeAndWait and returns its result or rethrows its exception on
 * the calling thread. The static server field is the only shared state and also marks that start
 * has run.
 */
package de.norrotor.ldc;

import com.jgoodies.uif.application.Application;

import de.norrotor.ldc.domain.Session;
import de.norrotor.utils.Settings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import local.stubs.school.SchoolServer;

/**
 * Starts the stand-in school server on a free loopback port and the console behind the licence
 * check, as the tests' start: Application.launch(ConsoleImpl.class, args). Surefire gives every
 * test class its own JVM, so each class starts at most one console.
 */
public final class ConsoleFixture {

	/**
	 * Set once by start under the class lock; non-null means server and console are already
	 * running.
	 */
	private static SchoolServer server;

	private ConsoleFixture() {
	}

	/**
	 * Starts the server and the console logged in as _user, once per JVM, and waits until the data
	 * is loaded.
	 *
	 * @param _user the login name, or null to log in through the dialog
	 * @param _password the password
	 * @param _args further command-line options
	 * @return the running stand-in server
	 * @throws Exception if either does not start
	 */
	public static synchronized SchoolServer start(final String _user, final String _password, final String... _args)
			throws Exception {
		// A repeated call returns the first server and ignores its new arguments.
		if (server != null) {
			return server;
		}
		// This must come before launch: Settings resolves the user file on each access, so
		// everything the console reads or writes goes to this empty temp file and not the home
		// directory.
		System.setProperty(Settings.USER_FILE_PROPERTY, File.createTempFile("ldc-settings", ".properties").getPath());
		// start() returns the port, which is then passed as --port.
		server = new SchoolServer(SchoolServer.sampleData(), 0);
		final List<String> args = new ArrayList<>(
				Arrays.asList("--host", "localhost", "--port", Integer.toString(server.start())));
		// With a null user no login options are passed and nothing waits for a login, so the test
		// must deal with the dialog itself.
		if (_user != null) {
			args.addAll(Arrays.asList("--user", _user, "--password", _password));
		}
		args.addAll(Arrays.asList(_args));
		Application.launch(ConsoleImpl.class, args.toArray(new String[0]));
		if (_user != null) {
			// The condition is read on the event thread for up to 20000 ms.
			waitFor(() -> Session.getInstance().getThisUser() != null, 20000);
		}
		return server;
	}

	/**
	 * Waits until _condition holds, checking it on the event thread.
	 *
	 * @param _condition the condition
	 * @param _millis how long to wait at most
	 * @throws AssertionError if it does not hold in time
	 */
	public static void waitFor(final BooleanSupplier _condition, final long _millis) throws Exception {
		final long end = System.currentTimeMillis() + _millis;
		// The condition is checked before the deadline, so even _millis 0 gets one check. With
		// 20000 ms and 50 ms sleeps this makes roughly 400 checks before the AssertionError; an
		// exception thrown by the condition ends the wait at once.
		while (!onEdt(_condition::getAsBoolean)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met within " + _millis + " ms");
			}
			Thread.sleep(50);
		}
	}

	/**
	 * Runs _call on the event thread and returns its result.
	 *
	 * @param _call what to run
	 * @return its result
	 */
	public static <T> T onEdt(final Callable<T> _call) throws Exception {
		// Holders that carry the result and the exception out of the lambda to the calling thread.
		final AtomicReference<T> result = new AtomicReference<>();
		final AtomicReference<Exception> error = new AtomicReference<>();
		// invokeAndWait throws an Error when called on the event thread, so neither onEdt nor
		// waitFor may run there.
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(_call.call());
			} catch (final Exception e) {
				// Catching here lets the original exception reach the test instead of an
				// InvocationTargetException wrapper.
				error.set(e);
			}
		});
		if (error.get() != null) {
			throw error.get();
		}
		return result.get();
	}
}
