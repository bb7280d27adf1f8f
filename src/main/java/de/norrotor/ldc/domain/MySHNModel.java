/*
 * Base bean for the options of a maintenance command. It holds one flag, and its setter fires a
 * property change so that bound views follow it.
 */
package de.norrotor.ldc.domain;

/**
 * Options of a maintenance (MySHN) command: run now or at the next boot.
 */
public abstract class MySHNModel extends AbstractBean {
    private static final long serialVersionUID = 1L;

    private boolean executeImmediately;

    /**
     * @return true to run the command at once
     */
    public boolean isExecuteImmediately() {
        return executeImmediately;
    }

    public void setExecuteImmediately(final boolean _executeImmediately) {
        // The old value is kept so that the event carries both states.
        final boolean old = executeImmediately;
        executeImmediately = _executeImmediately;
        firePropertyChange("executeImmediately", old, executeImmediately);
    }
}
