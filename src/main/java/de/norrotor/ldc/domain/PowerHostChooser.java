package de.norrotor.ldc.domain;

import java.util.List;

/**
 * Host chooser of power commands (shutdown, reboot, logoff).
 */
public class PowerHostChooser extends HostChooser {
    private static final long serialVersionUID = 1L;

    private int timeout;
    private boolean cancelable;

    /**
     * @param _hosts the chosen hosts
     */
    public PowerHostChooser(final List<Host> _hosts) {
        super(_hosts);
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
