/*
 * Backs the room overview table: named actions for the menus, popups and toolbar forward their
 * work to Controller, or switch the RoomControlView display type. The constructor runs
 * customizeActions once to set starting icons and privilege-based enabled states. valueChanged
 * then recomputes every enabled state and toolbar icon from the selected row count and the current
 * privileges whenever the table selection changes. getActionQueue returns the ordered action names
 * for the menu, with a different power section when ToolBarView.isFromToolBar is set. Enter and
 * double-click write rooms into the Session selection, but only after roomSelectionAllowed checks
 * which admins or teachers are shown on each room's hosts.
 */
package de.norrotor.ldc.ui.room.overview;

import com.jgoodies.uif.application.Action;
import com.jgoodies.uif.application.Application;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.Role;
import de.norrotor.ldc.domain.Room;
import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.filter.RoleFilter;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.security.Privilege;
import de.norrotor.ldc.security.SecurityManager;
import de.norrotor.ldc.ui.Controller;
import de.norrotor.ldc.ui.main.ToolBarView;
import de.norrotor.ldc.ui.manage.room.room.DefaultRoomTableAdapter;
import de.norrotor.ldc.ui.room.RoomControlView;
import de.norrotor.utils.logging.LogUtils;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.event.ListSelectionEvent;

/**
 * Adapter for the {@link RoomOverview} instance.
 */
public class RoomOverviewAdapter extends DefaultRoomTableAdapter {

  /**
   * Used only by mouseClicked, to reach the control view when a double-clicked room is already in
   * the session selection.
   */
  private final RoomOverview roomOverview;

  /**
   * customizeActions runs here, so icons and privilege-based enabled states exist before the first
   * selection event; the next valueChanged call overwrites the enabled states with selection-aware
   * ones.
   */
  RoomOverviewAdapter(final RoomOverview _roomOverview) {
    roomOverview = _roomOverview;
    customizeActions();
  }

  /**
   * The menu action and its toolbar twin below call the same Controller method; they are kept as
   * separate names because only the toolbar variants get large icons, both in customizeActions and
   * in valueChanged.
   */
  @Action(name = "hostLogoff", enabled = false)
  public void actionHostLogoff(final ActionEvent _ae) {

    Controller.hostSoftLogoff(_ae, getIndirectSelectedHosts());
  }

  @Action(name = "hostLogoffToolbar", enabled = false)
  public void actionHostLogoffToolbar(final ActionEvent _ae) {

    Controller.hostSoftLogoff(_ae, getIndirectSelectedHosts());
  }

  /**
   * Unlike most actions here, the annotation leaves this one enabled by default; customizeActions
   * then sets it from PRIV_MYSHN_CMD alone, and valueChanged adds the row-selection condition.
   */
  @Action(name = "hostMemtest")
  public void actionHostMemtest(final ActionEvent _ae) {

    Controller.hostMemtest(_ae, getTargetHosts());
  }

  /**
   * The body is empty, so choosing this entry runs nothing here; getActionQueue lists it first in
   * the non-toolbar power group, and valueChanged manages its icon and enabled state.
   */
  @Action(name = "hostPower", enabled = false)
  public void actionHostPower(final ActionEvent _ae) {

  }

  @Action(name = "hostReboot", enabled = false)
  public void actionHostReboot(final ActionEvent _ae) {

    Controller.hostSoftReboot(_ae, getIndirectSelectedHosts());
  }

  @Action(name = "hostRebootToolbar", enabled = false)
  public void actionHostRebootToolbar(final ActionEvent _ae) {

    Controller.hostSoftReboot(_ae, getIndirectSelectedHosts());
  }

  @Action(name = "hostFormat", enabled = false)
  public void actionHostReinit(final ActionEvent _ae) {

    Controller.hostFormat(_ae, getIndirectSelectedHosts());
  }

  /**
   * Goes through getTargetHosts, as hostMemtest does, while the other host commands call
   * getIndirectSelectedHosts directly; both paths currently give the same list.
   */
  @Action(name = "hostReset", enabled = false)
  public void actionHostReset(final ActionEvent _ae) {

    Controller.hostReset(_ae, getTargetHosts());
  }

  @Action(name = "hostShutdown", enabled = false)
  public void actionHostShutdown(final ActionEvent _ae) {

    Controller.hostShutdown(_ae, getIndirectSelectedHosts());
  }

