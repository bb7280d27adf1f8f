/*
 * Adds bound and vetoable JavaBean properties to a JGoodies view, with two boolean properties,
 * alive and visible, whose setters notify registered listeners. Both change-support objects are
 * created lazily on first use and shared by all add, remove and fire methods. The constructor
 * marks the view alive. dispose marks it dead and invisible, removes every listener and then calls
 * doDispose, which subclasses override instead of dispose.
 */
package de.norrotor.ldc.ui.room;

import com.jgoodies.uif.AbstractView;

import de.norrotor.ldc.domain.JavaBean;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;

public abstract class ExtAbstractView extends AbstractView implements JavaBean {

	public static final String PROPERTYNAME_ALIVE = "alive";
	public static final String PROPERTYNAME_VISIBLE = "visible";
	private boolean alive;
	private PropertyChangeSupport propertyChangeSupport;
	private VetoableChangeSupport vetoableChangeSupport;
	private boolean visible;

	public ExtAbstractView() {
		super();
		// This fires alive from false to true, but no listener can be registered yet, so nobody
		// receives the event.
		this.setAlive(true);
	}

	@Override
	public final void addPropertyChangeListener(final PropertyChangeListener _listener) {
		this.getPropertyChangeSupport().addPropertyChangeListener(_listener);
	}

	@Override
	public final void addPropertyChangeListener(final String _propertyName, final PropertyChangeListener _listener) {
		this.getPropertyChangeSupport().addPropertyChangeListener(_propertyName, _listener);
	}

	@Override
	public final void addVetoableChangeListener(final String _propertyName, final VetoableChangeListener _listener) {
		this.getVetoableChangeSupport().addVetoableChangeListener(_propertyName, _listener);
	}

	@Override
	public final void addVetoableChangeListener(final VetoableChangeListener _listener) {
		this.getVetoableChangeSupport().addVetoableChangeListener(_listener);
	}

	/**
	 * Disposes the JavaBean.<br>
	 * Important:<br>
	 * Do not override this method! If you need to do additional dispose work,
	 * override the method {@link #doDispose()}.
	 */
	public final void dispose() {
		// These two changes are fired while listeners are still registered, so observers learn of
		// the disposal before they are removed.
		this.setAlive(false);
		this.setVisible(false);
		// getPropertyChangeListeners returns an array, so removing listeners inside the loop does
		// not disturb the iteration.
		for (final PropertyChangeListener listener : this.getPropertyChangeSupport().getPropertyChangeListeners()) {
			this.getPropertyChangeSupport().removePropertyChangeListener(listener);
		}
		for (final VetoableChangeListener listener : this.getVetoableChangeSupport().getVetoableChangeListeners()) {
			this.getVetoableChangeSupport().removeVetoableChangeListener(listener);
		}
		// Runs last, after all listeners are gone, so any property changes fired here reach no
		// one.
		this.doDispose();
	}

	/**
	 * You can override this method to dispose additional objects.
	 */
	protected void doDispose() {
	}

	/**
	 * PropertyChangeSupport sends no event when the old and new values are equal and non-null, so
	 * setting a property to its current value stays silent.
	 */
	public final void firePropertyChange(final String _propertyName, final Object _old, final Object _new) {
		this.getPropertyChangeSupport().firePropertyChange(_propertyName, _old, _new);
	}

	/**
	 * Synchronized so that concurrent first callers share one support object instead of each
	 * creating its own and losing the listeners added to the other.
	 */
	public final synchronized PropertyChangeSupport getPropertyChangeSupport() {
		if (this.propertyChangeSupport == null) {
			this.propertyChangeSupport = new PropertyChangeSupport(this);
		}
		return this.propertyChangeSupport;
	}

	public final synchronized VetoableChangeSupport getVetoableChangeSupport() {
		if (this.vetoableChangeSupport == null) {
			this.vetoableChangeSupport = new VetoableChangeSupport(this);
		}
		return this.vetoableChangeSupport;
	}
	
	/**
	 * @return {@link #alive}
	 */
	public final boolean isAlive() {
		return this.alive;
	}
	
	/**
	 * @return Value of {@link #visible}
	 */
	public final boolean isVisible() {
		return this.visible;
	}

	@Override
	public final void removePropertyChangeListener(final PropertyChangeListener _listener) {
		this.getPropertyChangeSupport().removePropertyChangeListener(_listener);
	}

	@Override
	public final void removePropertyChangeListener(final String _propertyName, final PropertyChangeListener _listener) {
		this.getPropertyChangeSupport().removePropertyChangeListener(_propertyName, _listener);
	}

	@Override
	public final void removeVetoableChangeListener(final String _propertyName, final VetoableChangeListener _listener) {
		this.getVetoableChangeSupport().removeVetoableChangeListener(_propertyName, _listener);
	}

	@Override
	public final void removeVetoableChangeListener(final VetoableChangeListener _listener) {
		this.getVetoableChangeSupport().removeVetoableChangeListener(_listener);
	}

	/**
	 * @param _disposed {@link #alive}
	 */
	public final void setAlive(final boolean _disposed) {
		// The old value is read before the field is assigned, so listeners receive the transition,
		// for example old true and new false during dispose; passing the current value sends
		// nothing.
		final boolean old = this.isAlive();
		this.alive = _disposed;
		this.firePropertyChange(PROPERTYNAME_ALIVE, old, this.isAlive());
	}
	
	/**
	 * @param _visible {@link #visible}
	 */
	public final void setVisible(final boolean _visible) {
		// This only updates the field and fires the event; it does not show or hide any component
		// itself.
		final boolean old = this.isVisible();
		this.visible = _visible;
		this.firePropertyChange(PROPERTYNAME_VISIBLE, old, this.isVisible());
	}
}
