/*
 * Contract for a directory room. It covers the room's id and display name, its member hosts, two
 * non-null companions (live state and the symbol-view layout), and the live states of the member
 * hosts.
 */
package de.norrotor.ldc.domain;

import java.util.List;

/**
 * A room and the hosts in it.
 */
public interface Room extends AbstractLdapBean {
    String getCn();

    String getDisplayName();

    List<Host> getMember();

    void setMember(List<Host> _member);

    /**
     * @param _host a host
     * @return true if the host is in this room
     */
    boolean containsMember(Host _host);

    /**
     * @return live state of the room, never null
     */
    RoomInfo getRoomInfo();

    /**
     * @return the live states of the member hosts
     */
    List<HostInfo> getHostInfos();

    /**
     * @return the layout of the symbol view, never null
     */
    RoomSettings getCsettings();

    void setCsettings(RoomSettings _csettings);
}
