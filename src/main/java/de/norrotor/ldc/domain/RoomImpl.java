/*
 * Stores a room's cn, display name, member hosts and layout settings as serialized properties, and
 * keeps its live state in a transient field. Member lists are copied on the way in and out, so
 * callers can change membership only through setMember, which fires the change. Live state and
 * layout are created lazily on first access.
 */
package de.norrotor.ldc.domain;

import de.norrotor.ldc.persistence.morpher.SerializableProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A room, equal by cn.
 */
public class RoomImpl extends AbstractLdapBeanImpl implements Room {
    private static final long serialVersionUID = 1L;

    @SerializableProperty
    private String cn;
    @SerializableProperty
    private String displayName;
    @SerializableProperty
    private List<Host> member;
    @SerializableProperty
    private RoomSettings csettings;

    /**
     * Transient, so it is not serialized, and getRoomInfo creates a new one after deserialization.
     */
    private transient RoomInfo roomInfo;

    /**
     * An empty room.
     */
    public RoomImpl() {
    }

    /**
     * @param _cn the id of the room
     */
    public RoomImpl(final String _cn) {
        cn = _cn;
    }

    @Override
    public String getCn() {
        return cn;
    }

    public void setCn(final String _cn) {
        final String old = cn;
        cn = _cn;
        firePropertyChange("cn", old, cn);
    }

    /**
     * @return the display name, else the cn
     */
    @Override
    public String getDisplayName() {
        // An empty string counts as unset, just as null does.
        return displayName == null || displayName.isEmpty() ? cn : displayName;
    }

    public void setDisplayName(final String _displayName) {
        final String old = displayName;
        displayName = _displayName;
        firePropertyChange("displayName", old, displayName);
    }

    @Override
    public List<Host> getMember() {
        return member == null ? new ArrayList<>() : new ArrayList<>(member);
    }

    @Override
    public void setMember(final List<Host> _member) {
        final List<Host> old = getMember();
        // Null is stored as null, yet getMember still reports an empty list.
        member = _member == null ? null : new ArrayList<>(_member);
        firePropertyChange("member", old, getMember());
    }

    @Override
    public boolean containsMember(final Host _host) {
        // Reads the stored list directly, without the copy that getMember makes; membership uses
        // the host's equals.
        return _host != null && member != null && member.contains(_host);
    }

    @Override
    public synchronized RoomInfo getRoomInfo() {
        if (roomInfo == null) {
            roomInfo = new RoomInfo();
        }
        return roomInfo;
    }

    @Override
    public List<HostInfo> getHostInfos() {
        final List<HostInfo> infos = new ArrayList<>();
        // Infos come in member order, one per host.
        for (final Host host : getMember()) {
            infos.add(host.getHostInfo());
        }
        return infos;
    }

    @Override
    public synchronized RoomSettings getCsettings() {
        // Creates the default layout without firing an event. After setCsettings(null), the next
        // call builds a fresh one.
        if (csettings == null) {
            csettings = new RoomSettings();
        }
        return csettings;
    }

    @Override
    public void setCsettings(final RoomSettings _csettings) {
        final RoomSettings old = csettings;
        csettings = _csettings;
        firePropertyChange("csettings", old, csettings);
    }

    @Override
    public boolean equals(final Object _obj) {
        if (this == _obj) {
            return true;
        }
        // Matches any Room implementation by cn; a null cn makes the room equal only to itself.
        return _obj instanceof Room && cn != null && cn.equals(((Room) _obj).getCn());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(cn);
    }

    /**
     * @return the cn
     */
    @Override
    public String toString() {
        return cn;
    }
}
