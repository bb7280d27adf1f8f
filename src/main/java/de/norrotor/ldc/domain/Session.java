/*
 * Holds the console's global state in one eagerly created instance, reached through getInstance:
 * the logged-in user, the local host, the selected host and rooms, and whether server profiles are
 * allowed. Every setter fires a property change, so views can listen on the single instance
 * instead of passing state around.
 */
package de.norrotor.ldc.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of this console session: logged-in user, this workstation and the current selection.
 */
public final class Session extends AbstractBean {
    private static final long serialVersionUID = 1L;

    private static final Session INSTANCE = new Session();

    private User thisUser;
    private Host thisHost;
    private Host selectedHost;
    private List<Room> selectedRooms = new ArrayList<>();
    /**
     * Starts true; only the setter turns it off.
     */
    private boolean serverProfilesAllowed = true;

    /**
     * Private, so getInstance is the only way to reach the session.
     */
    private Session() {
    }

    /**
     * @return the session
     */
    public static Session getInstance() {
        return INSTANCE;
    }

    /**
     * @return the logged-in user
     */
    public User getThisUser() {
        return thisUser;
    }

    public void setThisUser(final User _thisUser) {
        final User old = thisUser;
        thisUser = _thisUser;
        firePropertyChange("thisUser", old, thisUser);
    }

    /**
     * @return the workstation this console runs on, or null
     */
    public Host getThisHost() {
        return thisHost;
    }

    public void setThisHost(final Host _thisHost) {
        final Host old = thisHost;
        thisHost = _thisHost;
        firePropertyChange("thisHost", old, thisHost);
    }

    public Host getSelectedHost() {
        return selectedHost;
    }

    public void setSelectedHost(final Host _selectedHost) {
        final Host old = selectedHost;
        selectedHost = _selectedHost;
        firePropertyChange("selectedHost", old, selectedHost);
    }

    public List<Room> getSelectedRooms() {
        // Returns a copy, so editing it does not change the selection; only setSelectedRooms does
        // that.
        return new ArrayList<>(selectedRooms);
    }

    public void setSelectedRooms(final List<Room> _selectedRooms) {
        final List<Room> old = getSelectedRooms();
        // Null clears the selection to an empty list, so getSelectedRooms never returns null.
        selectedRooms = _selectedRooms == null ? new ArrayList<>() : new ArrayList<>(_selectedRooms);
        firePropertyChange("selectedRooms", old, getSelectedRooms());
    }

    /**
     * @return true if the server allows server-side profiles
     */
    public boolean isServerProfilesAllowed() {
        return serverProfilesAllowed;
    }

    public void setServerProfilesAllowed(final boolean _serverProfilesAllowed) {
        final boolean old = serverProfilesAllowed;
        serverProfilesAllowed = _serverProfilesAllowed;
        firePropertyChange("serverProfilesAllowed", old, serverProfilesAllowed);
    }
}
