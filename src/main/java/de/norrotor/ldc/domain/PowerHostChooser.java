/*
 * Extends the host chooser with the two options of a power command: a warning timeout and whether
 * users may cancel it. Both start from application settings, and afterwards change only through
 * setters that fire property changes.
 */
package de.norrotor.ldc.domain;

import de.norrotor.ldc.resources.ResourceIDs;
import de.norrotor.utils.Settings;

import java.util.List;

/**
 * Host chooser of power commands (shutdown, reboot, logoff).
 */
public class PowerHostChooser extends HostChooser {
    private static final long serialVersionUID = 1L;

    private int timeout;
    private boolean cancelable;

    /**
     * @param _hosts the chosen hosts; timeout and cancelable start with the settings' defaults
     */
    public PowerHostChooser(final List<Host> _hosts) {
        super(_hosts);
        timeout = Settings.getInt(ResourceIDs.PROPERTY_HOST_DEFAULT_TIMEOUT, 0);
        // Boolean.parseBoolean yields false for null and for any text other than "true" in any
        // letter case, so a missing setting leaves the command not cancelable.
        cancelable = Boolean.parseBoolean(Settings.getString(ResourceIDs.PROPERTY_HOST_DEFAULT_CANCELABLE));
    }

    /**
     * @return seconds the users are warned before the command runs
     */
    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(final int _timeout) {
        final int old = timeout;
        timeout = _timeout;
        firePropertyChange("timeout", old, timeout);
    }

    /**
     * @return true if the logged-on users may cancel the command
     */
    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelable(final boolean _cancelable) {
        final boolean old = cancelable;
        cancelable = _cancelable;
        firePropertyChange("cancelable", old, cancelable);
    }
}