  @Action(name = "hostShutdownToolbar", enabled = false)
  public void actionHostShutdownToolbar(final ActionEvent _ae) {

    Controller.hostShutdown(_ae, getIndirectSelectedHosts());
  }

  @Action(name = "hostWake", enabled = false)
  public void actionHostWake(final ActionEvent _ae) {

    Controller.hostWake(_ae, getIndirectSelectedHosts());
  }

  @Action(name = "hostWakeToolbar", enabled = false)
  public void actionHostWakeToolbar(final ActionEvent _ae) {

    Controller.hostWake(_ae, getIndirectSelectedHosts());
  }

  /**
   * Passes the selected room beans and the hosts from getIndirectSelectedHosts, with true to
   * switch on; intranetOff below makes the same call with false.
   */
  @Action(name = "intranetOn", enabled = false)
  public void actionIntarnetOn(final ActionEvent _ae) {

    Controller.activateIntranet(_ae, true, getTable().getSelectedBeans(), getIndirectSelectedHosts());
  }

  /**
   * Has an empty body like the other *Access actions; in getActionQueue each of them opens a popup
   * group, followed by its On and Off entries.
   */
  @Action(name = "internetAccess", enabled = false)
  public void actionInternetAccess(final ActionEvent _ae) {

  }

  @Action(name = "internetOff", enabled = false)
  public void actionInternetOff(final ActionEvent _ae) {

    // The internet, printer, USB and webfilter On/Off pairs all follow one pattern: the same
    // Controller method with the same room and host arguments, differing only in the boolean.
    Controller.activateInternet(_ae, false, getTable().getSelectedBeans(), getIndirectSelectedHosts());
  }

  @Action(name = "internetOn", enabled = false)
  public void actionInternetOn(final ActionEvent _ae) {

    Controller.activateInternet(_ae, true, getTable().getSelectedBeans(), getIndirectSelectedHosts());
  }

  @Action(name = "intranetAccess", enabled = false)
  public void actionIntranetAccess(final ActionEvent _ae) {

  }

  @Action(name = "intranetOff", enabled = false)
  public void actionIntranetOff(final ActionEvent _ae) {

    Controller.activateIntranet(_ae, false, getTable().getSelectedBeans(), getIndirectSelectedHosts());
  }

  @Action(name = "mySHNAccess", enabled = false)
  public void actionMySHNAccess(final ActionEvent _ae) {

  }

  @Action(name = "printerAccess", enabled = false)
  public void actionPrinterAccess(final ActionEvent _ae) {

  }

  @Action(name = "printerOff", enabled = false)
  public void actionPrinterOff(final ActionEvent _ae) {

    Controller.activatePrinter(_ae, false, getTable().getSelectedBeans(), getIndirectSelectedHosts());
  }

  @Action(name = "printerOn", enabled = false)
  public void actionPrinterOn(final ActionEvent _ae) {

    Controller.activatePrinter(_ae, true, getTable().getSelectedBeans(), getIndirectSelectedHosts());
  }

  @Action(name = "roomViewAccess")
  public void actionRoomViewAccess(final ActionEvent _ae) {

  }

  /**
   * The three view-switch actions need no selection, so their annotations keep the default enabled
   * state; each changes the type on the RoomControlView singleton.
   */
  @Action(name = "roomViewToMonitor")
  public void actionRoomViewToMonitor(final ActionEvent _ae) {

    RoomControlView.getInstance().setType(RoomControlView.Type.MONITOR);
  }

  @Action(name = "roomViewToSymbol")
  public void actionRoomViewToSymbol(final ActionEvent _ae) {

    RoomControlView.getInstance().setType(RoomControlView.Type.SYMBOL);
  }

  @Action(name = "roomViewToTable")
  public void actionRoomViewToTable(final ActionEvent _ae) {

    RoomControlView.getInstance().setType(RoomControlView.Type.TABLE);
  }

  @Action(name = "usbAccess", enabled = false)
  public void actionUsbAccess(final ActionEvent _ae) {

  }

  @Action(name = "usbOff", enabled = false)
  public void actionUsbOff(final ActionEvent _ae) {

    Controller.activateUsb(_ae, false, getTable().getSelectedBeans(), getIndirectSelectedHosts());
  }

