/*
 * Holds one answer to a conflict with an existing file: the action to take, whether it applies to
 * every later conflict, and whether to back up first. Each setter fires a change under its
 * property name.
 */
package de.norrotor.ldc.domain;

/**
 * Answer to a file conflict while distributing files.
 */
public class DistributeActivateOption extends AbstractBean {
    private static final long serialVersionUID = 1L;

    /**
     * What to do with a file that exists already.
     */
    public enum Type {
        ABORT,
        OVERWRITE,
        SKIP
    }

    /**
     * Stays null until setType is called; no default action is chosen here.
     */
    private Type type;
    private boolean all;
    private boolean backup;

    public Type getType() {
        return type;
    }

    public void setType(final Type _type) {
        final Type old = type;
        type = _type;
        firePropertyChange("type", old, type);
    }

    /**
     * @return true to apply the answer to all further conflicts
     */
    public boolean isAll() {
        return all;
    }

    public void setAll(final boolean _all) {
        // The booleans are boxed for the event, so switching from false to true fires, while
        // setting the same value again does not.
        final boolean old = all;
        all = _all;
        firePropertyChange("all", old, all);
    }

    /**
     * @return true to back up the existing file first
     */
    public boolean isBackup() {
        return backup;
    }

    public void setBackup(final boolean _backup) {
        final boolean old = backup;
        backup = _backup;
        firePropertyChange("backup", old, backup);
    }
}
