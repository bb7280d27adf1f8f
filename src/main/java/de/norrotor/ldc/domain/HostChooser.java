/*
 * Models the choice of which hosts a command reaches. The host list is copied once at construction
 * and never changes afterwards. Three bound include flags tell whether this workstation, hosts
 * used by admins and hosts used by teachers take part. The contains methods tell the dialog
 * whether each choice applies to the list at all, judged against the session's own host and a role
 * filter. The three default Switch presets are read from the settings at construction, start as ON
 * or OFF, and can later be replaced or cleared to null without any event.
 */
package de.norrotor.ldc.domain;

import de.norrotor.ldc.domain.filter.HostFilter;
import de.norrotor.ldc.domain.filter.RoleFilter;
import de.norrotor.ldc.resources.ResourceIDs;
import de.norrotor.utils.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Model of a host chooser dialog: which kinds of hosts of a selection (this workstation, hosts
 * used by admins or teachers) are included in a command, by default as the settings say.
 */
public class HostChooser extends AbstractBean {
    private static final long serialVersionUID = 1L;

    /**
     * Private copy of the chosen hosts; it is only read, by the contains methods.
     */
    private final List<Host> hosts;
    /**
     * The include flags start false; the constructor does not copy the defaults into them.
     */
    private boolean includeAdminHost;
    private boolean includeTeacherHost;
    private boolean includeThisHost;
    private Switch defaultIncludeAdminHost;
    private Switch defaultIncludeTeacherHost;
    private Switch defaultIncludeThisHost;

    /**
     * @param _hosts the chosen hosts; the defaults of the check boxes come from the settings
     */
    public HostChooser(final List<Host> _hosts) {
        // A null list gives an empty chooser, for which every contains method returns false.
        hosts = _hosts == null ? new ArrayList<>() : new ArrayList<>(_hosts);
        // Each setting becomes ON when true and OFF otherwise, so the defaults are never null
        // right after construction.
        defaultIncludeAdminHost = Settings.getBoolean(ResourceIDs.PROPERTY_HOST_INCLUDE_ADMIN_HOST) ? Switch.ON : Switch.OFF;
        defaultIncludeTeacherHost = Settings.getBoolean(ResourceIDs.PROPERTY_HOST_INCLUDE_TEACHER_HOST) ? Switch.ON : Switch.OFF;
        defaultIncludeThisHost = Settings.getBoolean(ResourceIDs.PROPERTY_HOST_INCLUDE_MY_HOST) ? Switch.ON : Switch.OFF;
    }

    /**
     * @return true if the hosts contain this console's workstation
     */
    public boolean containsThisHost() {
        // With no known workstation (null) the result is false, without searching the list.
        final Host thisHost = Session.getInstance().getThisHost();
        return thisHost != null && hosts.contains(thisHost);
    }

    /**
     * @return true if a user with an admin role is logged on at one of the other hosts
     */
    public boolean containsAdminHost() {
        return containsUserOf(RoleFilter.ADMIN);
    }

    /**
     * @return true if a teacher is logged on at one of the other hosts
     */
    public boolean containsTeacherHost() {
        return containsUserOf(RoleFilter.TEACHER);
    }

    /**
     * Shared by the admin and teacher checks; it returns at the first matching host.
     */
    private boolean containsUserOf(final RoleFilter _role) {
        final Host thisHost = Session.getInstance().getThisHost();
        final HostFilter.ByRole filter = new HostFilter.ByRole(false, _role);
        for (final Host host : hosts) {
            // Null entries are skipped. The console's own host is left out even if an admin or
            // teacher is logged on there, because containsThisHost covers it. With no known
            // workstation, equals(null) is false, so every host is tested.
            if (host != null && !host.equals(thisHost) && filter.include(host)) {
                return true;
            }
        }
        return false;
    }

    public boolean isIncludeAdminHost() {
        return includeAdminHost;
    }

    public void setIncludeAdminHost(final boolean _includeAdminHost) {
        final boolean old = includeAdminHost;
        includeAdminHost = _includeAdminHost;
        firePropertyChange("includeAdminHost", old, includeAdminHost);
    }

    public boolean isIncludeTeacherHost() {
        return includeTeacherHost;
    }

    public void setIncludeTeacherHost(final boolean _includeTeacherHost) {
        final boolean old = includeTeacherHost;
        includeTeacherHost = _includeTeacherHost;
        firePropertyChange("includeTeacherHost", old, includeTeacherHost);
    }

    public boolean isIncludeThisHost() {
        return includeThisHost;
    }

    public void setIncludeThisHost(final boolean _includeThisHost) {
        final boolean old = includeThisHost;
        includeThisHost = _includeThisHost;
        firePropertyChange("includeThisHost", old, includeThisHost);
    }

    /**
     * @return preset of the admin host check box, or null for none
     */
    public Switch getDefaultIncludeAdminHost() {
        return defaultIncludeAdminHost;
    }

    /**
     * Unlike the include flags, the default setters fire no change event, so a bound view does not
     * notice a new preset.
     */
    public void setDefaultIncludeAdminHost(final Switch _defaultIncludeAdminHost) {
        defaultIncludeAdminHost = _defaultIncludeAdminHost;
    }

    /**
     * @return preset of the teacher host check box, or null for none
     */
    public Switch getDefaultIncludeTeacherHost() {
        return defaultIncludeTeacherHost;
    }

    public void setDefaultIncludeTeacherHost(final Switch _defaultIncludeTeacherHost) {
        defaultIncludeTeacherHost = _defaultIncludeTeacherHost;
    }

    /**
     * @return preset of the this-workstation check box, or null for none
     */
    public Switch getDefaultIncludeThisHost() {
        return defaultIncludeThisHost;
    }

    public void setDefaultIncludeThisHost(final Switch _defaultIncludeThisHost) {
        defaultIncludeThisHost = _defaultIncludeThisHost;
    }
}
