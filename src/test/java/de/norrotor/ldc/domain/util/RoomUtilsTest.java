/*
 * Tests room membership relative to Session's this-host and the neighbour check between hosts.
 * Session is global, so this-host is cleared after each test.
 */
package de.norrotor.ldc.domain.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.HostImpl;
import de.norrotor.ldc.domain.RoomImpl;
import de.norrotor.ldc.domain.Session;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RoomUtilsTest {
    /**
     * Builds a host placed in the given rooms.
     */
    private static HostImpl host(final String _cn, final RoomImpl... _rooms) {
        final HostImpl host = new HostImpl(_cn);
        host.setRooms(Arrays.asList(_rooms));
        return host;
    }

    @AfterEach
    void resetSession() {
        Session.getInstance().setThisHost(null);
    }

    @Test
    void myRoomIsTheRoomOfThisWorkstation() {
        final RoomImpl room = new RoomImpl("r101");
        final Host mine = new HostImpl("pc01");
        room.setMember(Collections.singletonList(mine));
        // This host is not set yet, so no room counts as mine.
        assertFalse(RoomUtils.isMyRoom(room));
        Session.getInstance().setThisHost(new HostImpl("pc01"));
        // This host is a different HostImpl object with the same cn, so the match is by cn and not
        // by identity.
        assertTrue(RoomUtils.isMyRoom(room));
        // An empty room and a null room both give false.
        assertFalse(RoomUtils.isMyRoom(new RoomImpl("r102")));
        assertFalse(RoomUtils.isMyRoom(null));
    }

    @Test
    void neighboursAreOtherHostsSharingARoom() {
        final RoomImpl r101 = new RoomImpl("r101");
        final RoomImpl r102 = new RoomImpl("r102");
        final HostImpl pc01 = host("pc01", r101);
        // They share r101 through a separate RoomImpl object with the same name, which counts as
        // the same room.
        assertTrue(RoomUtils.areNeighbours(pc01, host("pc02", r102, new RoomImpl("r101"))));
        assertFalse(RoomUtils.areNeighbours(pc01, host("pc03", r102)));
        // A host with the same cn is not its own neighbour, even when the rooms match.
        assertFalse(RoomUtils.areNeighbours(pc01, host("pc01", r101)));
        // A null host gives false instead of throwing.
        assertFalse(RoomUtils.areNeighbours(pc01, null));
    }
}
