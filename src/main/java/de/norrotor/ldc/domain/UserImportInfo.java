/*
 * Keeps the running totals of a user import: additions, changes and deletions of users and groups,
 * problem counts, and the elapsed time. Each counter goes up by exactly one through its inc
 * method. That method saves the old value, increments, and reports old and new through
 * firePropertyChange inherited from AbstractBean, so observers can follow the import while it
 * runs. clear() is the only method that lowers the counters, and it fires one event per property
 * as it goes.
 */
package de.norrotor.ldc.domain;

/**
 * Counters of a running user import.
 */
public class UserImportInfo extends AbstractBean {
    private static final long serialVersionUID = 1L;

    /**
     * All counters start at 0 and have no setters, so they change only through the inc methods and
     * clear().
     */
    private int addedGroups;
    private int addedUsers;
    private int deletedGroups;
    private int deletedUsers;
    private int modifiedGroups;
    private int modifiedUsers;
    private int errors;
    private int warnings;
    /**
     * Unlike the counters, the time is not counted here; it is supplied through setTime, and
     * clear() zeroes it the same way.
     */
    private long time;

    public int getAddedGroups() {
        return addedGroups;
    }

    public int getAddedUsers() {
        return addedUsers;
    }

    public int getDeletedGroups() {
        return deletedGroups;
    }

    public int getDeletedUsers() {
        return deletedUsers;
    }

    public int getModifiedGroups() {
        return modifiedGroups;
    }

    public int getModifiedUsers() {
        return modifiedUsers;
    }

    public int getErrors() {
        return errors;
    }

    public int getWarnings() {
        return warnings;
    }

    /**
     * Counts one more.
     */
    public void incAddedGroups() {
        // The value is read before the increment so the event carries both sides; for example,
        // with 4 added groups, listeners receive old 4 and new 5.
        final int old = addedGroups;
        addedGroups++;
        firePropertyChange("addedGroups", old, addedGroups);
    }

    /**
     * Counts one more.
     */
    public void incAddedUsers() {
        final int old = addedUsers;
        addedUsers++;
        firePropertyChange("addedUsers", old, addedUsers);
    }

    /**
     * Counts one more.
     */
    public void incDeletedGroups() {
        final int old = deletedGroups;
        deletedGroups++;
        firePropertyChange("deletedGroups", old, deletedGroups);
    }

    /**
     * Counts one more.
     */
    public void incDeletedUsers() {
        final int old = deletedUsers;
        deletedUsers++;
        firePropertyChange("deletedUsers", old, deletedUsers);
    }

    /**
     * Counts one more.
     */
    public void incModifiedGroups() {
        final int old = modifiedGroups;
        modifiedGroups++;
        firePropertyChange("modifiedGroups", old, modifiedGroups);
    }

    /**
     * Counts one more.
     */
    public void incModifiedUsers() {
        final int old = modifiedUsers;
        modifiedUsers++;
        firePropertyChange("modifiedUsers", old, modifiedUsers);
    }

    /**
     * Counts one more.
     */
    public void incErrors() {
        // Errors and warnings follow the same one-step pattern and are reset together with the
        // entity counters in clear().
        final int old = errors;
        errors++;
        firePropertyChange("errors", old, errors);
    }

    /**
     * Counts one more.
     */
    public void incWarnings() {
        final int old = warnings;
        warnings++;
        firePropertyChange("warnings", old, warnings);
    }

    /**
     * @return the duration of the import in ms
     */
    public long getTime() {
        return time;
    }

    public void setTime(final long _time) {
        final long old = time;
        time = _time;
        firePropertyChange("time", old, time);
    }

    /**
     * Resets all counters and the time to 0.
     */
    public void clear() {
        // Fields are reset and announced one at a time, so a listener handling the first event
        // still sees the later counters at their old values until their own events arrive.
        final int oldAddedGroups = addedGroups;
        addedGroups = 0;
        firePropertyChange("addedGroups", oldAddedGroups, 0);
        final int oldAddedUsers = addedUsers;
        addedUsers = 0;
        firePropertyChange("addedUsers", oldAddedUsers, 0);
        final int oldDeletedGroups = deletedGroups;
        deletedGroups = 0;
        firePropertyChange("deletedGroups", oldDeletedGroups, 0);
        final int oldDeletedUsers = deletedUsers;
        deletedUsers = 0;
        firePropertyChange("deletedUsers", oldDeletedUsers, 0);
        final int oldModifiedGroups = modifiedGroups;
        modifiedGroups = 0;
        firePropertyChange("modifiedGroups", oldModifiedGroups, 0);
        final int oldModifiedUsers = modifiedUsers;
        modifiedUsers = 0;
        firePropertyChange("modifiedUsers", oldModifiedUsers, 0);
        final int oldErrors = errors;
        errors = 0;
        firePropertyChange("errors", oldErrors, 0);
        final int oldWarnings = warnings;
        warnings = 0;
        firePropertyChange("warnings", oldWarnings, 0);
        // Calling setTime instead of assigning the field sends the time event in the same way as
        // the counter events above.
        setTime(0L);
    }
}
