package com.jgoodies.binding.beans;

import java.beans.PropertyChangeListener;

/**
 * A specialized <em>ObservableBeanAdapter</em> which does not require adding a single {@link java.beans.PropertyChangeListener}
 * for any bean property. An explicit observer gets only added once.
 *
 * @param <B> class of bean this wrapper is used for
 * @see BeanAdapter
 */
public class ObservableBeanAdapter<B> extends BeanAdapter<B> {

    private static final long serialVersionUID = -163409917279386903L;

    /**
     * Transient, so an adapter restored from serialization holds null here instead of the
     * observer.
     */
    private final transient PropertyChangeListener OBSERVER;

    /**
     * @param _observer The Observer to be added to the BeanAdapter. It will be informed about changes of any property.
     */
    public ObservableBeanAdapter(final B _bean, final PropertyChangeListener _observer) {
        super(_bean, true);

        this.OBSERVER = _observer;
    }

    @Override
    public SimplePropertyAdapter getValueModel(final String _propertyName, final String _getterName, final String _setterName) {
        // Read before calling super, so an adapter created by that call counts as new and gets the
        // observer exactly once; later lookups of the same property skip it.
        final boolean adapted = getPropertyAdapter(_propertyName) != null;
        final SimplePropertyAdapter adapter = super.getValueModel(_propertyName, _getterName, _setterName);

        if (!adapted) {
            adapter.addPropertyChangeListener("value", OBSERVER);
        }
        return adapter;
    }

}
