/*
 * Serves as the MonitorView's action queue and mouse listener. Its annotated action methods are
 * looked up by name through the application's action registry, and most of them forward to the
 * shared ui Controller with this room and all of its member hosts as targets. Because
 * customizeActions runs in the constructor, getAction is already called before the constructor
 * returns. Two actions set the isFromMonitorOn flag and make the view rebuild its host tiles; a
 * double click on the monitor panel switches the room control view to symbol mode. Which toolbar
 * action list is offered depends on both the screen width and the main window width.
 */
package de.norrotor.ldc.ui.room.monitor;

import com.jgoodies.uif.application.Action;
import com.jgoodies.uif.application.Application;

import de.norrotor.ldc.domain.Beam;
import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.JavaBean;
import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.security.Privilege;
import de.norrotor.ldc.ui.main.RootFrame;
import de.norrotor.ldc.ui.room.ActionQueueStrings;
import de.norrotor.ldc.ui.room.RoomControlView;
import de.norrotor.ldc.ui.shared.adapter.ActionQueue;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MonitorViewAdapter implements ActionQueue, MouseListener
{
  /**
   * MonitorView.getCheckActive reads this as the show-all checkbox's initial selected state when
   * it first builds that checkbox; after that, each toggle of the checkbox calls one of the two
   * roomViewToMonitor actions, and those actions set this flag.
   */
  public boolean isFromMonitorOn = false;

  private final MonitorView roomView;

  /**
   * Package-private; MonitorView.getAdapter creates the single adapter for a view lazily and
   * passes itself in.
   */
  MonitorViewAdapter(final MonitorView _roomView)
  {
    super();
    this.roomView = _roomView;
    this.customizeActions();
  }

  /**
   * Starts disabled; customizeActions enables it only when this session's host is a member of the
   * room.
   */
  @Action(name = "beamStart", enabled = false)
  public void actionBeamStart(final ActionEvent _ae)
  {
    // The beam sends to every room member as a client, with this session's host acting as proxy.
    final Beam beam = new Beam();
    beam.setClients(this.getRoomView().getRoom().getMember());
    beam.setProxy(Session.getInstance().getThisHost());
    de.norrotor.ldc.ui.Controller.beamStart(_ae, this.getRoomView().getRoom().getRoomInfo(), beam);
  }

  @Action(name = "beamStop", enabled = false)
  public void actionBeamStop(final ActionEvent _ae)
  {
    de.norrotor.ldc.ui.Controller.beamStop(_ae, this.getRoomView().getRoom().getRoomInfo());
  }

  @Action(name = "examAccess")
  public void actionExamAccess(@SuppressWarnings("unused") final ActionEvent _ae)
  {
  }

  @Action(name = "examOff")
  public void actionExamOff(final ActionEvent _ae)
  {
    // The room is wrapped in a one-element list, and every member of the room is a target, not
    // only the hosts that currently have tiles.
    de.norrotor.ldc.ui.Controller.examOff(_ae, Collections.singletonList(this.getRoomView().getRoom()), this.getTargetHosts());
  }

  @Action(name = "examOn")
  public void actionExamOn(final ActionEvent _ae)
  {
    de.norrotor.ldc.ui.Controller.examOn(_ae, Collections.singletonList(this.getRoomView().getRoom()), this.getTargetHosts());
  }

  @Action(name = "hostFormat")
  public void actionHostFormat(final ActionEvent _ae)
  {
    de.norrotor.ldc.ui.Controller.hostFormat(_ae, this.getTargetHosts());
  }

  @Action(name = "hostLogoff")
  public void actionHostLogoff(final ActionEvent _ae)
  {
    de.norrotor.ldc.ui.Controller.hostSoftLogoff(_ae, this.getTargetHosts());
  }

  @Action(name = "hostLogoffToolbar")
  public void actionHostLogoffToolbar(final ActionEvent _ae)
  {
    // The toolbar variant makes the same call as the menu action above.
    de.norrotor.ldc.ui.Controller.hostSoftLogoff(_ae, this.getTargetHosts());
  }

  @Action(name = "hostMemtest")
  public void actionHostMemtest(final ActionEvent _ae)
  {
    de.norrotor.ldc.ui.Controller.hostMemtest(_ae, this.getTargetHosts());
  }

  @Action(name = "hostPower")
  public void actionHostPower(
                final @SuppressWarnings("unused") ActionEvent _ae)
  {
  }

  @Action(name = "hostReboot")
  public void actionHostReboot(final ActionEvent _ae)
  {
    de.norrotor.ldc.ui.Controller.hostSoftReboot(_ae, this.getTargetHosts());
  }

  @Action(name = "hostRebootToolbar")
  public void actionHostRebootToolbar(final ActionEvent _ae)
  {
    de.norrotor.ldc.ui.Controller.hostSoftReboot(_ae, this.getTargetHosts());
  }

  @Action(name = "hostReset")
  public void actionHostReset(final ActionEvent _ae)
  {
    de.norrotor.ldc.ui.Controller.hostReset(_ae, this.getTargetHosts());
  }

  @Action(name = "hostShutdown")
  public void actionHostShutdown(final ActionEvent _ae)
  {
    de.norrotor.ldc.ui.Controller.hostShutdown(_ae, this.getTargetHosts());
  }

  @Action(name = "hostShutdownToolbar")
  public void actionHostShutdownToolbar(final ActionEvent _ae)
  {
    de.norrotor.ldc.ui.Controller.hostShutdown(_ae, this.getTargetHosts());
  }

  @Action(name = "hostWake")
  public void actionHostWake(final ActionEvent _ae)
  {
    de.norrotor.ldc.ui.Controller.hostWake(_ae, this.getTargetHosts());
  }

  @Action(name = "hostWakeToolbar")
  public void actionHostWakeToolbar(final ActionEvent _ae)
  {
    de.norrotor.ldc.ui.Controller.hostWake(_ae, this.getTargetHosts());
  }

  @Action(name = "inputAccess")
  public void actionInputAccess(@SuppressWarnings("unused") final ActionEvent _ae)
  {
  }

  @Action(name = "inputOff")
  public void actionInputOff(final ActionEvent _ae)
  {
    de.norrotor.ldc.ui.Controller.activateInput(_ae, false, Collections.singletonList(this.getRoomView().getRoom()), this.getTargetHosts());
  }

  @Action(name = "inputOn")
  public void actionInputOn(final ActionEvent _ae)
  {
    de.norrotor.ldc.ui.Controller.activateInput(_ae, true, Collections.singletonList(this.getRoomView().getRoom()), this.getTargetHosts());
  }

  @Action(name = "internetAccess")
  public void actionInternetAccess(@SuppressWarnings("unused") final ActionEvent _ae)
  {
  }

  @Action(name = "internetOff")
  public void actionInternetOff(final ActionEvent _ae)
  {
    de.norrotor.ldc.ui.Controller.activateInternet(_ae, false, Collections.singletonList(this.getRoomView().getRoom()), this.getTargetHosts());
  }

  @Action(name = "internetOn")
  public void actionInternetOn(final ActionEvent _ae)
  {
    de.norrotor.ldc.ui.Controller.activateInternet(_ae, true, Collections.singletonList(this.getRoomView().getRoom()), this.getTargetHosts());
  }

  @Action(name = "intranetAccess")
  public void actionIntranetAccess(@SuppressWarnings("unused") final ActionEvent _ae)
  {
  }

  @Action(name = "intranetOff")
  public void actionIntranetOff(final ActionEvent _ae)
  {
    de.norrotor.ldc.ui.Controller.activateIntranet(_ae, false, Collections.singletonList(this.getRoomView().getRoom()), this.getTargetHosts());
  }

  @Action(name = "intranetOn")
  public void actionIntranetOn(final ActionEvent _ae)
  {
    de.norrotor.ldc.ui.Controller.activateIntranet(_ae, true, Collections.singletonList(this.getRoomView().getRoom()), this.getTargetHosts());
  }

  @Action(name = "mySHNAccess")
  public void actionMySHNAccess(@SuppressWarnings("unused") final ActionEvent _ae)
  {
  }

  @Action(name = "printerAccess")
  public void actionPrinterAccess(@SuppressWarnings("unused") final ActionEvent _ae)
  {
  }

  @Action(name = "printerOff")
  public void actionPrinterOff(final ActionEvent _ae)
  {
    de.norrotor.ldc.ui.Controller.activatePrinter(_ae, false, Collections.singletonList(this.getRoomView().getRoom()), this.getTargetHosts());
  }

  @Action(name = "printerOn")
  public void actionPrinterOn(final ActionEvent _ae)
  {
    de.norrotor.ldc.ui.Controller.activatePrinter(_ae, true, Collections.singletonList(this.getRoomView().getRoom()), this.getTargetHosts());
  }

  @Action(name = "roomViewAccess")
  public void actionRoomViewAccess(@SuppressWarnings("unused") final ActionEvent _ae)
  {
  }

  /**
   * The checkbox listener calls this when the checkbox becomes selected. setViews(null) forces
   * getViews to build a new tile list, and that rebuild also interrupts each host's old Controller
   * thread and starts a new one. Without the reset, refillPanel would reuse the old filtered list.
   * With the box selected, the new list holds every computer, notebook and netbook except the
   * local host.
   */
  @Action(name = "roomViewToMonitor")
  public void actionRoomViewToMonitor()
  {
    this.isFromMonitorOn = false;
    this.roomView.setViews(null);
    this.roomView.refillPanel(this.roomView.getViews());
  }

  /**
   * Called when the checkbox is deselected. The rebuilt list then keeps only hosts that are
   * powered on and have at least one student or local user; a host with no such user gets no tile,
   * though its Controller is still restarted.
   */
  @Action(name = "roomViewToMonitorOn")
  public void actionRoomViewToMonitorOn()
  {
    this.isFromMonitorOn = true;
    this.roomView.setViews(null);
    this.roomView.refillPanel(this.roomView.getViews());
  }

  @Action(name = "roomViewToSymbol")
  public void actionRoomViewToSymbol(
                @SuppressWarnings("unused") final ActionEvent _ae)
  {
    // Hands the display over to the room control view's symbol mode; this view itself is left as
    // it is.
    RoomControlView.getInstance().setType(RoomControlView.Type.SYMBOL);
  }

  @Action(name = "roomViewToTable")
  public void actionRoomViewToTable(
                @SuppressWarnings("unused") final ActionEvent _ae)
  {
    RoomControlView.getInstance().setType(RoomControlView.Type.TABLE);
  }

  @Action(name = "screenAccess")
  public void actionScreenAccess(@SuppressWarnings("unused") final ActionEvent _ae)
  {
  }

  @Action(name = "screenOff")
  public void actionScreenOff(final ActionEvent _ae)
  {
    de.norrotor.ldc.ui.Controller.activateScreen(_ae, false, Collections.singletonList(this.getRoomView().getRoom()), this.getTargetHosts());
  }

  @Action(name = "screenOn")
  public void actionScreenOn(final ActionEvent _ae)
  {
    de.norrotor.ldc.ui.Controller.activateScreen(_ae, true, Collections.singletonList(this.getRoomView().getRoom()), this.getTargetHosts());
  }

  @Action(name = "usbAccess")
  public void actionUsbAccess(@SuppressWarnings("unused") final ActionEvent _ae)
  {
  }

  @Action(name = "usbOff")
  public void actionUsbOff(final ActionEvent _ae)
  {
    de.norrotor.ldc.ui.Controller.activateUsb(_ae, false, Collections.singletonList(this.getRoomView().getRoom()), this.getTargetHosts());
  }

  @Action(name = "usbOn")
  public void actionUsbOn(final ActionEvent _ae)
  {
    de.norrotor.ldc.ui.Controller.activateUsb(_ae, true, Collections.singletonList(this.getRoomView().getRoom()), this.getTargetHosts());
  }

  @Action(name = "userActions", enabled = false)
  public void actionUserActions(@SuppressWarnings("unused") final ActionEvent _ae)
  {
  }

  @Action(name = "webfilterAccess")
  public void actionWebfilterAccess(
                @SuppressWarnings("unused") final ActionEvent _ae)
  {
  }

  @Action(name = "webfilterOff")
  public void actionWebfilterOff(final ActionEvent _ae)
  {
    de.norrotor.ldc.ui.Controller.activateWebfilter(_ae, false, Collections.singletonList(this.getRoomView().getRoom()), this.getTargetHosts());
  }

  @Action(name = "webfilterOn")
  public void actionWebfilterOn(final ActionEvent _ae)
  {
    de.norrotor.ldc.ui.Controller.activateWebfilter(_ae, true, Collections.singletonList(this.getRoomView().getRoom()), this.getTargetHosts());
  }

  /**
   * Customizes the actions' enabled states and icons.
   */
  private void customizeActions()
  {
    // beamStart and beamStop share one condition: this session's host must belong to the room.
    this.getAction("beamStart").setEnabled(this.getRoomView().getRoom().containsMember(
                  Session.getInstance().getThisHost()));
    this.getAction("beamStop").setEnabled(this.getRoomView().getRoom().containsMember(
                  Session.getInstance().getThisHost()));
    // "SmallIcon" is the Swing Action.SMALL_ICON key. Every On action gets the ok icon and every
    // Off action gets the lock icon.
    this.getAction("examOn").putValue("SmallIcon", IconUtils.getPNG("ok{16}"));
    this.getAction("examOff").putValue("SmallIcon", IconUtils.getPNG("lock{16}"));
    // Format, memtest and the mySHN access entry are enabled only if the current user holds
    // PRIV_MYSHN_CMD. This is checked once, when the adapter is built.
    this.getAction("hostFormat").setEnabled(de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_MYSHN_CMD));
    this.getAction("hostMemtest").setEnabled(de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_MYSHN_CMD));
    this.getAction("inputOn").putValue("SmallIcon", IconUtils.getPNG("ok{16}"));
    this.getAction("inputOff").putValue("SmallIcon", IconUtils.getPNG("lock{16}"));
    this.getAction("internetOn").putValue("SmallIcon", IconUtils.getPNG("ok{16}"));
    this.getAction("internetOff").putValue("SmallIcon", IconUtils.getPNG("lock{16}"));
    this.getAction("intranetOn").putValue("SmallIcon", IconUtils.getPNG("ok{16}"));
    this.getAction("intranetOff").putValue("SmallIcon", IconUtils.getPNG("lock{16}"));
    this.getAction("printerOn").putValue("SmallIcon", IconUtils.getPNG("ok{16}"));
    this.getAction("printerOff").putValue("SmallIcon", IconUtils.getPNG("lock{16}"));
    this.getAction("screenOn").putValue("SmallIcon", IconUtils.getPNG("ok{16}"));
    this.getAction("screenOff").putValue("SmallIcon", IconUtils.getPNG("lock{16}"));
    this.getAction("mySHNAccess").setEnabled(de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_MYSHN_CMD));
    this.getAction("usbOn").putValue("SmallIcon", IconUtils.getPNG("ok{16}"));
    this.getAction("usbOff").putValue("SmallIcon", IconUtils.getPNG("lock{16}"));
    this.getAction("webfilterOn").putValue("SmallIcon", IconUtils.getPNG("ok{16}"));
    this.getAction("webfilterOff").putValue("SmallIcon", IconUtils.getPNG("lock{16}"));
  }

  @Override
  public javax.swing.Action getAction(final String _actionName)
  {
    return Application.getAction(this, _actionName);
  }

  @Override
  public List<String> getActionQueue()
  {
    // Both widths must exceed 1024 for the normal toolbar. For example, a 1920-wide screen with a
    // 1000-wide window gets the popup variant, and a width of exactly 1024 does too. Because the
    // check runs on each call, the result follows the current window size.
    final Dimension resolution = Toolkit.getDefaultToolkit().getScreenSize();
    final Dimension windowSize = RootFrame.getInstance().getSize();
    if(resolution.width > 1024 && windowSize.width > 1024)
    {
      return Arrays.asList(ActionQueueStrings.normalToolBar);
    }
    return Arrays.asList(ActionQueueStrings.normalToolBarPopUp);
  }

  @Override
  public JavaBean getReferenceBean()
  {
    // The room's info bean is the reference for every action of this queue.
    return this.roomView.getRoom().getRoomInfo();
  }

  /**
   * @return the actual room view.
   */
  MonitorView getRoomView()
  {
    return this.roomView;
  }

  /**
   * Builds the list of target hosts for all actions to be performed on.<br>
   * <br>
   *
   * @return the list containing all target hosts.
   */
  private List<Host> getTargetHosts()
  {
    // Returns the room's full member list. MonitorView drops the local host and non-computer hosts
    // when it builds tiles, but every action here still targets all members.
    return this.getRoomView().getRoom().getMember();
  }

  @Override
  public void mouseClicked(final MouseEvent _e)
  {
    // Any click count of two or more switches the view, so a triple click does too.
    if(_e.getClickCount() >= 2)
    {
      RoomControlView.getInstance().setType(RoomControlView.Type.SYMBOL);
    }
  }

  @Override
  public void mouseEntered(final MouseEvent _e)
  {
    // Not required when using a mouse listener
  }

  @Override
  public void mouseExited(final MouseEvent _e)
  {
    // Not required when using a mouse listener
  }

  @Override
  public void mousePressed(final MouseEvent _e)
  {
    // Not required when using a mouse listener
  }

  @Override
  public void mouseReleased(final MouseEvent _e)
  {
    // Not required when using a mouse listener
  }
}
