/*
 * Keeps the symbol-view layout of a room: a point per host keyed by the host's cn, the room size,
 * and the host icon ratio. Points and sizes are copied when stored, so later changes to the
 * caller's objects do not move hosts. clone builds a deep copy of all of this without listeners.
 */
package de.norrotor.ldc.domain;

import java.awt.Dimension;
import java.awt.Point;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Layout of the symbol view of a room: host locations (by host cn), room size and host icon ratio.
 * Fires "locationChanged" (new value: the host) and "hostRatio".
 */
public class RoomSettings extends AbstractBean implements Copyable {
    private static final long serialVersionUID = 1L;

    /**
     * LinkedHashMap keeps hosts in the order in which they were first placed.
     */
    private Map<String, Point> locations = new LinkedHashMap<>();
    private Dimension roomSize;
    private int hostRatio = 10;
    private transient boolean serializable;

    /**
     * @param _host a host of the room
     * @return its stored location, or null
     */
    public Point getLocation(final Host _host) {
        // Returns the stored Point itself, not a copy, so changing it moves the host without an
        // event.
        return _host == null ? null : locations.get(_host.getCn());
    }

    /**
     * Stores the location of a host.
     *
     * @param _host a host of the room
     * @param _location its location
     */
    public void setLocation(final Host _host, final Point _location) {
        locations.put(_host.getCn(), _location == null ? null : new Point(_location));
        // The old value is null and the new value is the host, so listeners learn which host
        // moved, not its point.
        firePropertyChange("locationChanged", null, _host);
    }

    /**
     * @return the live map of locations by host cn
     */
    public Map<String, Point> getLocations() {
        // Changes made through this map bypass the copying and fire no event.
        return locations;
    }

    public Dimension getRoomSize() {
        return roomSize;
    }

    public void setRoomSize(final Dimension _roomSize) {
        roomSize = _roomSize == null ? null : new Dimension(_roomSize);
    }

    /**
     * @return size of a host icon in percent of the room size
     */
    public int getHostRatio() {
        return hostRatio;
    }

    public void setHostRatio(final int _hostRatio) {
        final int old = hostRatio;
        // Values below 1 are raised to 1; for example, 0 or -5 becomes 1.
        hostRatio = Math.max(1, _hostRatio);
        firePropertyChange("hostRatio", old, hostRatio);
    }

    /**
     * @return true while the layout may be stored (while it is being modified)
     */
    public boolean isSerializable() {
        return serializable;
    }

    public void setSerializable(final boolean _serializable) {
        serializable = _serializable;
    }

    /**
     * @return an independent copy without listeners
     */
    @Override
    public RoomSettings clone() {
        final RoomSettings copy = new RoomSettings();
        for (final Map.Entry<String, Point> entry : locations.entrySet()) {
            // Points are copied one by one, so moving a host in the copy leaves the original
            // layout unchanged.
            copy.locations.put(entry.getKey(), entry.getValue() == null ? null : new Point(entry.getValue()));
        }
        copy.roomSize = roomSize == null ? null : new Dimension(roomSize);
        copy.hostRatio = hostRatio;
        copy.serializable = serializable;
        return copy;
    }

    /**
     * @return an independent copy without listeners
     */
    @Override
    public RoomSettings copy() {
        return clone();
    }
}