  @Action(name = "usbOn", enabled = false)
  public void actionUsbOn(final ActionEvent _ae) {

    Controller.activateUsb(_ae, true, getTable().getSelectedBeans(), getIndirectSelectedHosts());
  }

  @Action(name = "webfilterAccess", enabled = false)
  public void actionWebfilterAccess() {

  }

  @Action(name = "webfilterOff", enabled = false)
  public void actionWebfilterOff(final ActionEvent _ae) {

    Controller.activateWebfilter(_ae, false, getTable().getSelectedBeans(), getIndirectSelectedHosts());
  }

  @Action(name = "webfilterOn", enabled = false)
  public void actionWebfilterOn(final ActionEvent _ae) {

    Controller.activateWebfilter(_ae, true, getTable().getSelectedBeans(), getIndirectSelectedHosts());
  }

  /**
   * The first block sets privilege-only enabled states for hostFormat, hostMemtest and
   * mySHNAccess, plus small menu icons with "ok" for every On action and "lock" for every Off
   * action. The second block gives the toolbar actions their inactive 32-pixel icons, because
   * nothing is selected yet.
   */
  private void customizeActions() {

    // Enabled states and menu icons
    getAction("hostFormat").setEnabled(SecurityManager.getInstance().isAuthorized(Privilege
        .PRIV_MYSHN_CMD));
    getAction("hostMemtest").setEnabled(SecurityManager.getInstance().isAuthorized(Privilege
        .PRIV_MYSHN_CMD));
    // "SmallIcon" is the value of Swing's Action.SMALL_ICON key, so these icons appear on menu
    // items rather than on toolbar buttons.
    getAction("internetOn").putValue("SmallIcon", (IconUtils.getPNG("ok{16}")));
    getAction("internetOff").putValue("SmallIcon", (IconUtils.getPNG("lock{16}")));
    getAction("intranetOn").putValue("SmallIcon", (IconUtils.getPNG("ok{16}")));
    getAction("intranetOff").putValue("SmallIcon", (IconUtils.getPNG("lock{16}")));
    getAction("printerOn").putValue("SmallIcon", (IconUtils.getPNG("ok{16}")));
    getAction("printerOff").putValue("SmallIcon", (IconUtils.getPNG("lock{16}")));
    getAction("mySHNAccess").setEnabled(SecurityManager.getInstance().isAuthorized(Privilege
        .PRIV_MYSHN_CMD));
    getAction("usbOn").putValue("SmallIcon", (IconUtils.getPNG("ok{16}")));
    getAction("usbOff").putValue("SmallIcon", (IconUtils.getPNG("lock{16}")));
    getAction("webfilterOn").putValue("SmallIcon", (IconUtils.getPNG("ok{16}")));
    getAction("webfilterOff").putValue("SmallIcon", (IconUtils.getPNG("lock{16}")));

    // Toolbar icons
    Application.getAction(this, "internetAccess").putValue("SwingLargeIconKey", (IconUtils.getPNG
        ("internetdeact{32}")));
    // "SwingLargeIconKey" is the value of Swing's Action.LARGE_ICON_KEY, which toolbar buttons
    // show; these inactive icon names must match the ones valueChanged sets when the selection
    // becomes empty.
    Application.getAction(this, "intranetAccess").putValue("SwingLargeIconKey", (IconUtils.getPNG
        ("intranetdeact{32}")));
    Application.getAction(this, "printerAccess").putValue("SwingLargeIconKey", (IconUtils.getPNG
        ("printerdeact{32}")));
    Application.getAction(this, "usbAccess").putValue("SwingLargeIconKey", (IconUtils.getPNG
        ("usbdeact{32}")));
    Application.getAction(this, "webfilterAccess").putValue("SwingLargeIconKey", (IconUtils.getPNG
        ("webfilterdeact{32}")));
    // hostPower gets an inactive large icon as well, even though it is not in the toolbar branch
    // of getActionQueue; valueChanged swaps it between host and hostdeact.
    Application.getAction(this, "hostPower").putValue("SwingLargeIconKey", (IconUtils.getPNG(
            "hostdeact{32}")));
    Application.getAction(this, "hostLogoffToolbar").putValue("SwingLargeIconKey", (IconUtils.getPNG
        ("logoff_toolbar_deact{32}")));
    Application.getAction(this, "hostRebootToolbar").putValue("SwingLargeIconKey", (IconUtils.getPNG
        ("reboot_toolbar_deact{32}")));
    Application.getAction(this, "hostShutdownToolbar").putValue("SwingLargeIconKey", (IconUtils.getPNG
        ("shutdown_toolbar_deact{32}")));
    Application.getAction(this, "hostWakeToolbar").putValue("SwingLargeIconKey", (IconUtils.getPNG
        ("wake_toolbar_deact{32}")));
  }

