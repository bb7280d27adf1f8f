// Stand-in for JGoodies UIF, written from the console's callers (no published source used).
package com.jgoodies.uif.application;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Base of a desktop application: launches it, ends it with the consent of its
 * {@link ExitListener}s, and builds {@link javax.swing.Action}s from {@link Action}-annotated
 * methods.
 */
public abstract class Application {

	/** Actions per target object (held weakly, compared by identity) and action name. */
	private static final Map<TargetKey, Map<String, javax.swing.Action>> ACTIONS = new HashMap<>();
	private static final ReferenceQueue<Object> STALE_TARGETS = new ReferenceQueue<>();

	private final List<ExitListener> exitListeners = new CopyOnWriteArrayList<>();

	/**
	 * Creates the application through its no-argument constructor, makes it the
	 * {@link ApplicationContext#getApplication() current application} and runs
	 * {@link #startup(String[])} on the calling thread.
	 *
	 * @param _applicationClass the application class
	 * @param _args the command line arguments
	 */
	public static void launch(final Class<? extends Application> _applicationClass, final String[] _args) {
		final Application application;
		try {
			final Constructor<? extends Application> constructor = _applicationClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			application = constructor.newInstance();
		} catch (final InvocationTargetException _ite) {
			throw rethrow(_ite.getCause());
		} catch (final ReflectiveOperationException _roe) {
			throw new IllegalStateException("Cannot create " + _applicationClass.getName(), _roe);
		}
		ApplicationContext.getInstance().setApplication(application);
		application.startup(_args == null ? new String[0] : _args);
	}

	/**
	 * Returns the action named _name of _target, created on first request from the method of the
	 * target's class (or a superclass) annotated with {@code @Action(name = _name)}. The same action
	 * object is returned for the same target and name. Its properties come from the resource map:
	 * NAME from {@code <name>.label}, MNEMONIC_KEY from the first character of
	 * {@code <name>.mnemonic}, SMALL_ICON and LARGE_ICON_KEY from {@code <name>.icon} (through the
	 * registered {@link ResourceConverter}), SHORT_DESCRIPTION from {@code <name>.tooltip} and
	 * LONG_DESCRIPTION from {@code <name>.helptext}; missing keys leave the property unset. The
	 * enabled state starts as {@link Action#enabled()}.
	 *
	 * @param _target the object declaring the annotated method
	 * @param _name the action name
	 * @return the action
	 * @throws IllegalArgumentException if no method carries that action name
	 */
	public static javax.swing.Action getAction(final Object _target, final String _name) {
		synchronized (ACTIONS) {
			for (Object stale; (stale = STALE_TARGETS.poll()) != null;) {
				ACTIONS.remove(stale);
			}
			final Map<String, javax.swing.Action> actions =
					ACTIONS.computeIfAbsent(new TargetKey(_target, STALE_TARGETS), _k -> new HashMap<>());
			javax.swing.Action action = actions.get(_name);
			if (action == null) {
				action = new MethodAction(_target, findMethod(_target.getClass(), _name), _name);
				actions.put(_name, action);
			}
			return action;
		}
	}

	private static Method findMethod(final Class<?> _class, final String _name) {
		for (Class<?> c = _class; c != null; c = c.getSuperclass()) {
			for (final Method method : c.getDeclaredMethods()) {
				final Action annotation = method.getAnnotation(Action.class);
				if (annotation != null && annotation.name().equals(_name)) {
					method.setAccessible(true);
					return method;
				}
			}
		}
		throw new IllegalArgumentException("No @Action(name = \"" + _name + "\") in " + _class.getName());
	}

	private static RuntimeException rethrow(final Throwable _t) {
		if (_t instanceof RuntimeException) {
			throw (RuntimeException) _t;
		}
		if (_t instanceof Error) {
			throw (Error) _t;
		}
		throw new IllegalStateException(_t);
	}

	/**
	 * Runs the life cycle; this base only calls {@link #launchApplication()}.
	 *
	 * @param _args the command line arguments
	 */
	protected void startup(final String[] _args) {
		launchApplication();
	}

	/**
	 * Opens the application's user interface.
	 */
	protected abstract void launchApplication();

	/**
	 * Ends the application without an event; see {@link #exit(EventObject)}.
	 */
	public void exit() {
		exit(null);
	}

	/**
	 * Ends the application if every exit listener allows it: all listeners are told
	 * {@link ExitListener#applicationExiting()}, then the virtual machine exits with status 0. If a
	 * listener refuses, nothing happens.
	 *
	 * @param _event the event that asked for the exit, may be null
	 */
	public void exit(final EventObject _event) {
		for (final ExitListener listener : exitListeners) {
			if (!listener.applicationExitAllowed(_event)) {
				return;
			}
		}
		for (final ExitListener listener : exitListeners) {
			listener.applicationExiting();
		}
		System.exit(0);
	}

	/**
	 * @param _listener the listener to ask before exiting
	 */
	public void addExitListener(final ExitListener _listener) {
		exitListeners.add(_listener);
	}

	/**
	 * @param _listener the listener to remove
	 */
	public void removeExitListener(final ExitListener _listener) {
		exitListeners.remove(_listener);
	}

	/** Weak key comparing its referent by identity. */
	private static final class TargetKey extends WeakReference<Object> {
		private final int hash;

		TargetKey(final Object _target, final ReferenceQueue<Object> _queue) {
			super(_target, _queue);
			hash = System.identityHashCode(_target);
		}

		@Override
		public int hashCode() {
			return hash;
		}

		@Override
		public boolean equals(final Object _other) {
			if (this == _other) {
				return true;
			}
			if (!(_other instanceof TargetKey)) {
				return false;
			}
			final Object target = get();
			return target != null && target == ((TargetKey) _other).get();
		}
	}

	/** Action invoking an annotated method; holds its target weakly so the cache can drop it. */
	private static final class MethodAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private final transient WeakReference<Object> target;
		private final transient Method method;

		MethodAction(final Object _target, final Method _method, final String _name) {
			target = new WeakReference<>(_target);
			method = _method;
			setEnabled(_method.getAnnotation(Action.class).enabled());

			final ResourceMap map = ApplicationContext.getInstance().getResourceMap();
			final String label = (String) map.getObject(_name + ".label", String.class);
			if (label != null) {
				putValue(NAME, label);
			}
			final String mnemonic = (String) map.getObject(_name + ".mnemonic", String.class);
			if (mnemonic != null && !mnemonic.isEmpty()) {
				putValue(MNEMONIC_KEY, KeyEvent.getExtendedKeyCodeForChar(mnemonic.charAt(0)));
			}
			final Object icon = map.getObject(_name + ".icon", Icon.class);
			if (icon != null) {
				putValue(SMALL_ICON, icon);
				putValue(LARGE_ICON_KEY, icon);
			}
			final String tooltip = (String) map.getObject(_name + ".tooltip", String.class);
			if (tooltip != null) {
				putValue(SHORT_DESCRIPTION, tooltip);
			}
			final String helptext = (String) map.getObject(_name + ".helptext", String.class);
			if (helptext != null) {
				putValue(LONG_DESCRIPTION, helptext);
			}
		}

		@Override
		public void actionPerformed(final ActionEvent _event) {
			final Object owner = target.get();
			if (owner == null) {
				return;
			}
			try {
				if (method.getParameterCount() == 0) {
					method.invoke(owner);
				} else {
					method.invoke(owner, _event);
				}
			} catch (final InvocationTargetException _ite) {
				throw rethrow(_ite.getCause());
			} catch (final IllegalAccessException _iae) {
				throw new IllegalStateException(_iae);
			}
		}
	}
}
