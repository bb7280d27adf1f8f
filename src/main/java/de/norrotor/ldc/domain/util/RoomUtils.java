/*
 * Answers room questions for hosts by looking up the rooms each host is a member of.
 */
package de.norrotor.ldc.domain.util;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.Room;
import de.norrotor.ldc.domain.Session;

import java.util.List;

/**
 * Answers questions about rooms and the hosts in them.
 */
public final class RoomUtils {
    private RoomUtils() {
    }

    /**
     * @param _room a room
     * @return true if this console's workstation is in the room
     */
    public static boolean isMyRoom(final Room _room) {
        // A null room gives false rather than an exception.
        return _room != null && _room.containsMember(Session.getInstance().getThisHost());
    }

    /**
     * @param _a a host
     * @param _b another host
     * @return true if the two hosts are different and share at least one room
     */
    public static boolean areNeighbours(final Host _a, final Host _b) {
        // A host is not its own neighbour, and a null on either side gives false.
        if (_a == null || _b == null || _a.equals(_b)) {
            return false;
        }
        // Returns at the first shared room found by Room equality; with no overlap every room of
        // _a is checked against the list of _b.
        final List<Room> roomsOfB = _b.getRooms();
        for (final Room room : _a.getRooms()) {
            if (roomsOfB.contains(room)) {
                return true;
            }
        }
        return false;
    }
}
