/*
 * Contract of a network device read from the directory: its cn, a HostType kind, the rooms it is
 * placed in, and a HostInfo object that carries its live state next to those stored properties.
 */
package de.norrotor.ldc.domain;

import java.util.List;

/**
 * A device of the network (computer, printer, ...).
 */
public interface Host extends AbstractLdapBean {
    /**
     * Kind of device; each kind has a twin that is hidden in the room views.
     */
    enum HostType {
        /**
         * The twins differ only by the _NOSHOW suffix, so the hidden form of a kind is its name
         * plus that suffix, for example PRINTER and PRINTER_NOSHOW.
         */
        ACCESSPOINT,
        ACCESSPOINT_NOSHOW,
        BEAMER,
        BEAMER_NOSHOW,
        COMPUTER,
        COMPUTER_NOSHOW,
        COPIER,
        COPIER_NOSHOW,
        DIB,
        DIB_NOSHOW,
        MAC,
        MAC_NOSHOW,
        MODEM,
        MODEM_NOSHOW,
        NAS,
        NAS_NOSHOW,
        NETBOOK,
        NETBOOK_NOSHOW,
        NOTEBOOK,
        NOTEBOOK_NOSHOW,
        PRINTER,
        PRINTER_NOSHOW,
        ROUTER,
        ROUTER_NOSHOW,
        SCANNER,
        SCANNER_NOSHOW,
        SERVER,
        SERVER_NOSHOW,
        SMARTBOARD,
        SMARTBOARD_NOSHOW,
        SMARTPHONE,
        SMARTPHONE_NOSHOW,
        SWITCH,
        SWITCH_NOSHOW,
        TABLET,
        TABLET_NOSHOW,
        TUX,
        TUX_NOSHOW,
        VIRTUALMACHINE,
        VIRTUALMACHINE_NOSHOW,
        WHITEBOARD,
        WHITEBOARD_NOSHOW
    }

    String getCn();

    void setCn(String _cn);

    HostType getObjectSubType();

    void setObjectSubType(HostType _objectSubType);

    /**
     * @return live state of the host, never null
     */
    HostInfo getHostInfo();

    List<Room> getRooms();

    void setRooms(List<Room> _rooms);
}
