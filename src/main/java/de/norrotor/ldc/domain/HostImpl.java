/*
 * Holds one directory device. Cn, kind and rooms are marked for the persistence morpher and fire
 * change events when set. The HostInfo with the live state is created lazily and kept out of Java
 * serialization. Rooms are stored in a private list that is handed out only as copies, and
 * equality and hash rest on cn alone.
 */
package de.norrotor.ldc.domain;

import de.norrotor.ldc.persistence.morpher.SerializableProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A device, equal by cn.
 */
public class HostImpl extends AbstractLdapBeanImpl implements Host {
    private static final long serialVersionUID = 1L;

    @SerializableProperty
    private String cn;
    @SerializableProperty
    private HostType objectSubType;
    @SerializableProperty
    private List<Room> rooms;

    /**
     * Being transient, it is null after deserialization, and getHostInfo then builds a fresh,
     * empty one.
     */
    private transient HostInfo hostInfo;

    /**
     * An empty host.
     */
    public HostImpl() {
    }

    /**
     * @param _cn the id of the host
     */
    public HostImpl(final String _cn) {
        cn = _cn;
    }

    @Override
    public String getCn() {
        return cn;
    }

    @Override
    public void setCn(final String _cn) {
        final String old = cn;
        cn = _cn;
        firePropertyChange("cn", old, cn);
    }

    @Override
    public HostType getObjectSubType() {
        return objectSubType;
    }

    @Override
    public void setObjectSubType(final HostType _objectSubType) {
        final HostType old = objectSubType;
        objectSubType = _objectSubType;
        firePropertyChange("objectSubType", old, objectSubType);
    }

    @Override
    public synchronized HostInfo getHostInfo() {
        if (hostInfo == null) {
            hostInfo = new HostInfo();
        }
        return hostInfo;
    }

    @Override
    public List<Room> getRooms() {
        return rooms == null ? new ArrayList<>() : new ArrayList<>(rooms);
    }

    @Override
    public void setRooms(final List<Room> _rooms) {
        final List<Room> old = getRooms();
        // A null list is stored as null, yet getRooms still answers with an empty list, so the
        // event's new value is never null.
        rooms = _rooms == null ? null : new ArrayList<>(_rooms);
        firePropertyChange("rooms", old, getRooms());
    }

    @Override
    public boolean equals(final Object _obj) {
        if (this == _obj) {
            return true;
        }
        return _obj instanceof Host && cn != null && cn.equals(((Host) _obj).getCn());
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
