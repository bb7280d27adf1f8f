/*
 * Carries two bound options of the format command, a full restore and a cache purge, on top of
 * what it inherits from MySHNModel.
 */
package de.norrotor.ldc.domain;

/**
 * Options of the host format (restore) command.
 */
public class HostFormatModel extends MySHNModel {
    private static final long serialVersionUID = 1L;

    /**
     * Both options start false until a setter changes them; each setter fires an event with the
     * old value.
     */
    private boolean fullRestore;
    private boolean purgeCache;

    public boolean isFullRestore() {
        return fullRestore;
    }

    public void setFullRestore(final boolean _fullRestore) {
        final boolean old = fullRestore;
        fullRestore = _fullRestore;
        firePropertyChange("fullRestore", old, fullRestore);
    }

    public boolean isPurgeCache() {
        return purgeCache;
    }

    public void setPurgeCache(final boolean _purgeCache) {
        final boolean old = purgeCache;
        purgeCache = _purgeCache;
        firePropertyChange("purgeCache", old, purgeCache);
    }
}