  /**
   * The flag is read on every call, so the result depends on whatever ToolBarView last set. Both
   * branches share the five access groups, each bracketed by popupAndPopupBegin/popupAndPopupEnd
   * and followed by a localized label. The toolbar branch then lists the four *Toolbar host
   * actions flat. The other branch wraps hostPower and five host actions in one more popup group.
   */
  @Override
  public List<String> getActionQueue() {

    // This determines how the menu is built.

    if (ToolBarView.isFromToolBar) {
      // Arrays.asList returns a fixed-size list, so callers cannot add or remove entries; the
      // localized labels are looked up anew each time this runs.
      return Arrays.asList(
          "popupAndPopupBegin",
          "internetAccess",
          "internetOn",
          "internetOff",
          "popupAndPopupEnd",
          "popupAndPopupBegin",
          "webfilterAccess",
          "webfilterOn",
          "webfilterOff",
          "popupAndPopupEnd",
          "popupAndPopupBegin",
          "intranetAccess",
          "intranetOn",
          "intranetOff",
          "popupAndPopupEnd",
          "popupAndPopupBegin",
          "printerAccess",
          "printerOn",
          "printerOff",
          "popupAndPopupEnd",
          "popupAndPopupBegin",
          "usbAccess",
          "usbOn",
          "usbOff",
          "popupAndPopupEnd",
          I18N.getLocalizedString("toolbar.label.access"),
          "separator",
          "hostWakeToolbar",
          "hostShutdownToolbar",
          "hostRebootToolbar",
          "hostLogoffToolbar",
          I18N.getLocalizedString("toolbar.label.power"),
          "end");
    } else {
      return Arrays.asList(
          "popupAndPopupBegin",
          "internetAccess",
          "internetOn",
          "internetOff",
          "popupAndPopupEnd",
          "popupAndPopupBegin",
          "webfilterAccess",
          "webfilterOn",
          "webfilterOff",
          "popupAndPopupEnd",
          "popupAndPopupBegin",
          "intranetAccess",
          "intranetOn",
          "intranetOff",
          "popupAndPopupEnd",
          "popupAndPopupBegin",
          "printerAccess",
          "printerOn",
          "printerOff",
          "popupAndPopupEnd",
          "popupAndPopupBegin",
          "usbAccess",
          "usbOn",
          "usbOff",
          "popupAndPopupEnd",
          I18N.getLocalizedString("toolbar.label.access"),
          "separator",
          "popupAndPopupBegin",
          "hostPower",
          "hostWake",
          "hostShutdown",
          "hostReboot",
          "hostLogoff",
          "popupAndPopupEnd",
          I18N.getLocalizedString("toolbar.label.power"),
          "end");
    }
  }

  /**
   * Adds no filtering and returns the same list as getIndirectSelectedHosts; hostMemtest and
   * hostReset call this method.
   */
  private List<Host> getTargetHosts() {

    return getIndirectSelectedHosts();
  }

  /**
   * Enter replaces the session selection with the whole table selection, all or nothing. If any
   * selected room fails roomSelectionAllowed, the session is left unchanged and a severe message
   * is logged. An empty selection passes the check and is stored as an empty list.
   */
  @Override
  public void keyReleased(final KeyEvent _ke) {

    if (KeyEvent.VK_ENTER == _ke.getKeyCode()) {
      final List<Room> selected = getTable().getSelectedBeans();
      if (!roomSelectionAllowed(selected)) {
        // The key is built from two concatenated literals; the result is the single key
        // "logging.room.selection.not_allowed".
        LogUtils.getLogger(getClass()).severe(I18N.getLocalizedString("logging.room.selection" + ".not_allowed"));
        return;
      }
      Session.getInstance().setSelectedRooms(selected);
    }
  }


