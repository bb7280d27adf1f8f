package de.norrotor.ldc.domain;

import java.beans.PropertyChangeListener;
import java.beans.VetoableChangeListener;

/**
 * A bean whose bound and constrained properties can be observed.
 */
public interface JavaBean {
    /**
     * @param _listener listener for all properties
     */
    void addPropertyChangeListener(PropertyChangeListener _listener);

    /**
     * @param _propertyName name of the observed property
     * @param _listener listener for that property
     */
    void addPropertyChangeListener(String _propertyName, PropertyChangeListener _listener);

    /**
     * @param _listener listener to remove
     */
    void removePropertyChangeListener(PropertyChangeListener _listener);

    /**
     * @param _propertyName name of the observed property
     * @param _listener listener to remove
     */
    void removePropertyChangeListener(String _propertyName, PropertyChangeListener _listener);

    /**
     * @param _listener vetoable listener for all properties
     */
    void addVetoableChangeListener(VetoableChangeListener _listener);

    /**
     * @param _propertyName name of the observed property
     * @param _listener vetoable listener for that property
     */
    void addVetoableChangeListener(String _propertyName, VetoableChangeListener _listener);

    /**
     * @param _listener vetoable listener to remove
     */
    void removeVetoableChangeListener(VetoableChangeListener _listener);

    /**
     * @param _propertyName name of the observed property
     * @param _listener vetoable listener to remove
     */
    void removeVetoableChangeListener(String _propertyName, VetoableChangeListener _listener);
}
