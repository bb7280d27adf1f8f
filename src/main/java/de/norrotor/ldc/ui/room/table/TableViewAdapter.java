/*
 * Connects the actions offered for a room's host table to Controller commands aimed at that room's
 * hosts. The constructor attaches the adapter to the view's table and then adjusts the named
 * actions: the beam actions are enabled only for the user's own room, privileged host commands
 * only with the matching privilege, and on/off actions get icons. Each @Action method takes its
 * target hosts from getTargetHosts, which prefers the table selection and otherwise falls back to
 * every host in the table, in both cases keeping only computers, notebooks and netbooks.
 * getActionQueue chooses which list of action names to offer, based on toolbar origin and on
 * screen and window width.
 */
package de.norrotor.ldc.ui.room.table;

import com.jgoodies.uif.application.Action;
import com.jgoodies.uif.application.Application;

import de.norrotor.ldc.domain.Beam;
import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.JavaBean;
import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.filter.HostFilter;
import de.norrotor.ldc.domain.util.RoomUtils;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.security.Privilege;
import de.norrotor.ldc.ui.Controller;
import de.norrotor.ldc.ui.main.RootFrame;
import de.norrotor.ldc.ui.main.ToolBarView;
import de.norrotor.ldc.ui.room.ActionQueueStrings;
import de.norrotor.ldc.ui.room.RoomControlView;
import de.norrotor.ldc.ui.shared.adapter.TableAdapter;
import de.norrotor.utils.CollectionUtils;
import de.norrotor.utils.filter.Filters;
import de.norrotor.utils.filter.OrFilter;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TableViewAdapter extends TableAdapter<Host>
{
    /**
     * Source of the room, its members and the host table that every action reads from.
     */
    private final TableView view;

    /**
     * Erstellt <code>TableViewAdapter</code>
     *
     * @param _view
     */
    TableViewAdapter(TableView _view)
    {
        this.view = _view;
        // The adapter must be attached to the table before customizeActions runs, and the table
        // must already exist in the view, so the adapter can only be created after
        // TableView.buildPanel has assigned it.
        addToTable(view.getTable());
        customizeActions();
    }

    @Action(name = "beamStart")
    public void actionBeamStart(ActionEvent _ae)
    {
        // The beam always goes to every member of the room, not to the table selection, and uses
        // the local host from the Session as proxy.
        final Beam beam = new Beam();
        beam.setClients(getView().getRoom().getMember());
        beam.setProxy(Session.getInstance().getThisHost());
        beam.setProxy(Session.getInstance().getThisHost());
        Controller.beamStart(_ae, getView().getRoom().getRoomInfo(), beam);
    }

    @Action(name = "beamStop")
    public void actionBeamStop(ActionEvent _ae)
    {
        Controller.beamStop(_ae, getView().getRoom().getRoomInfo());
    }

    @Action(name = "examAccess")
    public void actionExamAccess(ActionEvent _ae)
    {
    }

    @Action(name = "examOff")
    public void actionExamOff(ActionEvent _ae)
    {
        // Room-scoped commands receive this view's room as a one-element list plus the filtered
        // target hosts.
        Controller.examOff(_ae, Collections.singletonList(getView().getRoom()), getTargetHosts());
    }

    @Action(name = "examOn")
    public void actionExamOn(ActionEvent _ae)
    {
        Controller.examOn(_ae, Collections.singletonList(getView().getRoom()), getTargetHosts());
    }

    @Action(name = "hostFormat")
    public void actionHostFormat(ActionEvent _ae)
    {
        Controller.hostFormat(_ae, getTargetHosts());
    }

    @Action(name = "hostLogoff")
    public void actionHostLogoff(ActionEvent _ae)
    {
        Controller.hostSoftLogoff(_ae, getTargetHosts());
    }

    /**
     * The toolbar variants issue the same Controller call under a separate action name, so the
     * toolbar and context-menu queues can list their entries independently.
     */
    @Action(name = "hostLogoffToolbar")
    public void actionHostLogoffToolbar(ActionEvent _ae)
    {
        Controller.hostSoftLogoff(_ae, getTargetHosts());
    }

    @Action(name = "hostMemtest")
    public void actionHostMemtest(ActionEvent _ae)
    {
        Controller.hostMemtest(_ae, getTargetHosts());
    }

    @Action(name = "hostPower")
    public void actionHostPower(ActionEvent _ae)
    {
    }

    @Action(name = "hostReboot")
    public void actionHostReboot(ActionEvent _ae)
    {
        Controller.hostSoftReboot(_ae, getTargetHosts());
    }

    @Action(name = "hostRebootToolbar")
    public void actionHostRebootToolbar(ActionEvent _ae)
    {
        Controller.hostSoftReboot(_ae, getTargetHosts());
    }

    @Action(name = "hostReset")
    public void actionHostReset(ActionEvent _ae)
    {
        Controller.hostReset(_ae, getTargetHosts());
    }

    @Action(name = "hostShutdown")
    public void actionHostShutdown(ActionEvent _ae)
    {
        Controller.hostShutdown(_ae, getTargetHosts());
    }

    @Action(name = "hostShutdownToolbar")
    public void actionHostShutdownToolbar(ActionEvent _ae)
    {
        Controller.hostShutdown(_ae, getTargetHosts());
    }

    @Action(name = "hostWake")
    public void actionHostWake(ActionEvent _ae)
    {
        Controller.hostWake(_ae, getTargetHosts());
    }

    @Action(name = "hostWakeToolbar")
    public void actionHostWakeToolbar(ActionEvent _ae)
    {
        Controller.hostWake(_ae, getTargetHosts());
    }

    @Action(name = "inputAccess")
    public void actionInputAccess(ActionEvent _ae)
    {
    }

    @Action(name = "inputOff")
    public void actionInputOff(ActionEvent _ae)
    {
        // The boolean selects the direction: false switches input off, and the matching inputOn
        // action passes true; the internet, intranet, printer, screen, usb and webfilter pairs
        // below follow the same pattern.
        Controller.activateInput(_ae, false, Collections.singletonList(getView().getRoom()), getTargetHosts());
    }

    @Action(name = "inputOn")
    public void actionInputOn(ActionEvent _ae)
    {
        Controller.activateInput(_ae, true, Collections.singletonList(getView().getRoom()), getTargetHosts());
    }

    @Action(name = "internetAccess")
    public void actionInternetAccess(ActionEvent _ae)
    {
    }

    @Action(name = "internetOff")
    public void actionInternetOff(ActionEvent _ae)
    {
        Controller.activateInternet(_ae, false, Collections.singletonList(getView().getRoom()), getTargetHosts());
    }

    @Action(name = "internetOn")
    public void actionInternetOn(ActionEvent _ae)
    {
        Controller.activateInternet(_ae, true, Collections.singletonList(getView().getRoom()), getTargetHosts());
    }

    @Action(name = "intranetAccess")
    public void actionIntranetAccess(ActionEvent _ae)
    {
    }

    @Action(name = "intranetOff")
    public void actionIntranetOff(ActionEvent _ae)
    {
        Controller.activateIntranet(_ae, false, Collections.singletonList(getView().getRoom()), getTargetHosts());
    }

    @Action(name = "intranetOn")
    public void actionIntranetOn(ActionEvent _ae)
    {
        Controller.activateIntranet(_ae, true, Collections.singletonList(getView().getRoom()), getTargetHosts());
    }

    @Action(name = "mySHNAccess")
    public void actionMySHNAccess(ActionEvent _ae)
    {
    }

    @Action(name = "printerAccess")
    public void actionPrinterAccess(ActionEvent _ae)
    {
    }

    @Action(name = "printerOff")
    public void actionPrinterOff(ActionEvent _ae)
    {
        Controller.activatePrinter(_ae, false, Collections.singletonList(getView().getRoom()), getTargetHosts());
    }

    @Action(name = "printerOn")
    public void actionPrinterOn(ActionEvent _ae)
    {
        Controller.activatePrinter(_ae, true, Collections.singletonList(getView().getRoom()), getTargetHosts());
    }

    @Action(name = "roomViewAccess")
    public void actionRoomViewAccess(ActionEvent _ae)
    {
    }

    @Action(name = "roomViewToMonitor")
    public void actionRoomViewToMonitor(ActionEvent _ae)
    {
        // The room-view actions change the display mode of the shared RoomControlView; both
        // monitor actions select the same MONITOR type.
        RoomControlView.getInstance().setType(RoomControlView.Type.MONITOR);
    }

    @Action(name = "roomViewToMonitorOn")
    public void actionRoomViewToMonitorOn(ActionEvent _ae)
    {
        RoomControlView.getInstance().setType(RoomControlView.Type.MONITOR);
    }

    @Action(name = "roomViewToSymbol")
    public void actionRoomViewToSymbol(ActionEvent _ae)
    {
        RoomControlView.getInstance().setType(RoomControlView.Type.SYMBOL);
    }

    @Action(name = "roomViewToTable")
    public void actionRoomViewToTable(ActionEvent _ae)
    {
        RoomControlView.getInstance().setType(RoomControlView.Type.TABLE);
    }

    @Action(name = "screenAccess")
    public void actionScreenAccess(ActionEvent _ae)
    {
    }

    @Action(name = "screenOff")
    public void actionScreenOff(ActionEvent _ae)
    {
        Controller.activateScreen(_ae, false, Collections.singletonList(getView().getRoom()), getTargetHosts());
    }

    @Action(name = "screenOn")
    public void actionScreenOn(ActionEvent _ae)
    {
        Controller.activateScreen(_ae, true, Collections.singletonList(getView().getRoom()), getTargetHosts());
    }

    @Action(name = "usbAccess")
    public void actionUsbAccess(ActionEvent _ae)
    {
    }

    @Action(name = "usbOff")
    public void actionUsbOff(ActionEvent _ae)
    {
        Controller.activateUsb(_ae, false, Collections.singletonList(getView().getRoom()), getTargetHosts());
    }

    @Action(name = "usbOn")
    public void actionUsbOn(ActionEvent _ae)
    {
        Controller.activateUsb(_ae, true, Collections.singletonList(getView().getRoom()), getTargetHosts());
    }

    @Action(name = "userActions", enabled = false)
    public void actionUserActions(ActionEvent _ae)
    {
    }

    @Action(name = "webfilterAccess")
    public void actionWebfilterAccess(ActionEvent _ae)
    {
    }

    @Action(name = "webfilterOff")
    public void actionWebfilterOff(ActionEvent _ae)
    {
        Controller.activateWebfilter(_ae, false, Collections.singletonList(getView().getRoom()), getTargetHosts());
    }

    @Action(name = "webfilterOn")
    public void actionWebfilterOn(ActionEvent _ae)
    {
        Controller.activateWebfilter(_ae, true, Collections.singletonList(getView().getRoom()), getTargetHosts());
    }

    private void customizeActions()
    {
        // Beam start and stop are enabled only when RoomUtils reports the viewed room as the
        // user's own. This is checked once, when the adapter is constructed.
        getAction("beamStop").setEnabled(RoomUtils.isMyRoom(getView().getRoom()));

        getAction("beamStart").setEnabled(RoomUtils.isMyRoom(getView().getRoom()));

        getAction("examOn").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("exam_on{16}"));

        getAction("examOff").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("exam_off{16}"));

        // Formatting, the memory test and mySHNAccess all share one privilege check on
        // PRIV_MYSHN_CMD, done through the application's own SecurityManager (written fully
        // qualified, apart from java.lang.SecurityManager).
        getAction("hostFormat").setEnabled(de.norrotor.ldc.security.SecurityManager.getInstance()
                                                          .isAuthorized(Privilege.PRIV_MYSHN_CMD));

        getAction("hostMemtest").setEnabled(de.norrotor.ldc.security.SecurityManager.getInstance()
                                                           .isAuthorized(Privilege.PRIV_MYSHN_CMD));

        // The on/off pairs get a uniform icon: "ok" marks switching on and "lock" marks switching
        // off, while exam uses its own pair of icons.
        getAction("inputOn").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("ok{16}"));

        getAction("inputOff").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("lock{16}"));

        getAction("internetOn").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("ok{16}"));

        getAction("internetOff").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("lock{16}"));

        getAction("intranetOn").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("ok{16}"));

        getAction("intranetOff").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("lock{16}"));

        getAction("printerOn").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("ok{16}"));

        getAction("printerOff").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("lock{16}"));

        getAction("screenOn").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("ok{16}"));

        getAction("screenOff").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("lock{16}"));

        getAction("mySHNAccess").setEnabled(de.norrotor.ldc.security.SecurityManager.getInstance()
                                                           .isAuthorized(Privilege.PRIV_MYSHN_CMD));

        getAction("usbOn").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("ok{16}"));

        getAction("usbOff").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("lock{16}"));

        getAction("webfilterOn").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("ok{16}"));

        getAction("webfilterOff").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("lock{16}"));
    }

    @Override
    public javax.swing.Action getAction(String _actionName)
    {
        // Actions are resolved through the Application registry keyed by this adapter and the name
        // declared in @Action, so each string passed to getAction must match an annotation name.
        return Application.getAction(this, _actionName);
    }

    @Override
    public List<String> getActionQueue()
    {
        // check screen resolution and window size
        final Dimension resolution = Toolkit.getDefaultToolkit().getScreenSize();
        final Dimension windowSize = RootFrame.getInstance().getSize();

        // ActionQueue with complete functions (no submenues)
        if (ToolBarView.isFromToolBar)
        {
            // For example, a 1280-pixel screen with a 1000-pixel window falls through to
            // normalToolBarPopUp, and exactly 1024 also falls through because the comparison is
            // strict.
            if ((resolution.width > 1024) && (windowSize.width > 1024))
            {
                return Arrays.asList(ActionQueueStrings.normalToolBar);
            }
            return Arrays.asList(ActionQueueStrings.normalToolBarPopUp);
        }
        // Requests not coming from the toolbar always get the table's right-click queue,
        // regardless of screen or window size.
        return Arrays.asList(ActionQueueStrings.tableRightClick);
    }

    @Override
    public JavaBean getReferenceBean()
    {
        // The room's RoomInfo serves as the reference bean for the actions, the same object passed
        // to the beam commands.
        return getView().getRoom().getRoomInfo();
    }

    /**
     * Liefert für Aktionen die zu verwendenden Hosts.
     *
     * @return Liste der zu verwendenden Hosts.
     */
    private List<Host> getTargetHosts()
    {
        // A non-empty selection is used as given, even if none of it passes the type filter; in
        // that case the result is an empty list rather than a fallback to all hosts.
        final List<Host> selected = getView().getTable().getSelectedBeans();

        if (CollectionUtils.isEmptyCollection(selected))
        {
            // With nothing selected, every bean in the table model is a candidate; for example, a
            // room of five hosts of which two are neither computer, notebook nor netbook yields
            // three targets.
            return Filters.filterAsList(getView().getTable().getModel()
                                                 .getBeans(),
                                        new OrFilter<Host>(HostFilter.COMPUTER, HostFilter.NOTEBOOK, HostFilter.NETBOOK));
        }
        return Filters.filterAsList(selected,
                                    new OrFilter<Host>(HostFilter.COMPUTER, HostFilter.NOTEBOOK, HostFilter.NETBOOK));
    }

    /**
     * @return TableView view
     */
    public TableView getView()
    {
        return view;
    }
}
