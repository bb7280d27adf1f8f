/*
 * Gives subclasses property-change and vetoable-change support that is created lazily. Both
 * supports are transient, so registered listeners are dropped on serialization and the support is
 * recreated on first use afterwards. Every add and remove method goes through changes() or
 * vetos(), which create the support object under the bean's lock. Subclass setters report through
 * firePropertyChange, which reads the field directly and so fires nothing until some property
 * listener has been registered.
 */
package de.norrotor.ldc.domain;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.io.Serializable;

/**
 * Base of all beans: keeps the listeners (not serialized) and fires bound property changes.
 */
public abstract class AbstractBean implements JavaBean, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Stays null until the first listener call, and is null again after deserialization.
     */
    private transient PropertyChangeSupport changeSupport;
    private transient VetoableChangeSupport vetoSupport;

    /**
     * Synchronized so that two threads registering at the same moment end up sharing one support
     * object.
     */
    private synchronized PropertyChangeSupport changes() {
        if (changeSupport == null) {
            changeSupport = new PropertyChangeSupport(this);
        }
        return changeSupport;
    }

    private synchronized VetoableChangeSupport vetos() {
        if (vetoSupport == null) {
            vetoSupport = new VetoableChangeSupport(this);
        }
        return vetoSupport;
    }

    @Override
    public void addPropertyChangeListener(final PropertyChangeListener _listener) {
        changes().addPropertyChangeListener(_listener);
    }

    @Override
    public void addPropertyChangeListener(final String _propertyName, final PropertyChangeListener _listener) {
        changes().addPropertyChangeListener(_propertyName, _listener);
    }

    @Override
    public void removePropertyChangeListener(final PropertyChangeListener _listener) {
        changes().removePropertyChangeListener(_listener);
    }

    @Override
    public void removePropertyChangeListener(final String _propertyName, final PropertyChangeListener _listener) {
        changes().removePropertyChangeListener(_propertyName, _listener);
    }

    @Override
    public void addVetoableChangeListener(final VetoableChangeListener _listener) {
        vetos().addVetoableChangeListener(_listener);
    }

    @Override
    public void addVetoableChangeListener(final String _propertyName, final VetoableChangeListener _listener) {
        vetos().addVetoableChangeListener(_propertyName, _listener);
    }

    @Override
    public void removeVetoableChangeListener(final VetoableChangeListener _listener) {
        vetos().removeVetoableChangeListener(_listener);
    }

    @Override
    public void removeVetoableChangeListener(final String _propertyName, final VetoableChangeListener _listener) {
        vetos().removeVetoableChangeListener(_propertyName, _listener);
    }

    /**
     * Fires a bound property change; nothing happens if old and new value are equal and non-null.
     *
     * @param _propertyName name of the property
     * @param _oldValue old value
     * @param _newValue new value
     */
    protected void firePropertyChange(final String _propertyName, final Object _oldValue, final Object _newValue) {
        // Reads the field instead of calling changes(), so firing never allocates support for a
        // bean that has no listeners. With no listener ever added, this method does nothing.
        final PropertyChangeSupport support = changeSupport;
        if (support != null) {
            support.firePropertyChange(_propertyName, _oldValue, _newValue);
        }
    }
}