  /**
   * A click count of two or more counts as a double click. Unlike Enter, it adds to the existing
   * session selection instead of replacing it. Example: the session holds [A]; double-clicking B
   * stores [A, B], and double-clicking A afterwards calls showRoom(A) and leaves the session as it
   * is.
   */
  @Override
  public void mouseClicked(final MouseEvent _me) {

    if (_me.getClickCount() >= 2) {
      final Room selected = getTable().getSelectedBean();
      if (null == selected) {
        return;
      }
      if (!roomSelectionAllowed(Collections.singletonList(selected))) {
        LogUtils.getLogger(getClass()).severe(I18N.getLocalizedString("logging.room.selection" + ".not_allowed"));
        return;
      }
      final List<Room> current = Session.getInstance().getSelectedRooms();
      // Builds a new list, so the list the session returned is never modified in place; a null
      // session selection is treated as empty.
      final List<Room> rooms = new ArrayList<>();
      if (null != current) {
        rooms.addAll(current);
      }
      // contains relies on Room.equals, so an equal room already in the session counts as present
      // even if it is a different instance.
      if (rooms.contains(selected)) {
        roomOverview.getControlView().showRoom(selected);
      } else {
        rooms.add(selected);
        Session.getInstance().setSelectedRooms(rooms);
      }
    }
  }

  /**
   * A logical AND over all rooms that stops at the first refusal; an empty collection yields true.
   */
  private boolean roomSelectionAllowed(final Collection<Room> _rooms) {

    boolean allowed = true;
    for (final Room room : _rooms) {
      allowed &= roomSelectionAllowed(room);
      if (!allowed) {
        break;
      }
    }
    return allowed;
  }

  /**
   * Administrators may always select a room. For anyone else, selecting is prohibited if one of the
   * hosts shows an administrator or teacher who is not me, unless one of the hosts shows me as well.
   *
   * @param _room The room in question.
   *
   * @return {@code True} if selecting is allowed; {@code false} otherwise.
   */
  private boolean roomSelectionAllowed(final Room _room) {

    // With no logged-in user, every room is refused, and so Enter and double-click change nothing.
    final User thisUser = Session.getInstance().getThisUser();
    if (null == thisUser) {
      return false;
    }
    final Role thisRole = thisUser.getRole();
    if (RoleFilter.isAdmin(thisRole)) {
      return true;
    }
    boolean meFound = false;
    boolean otherFound = false;
    // A room with a null member list has no host to block it and is allowed.
    final List<Host> hosts = _room.getMember();
    if (null == hosts) {
      return true;
    }
    for (final Host host : hosts) {
      final List<User> users = host.getHostInfo().getUsers();
      if (null == users) {
        continue;
      }
      for (final User user : users) {
        // Only users whose role is admin or teacher affect the outcome; all other users on a host
        // are ignored.
        if (RoleFilter.isAdmin(user.getRole()) || RoleFilter.isTeacher(user.getRole())) {
          if (thisUser.equals(user)) {
            meFound = true;
          } else {
            otherFound = true;
          }
        }
        // Once both flags are set, the result can no longer change, so both loops exit early.
        if (meFound && otherFound) {
          break;
        }
      }
      if (meFound && otherFound) {
        break;
      }
    }
    // Example: the hosts show teacher B only, so otherFound is true and meFound false, giving
    // false. If they show B and the current user, the result is true. If they show no admin or
    // teacher, otherFound stays false and the result is true.
    return otherFound ? meFound : true;
  }

