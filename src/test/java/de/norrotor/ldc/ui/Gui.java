/*
 * Finds windows and components of the running console for the GUI tests by walking AWT component
 * trees recursively. It also waits for windows that open asynchronously by polling on the event
 * thread. The find overloads build on each other: a full tree walk, then the first match in one
 * tree, then the first showing match across all windows. window builds on showing and poll.
 */
package de.norrotor.ldc.ui;

import de.norrotor.ldc.ConsoleFixture;
import de.norrotor.ldc.ui.main.RootFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

/**
 * Test helper of the GUI tests: finds the windows and components the console shows.
 */
public final class Gui {

	private Gui() {
	}

	/**
	 * @return the components of type _type in _root and below it, in layout order
	 */
	public static <T> List<T> find(final Component _root, final Class<T> _type) {
		// Pre-order walk: the root comes before its children, and children come in getComponents
		// order; a non-container only tests itself.
		final List<T> found = new ArrayList<>();
		if (_type.isInstance(_root)) {
			found.add(_type.cast(_root));
		}
		if (_root instanceof Container) {
			for (final Component child : ((Container) _root).getComponents()) {
				found.addAll(find(child, _type));
			}
		}
		return found;
	}

	/**
	 * @return the first component of type _type in _root or below it that meets _test, or null
	 */
	public static <T> T find(final Component _root, final Class<T> _type, final Predicate<? super T> _test) {
		// The whole tree is collected before filtering, so the walk always visits every component
		// even if the first one matches.
		return find(_root, _type).stream().filter(_test).findFirst().orElse(null);
	}

	/**
	 * @return the first showing component of type _type in any window that meets _test, or null
	 */
	public static <T extends Component> T find(final Class<T> _type, final Predicate<? super T> _test) {
		for (final Window window : Window.getWindows()) {
			// Windows are tried in Window.getWindows order, and the first window with a match
			// wins.
			final T found = find(window, _type, _c -> _c.isShowing() && _test.test(_c));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * @return a showing window of type _type that meets _test, or null
	 */
	public static <W extends Window> W showing(final Class<W> _type, final Predicate<? super W> _test) {
		for (final Window window : Window.getWindows()) {
			// isShowing excludes hidden or disposed windows that getWindows still reports.
			if (_type.isInstance(window) && window.isShowing() && _test.test(_type.cast(window))) {
				return _type.cast(window);
			}
		}
		return null;
	}

	/**
	 * Waits for a showing window of type _type, e.g. a modal dialog opened later on the event thread.
	 */
	public static <W extends Window> W window(final Class<W> _type) throws Exception {
		return window(_type, _w -> true);
	}

	/**
	 * Waits for a showing window of type _type that meets _test (checked on the event thread).
	 */
	public static <W extends Window> W window(final Class<W> _type, final Predicate<? super W> _test)
			throws Exception {
		// Each attempt looks on the event thread through onEdt, while the 50 ms sleeps between
		// attempts happen on the calling thread.
		return poll(() -> ConsoleFixture.onEdt(() -> showing(_type, _test)));
	}

	/**
	 * Calls _value until it returns neither null nor FALSE, 20 s at most.
	 *
	 * @return that value
	 * @throws AssertionError if it does not in time
	 */
	public static <T> T poll(final Callable<T> _value) throws Exception {
		// A 20,000 ms deadline with 50 ms sleeps allows about 400 attempts.
		final long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			final T value = _value.call();
			// The FALSE check lets a boolean Callable serve as a wait condition; any other
			// non-null value, even an empty list, ends the wait.
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * @return an action event of the main window, as its menus send
	 */
	public static ActionEvent event() {
		// The source is the RootFrame instance and the command string is "test".
		return new ActionEvent(RootFrame.getInstance(), ActionEvent.ACTION_PERFORMED, "test");
	}
}
