package de.norrotor.ldc.domain;

import java.util.List;

/**
 * Host chooser of power commands (shutdown, reboot, logoff).
 */
public class PowerHostChooser extends HostChooser {
    private static final long serialVersionUID = 1L;

    private Integer timeout = 0;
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
    public Integer getTimeout() {
        return timeout;
    }

    public void setTimeout(final Integer _timeout) {
        final Integer old = timeout;
        timeout = _timeout == null ? Integer.valueOf(0) : _timeout;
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