  @Override
  public void valueChanged(final ListSelectionEvent _le) {

    // This method is invoked upon changes in the table selection.

    int selectedRowCount = getTable().getSelectedRowCount();

    // Set host power icon and enabled state
    if (selectedRowCount > 0) {
      // Every branch here keys off selectedRowCount > 0: a non-empty selection gets the active
      // icon, and an empty one gets the deact icon that customizeActions used at startup.
      Application.getAction(this, "hostPower").putValue("SwingLargeIconKey", IconUtils.getPNG("host{32}"));
    } else {
      Application.getAction(this, "hostPower").putValue("SwingLargeIconKey", IconUtils.getPNG
          ("hostdeact{32}"));
    }
    // Each single host action needs at least one selected row and its own privilege; with zero
    // rows, every action in this method is disabled whatever the user's privileges.
    Application.getAction(this, "hostLogoff").setEnabled(
        selectedRowCount > 0 && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_HOST_LOGOFF));
    // hostPower is enabled if any one of the logoff, reboot or shutdown privileges is held; wake
    // and reset do not count toward it.
    Application.getAction(this, "hostPower").setEnabled(
          selectedRowCount > 0 && (SecurityManager.getInstance().isAuthorized(Privilege.PRIV_HOST_LOGOFF)
                                || SecurityManager.getInstance().isAuthorized(Privilege.PRIV_HOST_REBOOT)
                                || SecurityManager.getInstance().isAuthorized(Privilege.PRIV_HOST_SHUTDOWN)));
    Application.getAction(this, "hostReboot").setEnabled(
        selectedRowCount > 0 && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_HOST_REBOOT));
    // hostReset has no toolbar twin and no icon swap; only its enabled state is managed here.
    Application.getAction(this, "hostReset").setEnabled(
        selectedRowCount > 0 && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_HOST_RESET));
    // This overrides the selection-free state that customizeActions set for hostFormat and
    // hostMemtest, so from now on they also need a selected row.
    Application.getAction(this, "hostFormat").setEnabled(
        selectedRowCount > 0 && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_MYSHN_CMD));
    Application.getAction(this, "hostMemtest").setEnabled(
        selectedRowCount > 0 && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_MYSHN_CMD));
    Application.getAction(this, "hostShutdown").setEnabled(
        selectedRowCount > 0 && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_HOST_SHUTDOWN));
    Application.getAction(this, "hostWake").setEnabled(
        selectedRowCount > 0 && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_HOST_WAKE));

    // Toolbar icons and their enabled state
    if (selectedRowCount > 0) {
      // Each toolbar twin gets the same enabled rule as its menu counterpart, plus an active or
      // deact icon that follows the selection.
      Application.getAction(this, "hostLogoffToolbar").putValue("SwingLargeIconKey",
          (IconUtils.getPNG("logoff_toolbar{32}")));
    } else {
      Application.getAction(this, "hostLogoffToolbar").putValue("SwingLargeIconKey",
          (IconUtils.getPNG("logoff_toolbar_deact{32}")));
    }
    Application.getAction(this, "hostLogoffToolbar").setEnabled(
        selectedRowCount > 0 && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_HOST_LOGOFF));

    if (selectedRowCount > 0) {
      Application.getAction(this, "hostRebootToolbar").putValue("SwingLargeIconKey",
              (IconUtils.getPNG("reboot_toolbar{32}")));
    } else {
      Application.getAction(this, "hostRebootToolbar").putValue("SwingLargeIconKey",
              (IconUtils.getPNG("reboot_toolbar_deact{32}")));
    }
    Application.getAction(this, "hostRebootToolbar").setEnabled(
        selectedRowCount > 0 && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_HOST_REBOOT));

    if (selectedRowCount > 0) {
      Application.getAction(this, "hostShutdownToolbar").putValue("SwingLargeIconKey",
              (IconUtils.getPNG("shutdown_toolbar{32}")));
    } else {
        Application.getAction(this, "hostShutdownToolbar").putValue("SwingLargeIconKey",
                (IconUtils.getPNG("shutdown_toolbar_deact{32}")));
    }
    Application.getAction(this, "hostShutdownToolbar").setEnabled(
        selectedRowCount > 0 && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_HOST_SHUTDOWN));

    if (selectedRowCount > 0) {
      Application.getAction(this, "hostWakeToolbar").putValue("SwingLargeIconKey",
              (IconUtils.getPNG("wake_toolbar{32}")));
    } else {
      Application.getAction(this, "hostWakeToolbar").putValue("SwingLargeIconKey",
              (IconUtils.getPNG("wake_toolbar_deact{32}")));
    }
    Application.getAction(this, "hostWakeToolbar").setEnabled(
        selectedRowCount > 0 && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_HOST_WAKE));

    // Other toolbar buttons and their enabled state

    if (selectedRowCount > 0) {
      Application.getAction(this, "internetAccess").putValue("SwingLargeIconKey", (IconUtils.getPNG
          ("internet{32}")));
    } else {
        Application.getAction(this, "internetAccess").putValue("SwingLargeIconKey", (IconUtils.getPNG
            ("internetdeact{32}")));
    }
    // Each *Access entry is enabled when a row is selected and either the Off or the On privilege
    // is held. Example: with one row selected and only PRIV_INTERNET_OFF, internetAccess and
    // internetOff are enabled while internetOn is disabled.
    Application.getAction(this, "internetAccess").setEnabled(
        selectedRowCount > 0 && (SecurityManager.getInstance().isAuthorized(Privilege.PRIV_INTERNET_OFF) ||
            SecurityManager.getInstance().isAuthorized(Privilege.PRIV_INTERNET_ON)));
    Application.getAction(this, "internetOff").setEnabled(
        selectedRowCount > 0 && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_INTERNET_OFF));
    Application.getAction(this, "internetOn").setEnabled(
        selectedRowCount > 0 && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_INTERNET_ON));

    if (selectedRowCount > 0) {
      Application.getAction(this, "intranetAccess").putValue("SwingLargeIconKey", (IconUtils.getPNG
          ("intranet{32}")));
    } else {
        Application.getAction(this, "intranetAccess").putValue("SwingLargeIconKey", (IconUtils.getPNG
            ("intranetdeact{32}")));
    }
    Application.getAction(this, "intranetAccess").setEnabled(
        selectedRowCount > 0 && (SecurityManager.getInstance().isAuthorized(Privilege.PRIV_INTRANET_OFF) ||
            SecurityManager.getInstance().isAuthorized(Privilege.PRIV_INTRANET_ON)));
    Application.getAction(this, "intranetOff").setEnabled(
        selectedRowCount > 0 && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_INTRANET_OFF));
    Application.getAction(this, "intranetOn").setEnabled(
        selectedRowCount > 0 && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_INTRANET_ON));

    if (selectedRowCount > 0) {
      Application.getAction(this, "printerAccess").putValue("SwingLargeIconKey", (IconUtils.getPNG
          ("printer{32}")));
    } else {
        Application.getAction(this, "printerAccess").putValue("SwingLargeIconKey", (IconUtils.getPNG
            ("printerdeact{32}")));
    }
    Application.getAction(this, "printerAccess").setEnabled(
        selectedRowCount > 0 && (SecurityManager.getInstance().isAuthorized(Privilege.PRIV_PRINTER_OFF) ||
            SecurityManager.getInstance().isAuthorized(Privilege.PRIV_PRINTER_ON)));
    Application.getAction(this, "printerOff").setEnabled(
        selectedRowCount > 0 && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_PRINTER_OFF));
    Application.getAction(this, "printerOn").setEnabled(
        selectedRowCount > 0 && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_PRINTER_ON));

    // mySHNAccess gets no icon swap; only its enabled state follows the selection and
    // PRIV_MYSHN_CMD.
    Application.getAction(this, "mySHNAccess").setEnabled(
        selectedRowCount > 0 && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_MYSHN_CMD));

    if (selectedRowCount > 0) {
      Application.getAction(this, "usbAccess").putValue("SwingLargeIconKey", (IconUtils.getPNG("usb{32}"
      )));
    } else {
        Application.getAction(this, "usbAccess").putValue("SwingLargeIconKey", (IconUtils.getPNG
            ("usbdeact{32}")));
    }
    Application.getAction(this, "usbAccess").setEnabled(
        selectedRowCount > 0 && (SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USB_OFF) ||
            SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USB_ON)));
    Application.getAction(this, "usbOff").setEnabled(
        selectedRowCount > 0 && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USB_OFF));
    Application.getAction(this, "usbOn").setEnabled(
        selectedRowCount > 0 && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USB_ON));

    if (selectedRowCount > 0) {
      Application.getAction(this, "webfilterAccess").putValue("SwingLargeIconKey", (IconUtils
          .getPNG("webfilter{32}")));
    } else {
        Application.getAction(this, "webfilterAccess").putValue("SwingLargeIconKey", (IconUtils
            .getPNG("webfilterdeact{32}")));
    }
    Application.getAction(this, "webfilterAccess").setEnabled(
        selectedRowCount > 0 && (SecurityManager.getInstance().isAuthorized(Privilege.PRIV_WEBFILTER_OFF) ||
            SecurityManager.getInstance().isAuthorized(Privilege.PRIV_WEBFILTER_ON)));
    Application.getAction(this, "webfilterOff").setEnabled(
        selectedRowCount > 0 && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_WEBFILTER_OFF));
    Application.getAction(this, "webfilterOn").setEnabled(
        selectedRowCount > 0 && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_WEBFILTER_ON));
  }
}
