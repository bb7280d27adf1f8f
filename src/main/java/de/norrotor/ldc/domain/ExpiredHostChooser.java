/*
 * Extends the host chooser model with a bound expiry in seconds, so a switch command built from it
 * can be undone after a delay.
 */
package de.norrotor.ldc.domain;

import java.util.List;

/**
 * Host chooser of switch commands that expire.
 */
public class ExpiredHostChooser extends HostChooser {
    private static final long serialVersionUID = 1L;

    private Long expires = 0L;

    /**
     * @param _hosts the chosen hosts
     */
    public ExpiredHostChooser(final List<Host> _hosts) {
        super(_hosts);
    }

    /**
     * @return seconds until the command is undone; 0 for never
     */
    public Long getExpires() {
        return expires;
    }

    public void setExpires(final Long _expires) {
        final Long old = expires;
        // Null is stored as 0, the never-undo value, so getExpires never returns null.
        expires = _expires == null ? Long.valueOf(0L) : _expires;
        firePropertyChange("expires", old, expires);
    }
}
