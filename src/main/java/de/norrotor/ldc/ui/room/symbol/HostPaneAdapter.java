/*
 * Turns mouse input on host panes and menu choices into selection changes, pane moves and commands
 * for the selected hosts or their users. The adapter listens on each pane: a click updates the
 * selection, a drag shifts all selected panes together, and a popup trigger builds a context menu
 * from the action names that getActionQueue returns. Each action method reads the current
 * selection from the shared HostPaneContainer when it runs and passes those hosts or users to
 * Controller or Actions. Dragging depends on mousePressed having stored lastPoint first.
 */
package de.norrotor.ldc.ui.room.symbol;

import com.jgoodies.uif.application.Action;
import com.jgoodies.uif.application.Application;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.JavaBean;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.security.Privilege;
import de.norrotor.ldc.ui.Actions;
import de.norrotor.ldc.ui.Controller;
import de.norrotor.ldc.ui.room.RoomControlView;
import de.norrotor.ldc.ui.room.ssm.wizard.SSMWizardFactory;
import de.norrotor.ldc.ui.shared.adapter.ActionQueue;
import de.norrotor.ldc.ui.ssm.SsmTableAdapter;
import de.norrotor.ldc.utils.UiUtils;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class HostPaneAdapter implements ActionQueue, MouseListener, MouseMotionListener {

    public static final String ICON_SUFFIX = ".icon";
    /**
     * Static, so one value is shared by every adapter; actionSsmEdit sets it to true and nothing
     * in this class resets it.
     */
    public static boolean isFromHostPane = false;
    /**
     * Source of every selection this adapter acts on; action methods query it at call time, not at
     * construction.
     */
    HostPaneContainer hostPaneContainer;
    /**
     * Cursor position in root-component coordinates, set on press, advanced on each drag step and
     * cleared on release.
     */
    private Point lastPoint;
    /**
     * False by default, so drags only select panes until setMotionEnabled(true) is called.
     */
    private boolean motionEnabled;

    /**
     * (package private) Constructor. Enables the host pane actions according to the user's privileges.
     *
     * @param _hostsContainer the container of the host panes.
     */
    HostPaneAdapter(HostPaneContainer _hostsContainer) {
        hostPaneContainer = _hostsContainer;
        // Runs once per adapter, so privilege checks reflect the user at the time the adapter is
        // built.
        customizeActions();
    }

    /**
     * The bodies of the "...Access" actions and the others left empty do nothing; getActionQueue
     * places these names directly after "popupAndPopupBegin", ahead of the actions they group.
     */
    @Action(name = "examAccess")
    public void actionExamAccess(ActionEvent _ae) {
    }

    @Action(name = "examOff")
    public void actionExamOff(ActionEvent _ae) {
        // Passes the full current selection; a command with no hosts selected gets an empty list
        // from the container.
        Controller.examOff(_ae, null, getTargetHosts());
    }

    @Action(name = "examOn")
    public void actionExamOn(ActionEvent _ae) {
        Controller.examOn(_ae, null, getTargetHosts());
    }

    @Action(name = "groupActions")
    public void actionGroupAction(ActionEvent _ae) {
        // nothing to do
    }

    @Action(name = "hostFormat")
    public void actionHostFormat(ActionEvent _ae) {
        Controller.hostFormat(_ae, getTargetHosts());
    }

    @Action(name = "hostLogoff")
    public void actionHostLogoff(ActionEvent _ae) {
        Controller.hostSoftLogoff(_ae, getTargetHosts());
    }

    @Action(name = "hostMemtest")
    public void actionHostMemtest(ActionEvent _ae) {
        Controller.hostMemtest(_ae, getTargetHosts());
    }

    @Action(name = "hostPower")
    public void actionHostPower(ActionEvent _ae) {
    }

    @Action(name = "hostReboot")
    public void actionHostReboot(ActionEvent _ae) {
        Controller.hostSoftReboot(_ae, getTargetHosts());
    }

    @Action(name = "hostReset")
    public void actionHostReset(ActionEvent _ae) {
        Controller.hostReset(_ae, getTargetHosts());
    }

    @Action(name = "hostShutdown")
    public void actionHostShutdown(ActionEvent _ae) {
        Controller.hostShutdown(_ae, getTargetHosts());
    }

    @Action(name = "hostWake")
    public void actionHostWake(ActionEvent _ae) {
        Controller.hostWake(_ae, getTargetHosts());
    }

    @Action(name = "inputAccess")
    public void actionInputAccess(ActionEvent _ae) {
    }

    @Action(name = "inputOff")
    public void actionInputOff(ActionEvent _ae) {
        Controller.activateInput(_ae, false, null, getTargetHosts());
    }

    @Action(name = "inputOn")
    public void actionInputOn(ActionEvent _ae) {
        Controller.activateInput(_ae, true, null, getTargetHosts());
    }

    @Action(name = "internetAccess")
    public void actionInternetAccess(ActionEvent _ae) {
    }

    @Action(name = "internetOff")
    public void actionInternetOff(ActionEvent _ae) {
        Controller.activateInternet(_ae, false, null, getTargetHosts());
    }

    @Action(name = "internetOn")
    public void actionInternetOn(ActionEvent _ae) {
        Controller.activateInternet(_ae, true, null, getTargetHosts());
    }

    @Action(name = "intranetAccess")
    public void actionIntranetAccess(ActionEvent _ae) {
    }

    @Action(name = "intranetOff")
    public void actionIntranetOff(ActionEvent _ae) {
        Controller.activateIntranet(_ae, false, null, getTargetHosts());
    }

    @Action(name = "intranetOn")
    public void actionIntranetOn(ActionEvent _ae) {
        Controller.activateIntranet(_ae, true, null, getTargetHosts());
    }

    @Action(name = "mySHNAccess")
    public void actionMySHNAccess(ActionEvent _ae) {
    }

    @Action(name = "printerAccess")
    public void actionPrinterAccess(ActionEvent _ae) {
    }

    @Action(name = "printerOff")
    public void actionPrinterOff(ActionEvent _ae) {
        Controller.activatePrinter(_ae, false, null, getTargetHosts());
    }

    @Action(name = "printerOn")
    public void actionPrinterOn(ActionEvent _ae) {
        Controller.activatePrinter(_ae, true, null, getTargetHosts());
    }

    @Action(name = "screenAccess")
    public void actionScreenAccess(ActionEvent _ae) {
    }

    @Action(name = "screenOff")
    public void actionScreenOff(ActionEvent _ae) {
        Controller.activateScreen(_ae, false, null, getTargetHosts());
    }

    @Action(name = "screenOn")
    public void actionScreenOn(ActionEvent _ae) {
        Controller.activateScreen(_ae, true, null, getTargetHosts());
    }

    @Action(name = "ssm")
    public void actionSsmAccess(ActionEvent _ae) {
    }

    @Action(name = "ssm_edit")
    public void actionSsmEdit(ActionEvent _ae) {
        SsmTableAdapter.firstTime = true;
        // Both static flags are set before Actions.openSsm runs, so code that reads them during
        // that call sees true.
        isFromHostPane = true;
        // Only the first selected host is used, even when several panes are selected.
        Actions.openSsm(_ae, getTargetHosts().get(0));
    }

    @Action(name = "ssm_new")
    public void actionSsmNew(ActionEvent _ae) {
        // Deferring to the event queue lets the current action event finish before the dialog
        // opens; the selection is read only when run() executes.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                new SSMWizardFactory(getTargetHosts().get(0)).getDialog().open();
            }
        });
    }

    @Action(name = "usbAccess")
    public void actionUsbAccess(ActionEvent _ae) {
    }

    @Action(name = "usbOff")
    public void actionUsbOff(ActionEvent _ae) {
        Controller.activateUsb(_ae, false, null, getTargetHosts());
    }

    @Action(name = "usbOn")
    public void actionUsbOn(ActionEvent _ae) {
        Controller.activateUsb(_ae, true, null, getTargetHosts());
    }

    @Action(name = "userActions")
    public void actionUserActions(ActionEvent _ae) {
    }

    /**
     * Adds a new group for all users of the host pane container.
     *
     * @param _ae the action event.
     */
    @Action(name = "userAllCreateGroup")
    public void actionUserAllCreateGroup(ActionEvent _ae) {
        // Uses every user in the container, not just the selected ones, unlike
        // actionUserCreateGroup, which passes no users.
        Actions.addGroup(_ae, getAllTargetUsers(), this);
    }

    /**
     * This action and the other user actions marked enabled = false start disabled, and nothing in
     * this class enables them.
     */
    @Action(name = "userAllowVPN", enabled = false)
    public void actionUserAllowVPN(ActionEvent _ae) {
        Actions.allowVPN(_ae, getTargetUsers());
    }

    @Action(name = "userAllowWLAN", enabled = false)
    public void actionUserAllowWLAN(ActionEvent _ae) {
        Actions.allowWLAN(_ae, getTargetUsers());
    }

    /**
     * Modifies all groups according to the selected group in the roomcontrol hostpane.
     *
     * @param _ae the action event.
     */
    @Action(name = "userAllSetGroup")
    public void actionUserAllSetGroup(ActionEvent _ae) {
        Actions.modifySelectedUsers(_ae, getAllTargetUsers());
    }

    /**
     * Adds a new group.
     *
     * @param _ae the action event.
     */
    @Action(name = "userCreateGroup")
    public void actionUserCreateGroup(ActionEvent _ae) {
        Actions.addGroup(_ae, this);
    }

    @Action(name = "userDeactivate", enabled = false)
    public void actionUserDeactivate(ActionEvent _ae) {
        Actions.deactivateUser(_ae, getTargetUsers());
    }

    @Action(name = "userDiskQuotaModify", enabled = false)
    public void actionUserDiskQuotaModify(ActionEvent _ae) {
        Actions.modifyDiskQuota(_ae, getTargetUsers());
    }

    @Action(name = "userGenderModify", enabled = false)
    public void actionUserGenderModify(ActionEvent _ae) {
        final List<User> users = getTargetUsers();
        // Returns before any dialog opens when the selected hosts have no users.
        if (users.isEmpty()) {
            return;
        }
        // The selected panes are captured before the gender dialog runs, so exactly those panes
        // refresh their host info afterwards.
        final List<HostPane> hostPanes = hostPaneContainer.getSelectedPanes();
        Actions.modifyGender(_ae, users);
        for (HostPane pane : hostPanes) {
            pane.revalidateHostInfo();
        }
    }

    @Action(name = "userMailQuotaModify", enabled = false)
    public void actionUserMailQuotaModify(ActionEvent _ae) {
        Actions.modifyMailQuota(_ae, getTargetUsers());
    }

    @Action(name = "userPassModify", enabled = false)
    public void actionUserPassModify(ActionEvent _ae) {
        Actions.modifyPass(_ae, getTargetUsers());
    }

    @Action(name = "userPassOptionsModify", enabled = false)
    public void actionUserPassOptionsModify(ActionEvent _ae) {
        Actions.modifyPassOptions(_ae, getTargetUsers());
    }

    @Action(name = "userPassRestore", enabled = false)
    public void actionUserPassRestore(ActionEvent _ae) {
        Actions.restorePass(_ae, getTargetUsers());
    }

    @Action(name = "userPykotaBalanceModify", enabled = false)
    public void actionUserPykotaBalanceModify(ActionEvent _ae) {
        Actions.modifyPykotaBalance(_ae, getTargetUsers());
    }

    /**
     * Modifies a user according to the selected group in the roomcontrol hostpane.
     *
     * @param _ae the action event.
     */
    @Action(name = "userSetGroup")
    public void actionUserSetGroup(ActionEvent _ae) {
        Actions.modifySelectedUsers(_ae, getTargetUsers());
    }

    @Action(name = "webfilterAccess")
    public void actionWebfilterAccess(ActionEvent _ae) {
    }

    @Action(name = "webfilterOff")
    public void actionWebfilterOff(ActionEvent _ae) {
        Controller.activateWebfilter(_ae, false, null, getTargetHosts());
    }

    @Action(name = "webfilterOn")
    public void actionWebfilterOn(ActionEvent _ae) {
        Controller.activateWebfilter(_ae, true, null, getTargetHosts());
    }

    /**
     * Returns <code>true</code> if there is at least one user in one of the selected host panes. If currently no hosts
     * are selected it will always return <code>false</code>.
     *
     * @return <code>true</code> if there is at least one user in one of the selected host panes.
     *
     * @see   #getTargetHosts()
     */
    private boolean areUserSelected() {
        for (Host host : getTargetHosts()) {
            // A null user list is treated as empty, so a host without user info never counts as
            // having users.
            if (host.getHostInfo().getUsers() != null && !host.getHostInfo().getUsers().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Enables actions according to the privileges of the current user.
     */
    private void customizeActions() {
        // The three MyShn-related actions share one privilege; each is enabled or disabled on its
        // own action object from the same check.
        getAction("hostFormat").setEnabled(de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_MYSHN_CMD));
        getAction("hostMemtest").setEnabled(de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_MYSHN_CMD));
        getAction("mySHNAccess").setEnabled(de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_MYSHN_CMD));
    }

    /**
     * Returns the nominated action with the given name. Delegates to the {@link Application#getAction(Object, String)}
     * method.
     *
     * @param _actionName the name of the action.
     *
     * @return the nominated action
     */
    @Override
    public javax.swing.Action getAction(String _actionName) {
        // Keyed by this instance, so each adapter resolves its own annotated action methods.
        return Application.getAction(this, _actionName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> getActionQueue() {
        final List<Host> hosts = hostPaneContainer.getSelectedHosts();
        // Null, not an empty list, signals that no menu should be built when nothing is selected.
        if (hosts.isEmpty()) {
            return null;
        }

        final List<String> queue = new ArrayList<>();

        // Exactly one selection gets a menu tailored to the host's subtype; two or more selections
        // get the generic popup groups in the else branch.
        if (hosts.size() == 1) {
            final Host host = hosts.get(0);

            // Any subtype other than computer, notebook or netbook, for example one printer-type
            // host, yields only the ssm submenu and returns early without the host power group
            // added at the end.
            if (!(Host.HostType.COMPUTER.equals(host.getObjectSubType())
                    || Host.HostType.NOTEBOOK.equals(host.getObjectSubType())
                    || Host.HostType.NETBOOK.equals(host.getObjectSubType()))) {

                queue.add("popupAndPopupBegin");

                queue.add("ssm");
                queue.add("ssm_new");
                queue.add("ssm_edit");

                queue.add("popupAndPopupEnd");

                return queue;
            }
                // State groups list a header name and then its On and Off actions; the inverse
                // groups pair the same On/Off names used by the multi-host branch.
                queue.add("stateBegin");
                queue.add("exam");
                queue.add("examOff");
                queue.add("examOn");
                queue.add("stateEnd");
                queue.add("separator");

                queue.add("inverseStateBegin");
                queue.add("internet");
                queue.add("internetOn");
                // The icon comes from a localized resource key; the multi-host branch assigns a
                // different icon to the same action, so each branch sets icons every time rather
                // than relying on a previous build.
                getAction("internetOn").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG(I18N.getLocalizedString("internetOn.icon")));
                queue.add("internetOff");
                getAction("internetOff").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG(I18N.getLocalizedString("internetOff.icon")));
                queue.add("inverseStateEnd");
                queue.add("inverseStateBegin");
                queue.add("webfilter");
                queue.add("webfilterOn");
                getAction("webfilterOn").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG(I18N.getLocalizedString("webfilterOn.icon")));
                queue.add("webfilterOff");
                getAction("webfilterOff").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG(I18N.getLocalizedString("webfilterOff.icon")));
                queue.add("inverseStateEnd");

                queue.add("inverseStateBegin");
                queue.add("intranet");
                queue.add("intranetOn");
                getAction("intranetOn").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG(I18N.getLocalizedString("intranetOn.icon")));
                queue.add("intranetOff");
                getAction("intranetOff").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG(I18N.getLocalizedString("intranetOff.icon")));
                queue.add("inverseStateEnd");
                queue.add("inverseStateBegin");
                queue.add("printer");
                queue.add("printerOn");
                getAction("printerOn").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG(I18N.getLocalizedString("printerOn.icon")));
                queue.add("printerOff");
                getAction("printerOff").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG(I18N.getLocalizedString("printerOff.icon")));
                queue.add("inverseStateEnd");
                queue.add("inverseStateBegin");
                queue.add("screen");
                queue.add("screenOn");
                getAction("screenOn").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG(I18N.getLocalizedString("screenOn.icon")));
                queue.add("screenOff");
                getAction("screenOff").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG(I18N.getLocalizedString("screenOff.icon")));
                queue.add("inverseStateEnd");
                queue.add("inverseStateBegin");
                queue.add("input");
                queue.add("inputOn");
                getAction("inputOn").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG(I18N.getLocalizedString("inputOn.icon")));
                queue.add("inputOff");
                getAction("inputOff").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG(I18N.getLocalizedString("inputOff.icon")));
                queue.add("inverseStateEnd");
                queue.add("inverseStateBegin");
                queue.add("usb");
                queue.add("usbOn");
                getAction("usbOn").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG(I18N.getLocalizedString("usbOn.icon")));
                queue.add("usbOff");
                getAction("usbOff").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG(I18N.getLocalizedString("usbOff.icon")));
                queue.add("inverseStateEnd");

                queue.add("separator");

                queue.add("popupAndPopupBegin");

                queue.add("ssm");
                queue.add("ssm_new");
                queue.add("ssm_edit");

                queue.add("popupAndPopupEnd");

        } else {
            // With several hosts, for example three selected panes, each feature becomes a submenu
            // headed by its "...Access" action with On and Off entries.
            queue.add("popupAndPopupBegin");
            queue.add("examAccess");
            queue.add("examOn");
            // Icons here are fixed resource names, not localized keys, in contrast to the
            // single-host branch.
            getAction("examOn").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("exam_on{16}"));
            queue.add("examOff");
            getAction("examOff").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("exam_off{16}"));
            queue.add("popupAndPopupEnd");
            queue.add("separator");

            queue.add("popupAndPopupBegin");
            queue.add("internetAccess");
            queue.add("internetOn");
            getAction("internetOn").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("ok{16}"));
            queue.add("internetOff");
            getAction("internetOff").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("lock{16}"));
            queue.add("popupAndPopupEnd");
            queue.add("popupAndPopupBegin");
            queue.add("webfilterAccess");
            queue.add("webfilterOn");
            getAction("webfilterOn").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("ok{16}"));
            queue.add("webfilterOff");
            getAction("webfilterOff").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("lock{16}"));
            queue.add("popupAndPopupEnd");
            queue.add("popupAndPopupBegin");
            queue.add("intranetAccess");
            queue.add("intranetOn");
            getAction("intranetOn").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("ok{16}"));
            queue.add("intranetOff");
            getAction("intranetOff").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("lock{16}"));
            queue.add("popupAndPopupEnd");
            queue.add("popupAndPopupBegin");
            queue.add("printerAccess");
            queue.add("printerOn");
            getAction("printerOn").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("ok{16}"));
            queue.add("printerOff");
            getAction("printerOff").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("lock{16}"));
            queue.add("popupAndPopupEnd");
            queue.add("popupAndPopupBegin");
            queue.add("screenAccess");
            queue.add("screenOn");
            getAction("screenOn").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("ok{16}"));
            queue.add("screenOff");
            getAction("screenOff").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("lock{16}"));
            queue.add("popupAndPopupEnd");
            queue.add("popupAndPopupBegin");
            queue.add("inputAccess");
            queue.add("inputOn");
            getAction("inputOn").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("ok{16}"));
            queue.add("inputOff");
            getAction("inputOff").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("lock{16}"));
            queue.add("popupAndPopupEnd");
            queue.add("popupAndPopupBegin");
            queue.add("usbAccess");
            queue.add("usbOn");
            getAction("usbOn").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("ok{16}"));
            queue.add("usbOff");
            getAction("usbOff").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("lock{16}"));
            queue.add("popupAndPopupEnd");
        }
        // Reached by the multi-host branch and by single computers, notebooks and netbooks; both
        // end with a separator and the power submenu headed by hostPower.
        queue.add("separator");
        queue.add("popupAndPopupBegin");
        queue.add("hostPower");
        queue.add("hostWake");
        queue.add("hostShutdown");
        queue.add("hostReboot");
        queue.add("hostLogoff");
        queue.add("popupAndPopupEnd");

        return queue;
    }

    public List<User> getAllTargetUsers() {
        // All users of the container regardless of selection; compare getTargetUsers.
        return hostPaneContainer.getAllUsers();
    }

    public HostPaneContainer getHostPaneContainer() {
        return hostPaneContainer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JavaBean getReferenceBean() {
        // Gives the host info as reference only for exactly one selected host; zero or several
        // selections both return null.
        final List<Host> hosts = hostPaneContainer.getSelectedHosts();
        if (hosts.isEmpty()) {
            return null;
        }

        return (hosts.size() > 1) ? null : hosts.get(0).getHostInfo();
    }

    private List<Host> getTargetHosts() {
        return hostPaneContainer.getSelectedHosts();
    }

    /**
     * Only the users on the currently selected panes, as reported by the container.
     */
    public List<User> getTargetUsers() {
        return hostPaneContainer.getSelectedUsers();
    }

    /**
     * @return <code>true</code> if the selected host panes can be moved by dragging.
     */
    public boolean isMotionEnabled() {
        return motionEnabled;
    }

    /**
     * Invoked when a mouse button has been clicked (pressed and released) on a panel.<br> Invokes the
     * {@link #selectIfNeeded(MouseEvent)} method and switches the roomcontrol view to
     * {@link de.norrotor.ldc.ui.room.RoomControlView.Type#MONITOR} if the user has double-clicked a host pane.
     *
     * @param _me a mouse event.
     */
    @Override
    public void mouseClicked(MouseEvent _me) {
        // Selection is updated first, so a double-clicked pane is also the selected one.
        selectIfNeeded(_me);

        final HostPane srcHostPane = (HostPane) _me.getSource();

        // Any click count of two or more counts, so a triple click also switches the view.
        if (_me.getClickCount() >= 2) {
            // The last host is set before the view type changes, so it is already in place when
            // the monitor view is requested.
            RoomControlView.getInstance().setLastHost(srcHostPane.getHost());
            RoomControlView.getInstance().setType(RoomControlView.Type.MONITOR);
        }
    }

    /**
     * Invoked when a mouse button is pressed on a panel and then dragged.  Mouse drag events will continue to be
     * delivered to the panel where the drag originated until the mouse button is released (regardless of whether the
     * mouse position is within the bounds of the panel).
     *
     * @param _me a mouse event.
     */
    @Override
    public void mouseDragged(MouseEvent _me) {
        // Dragging an unselected pane adds it to the selection without clearing the others, so it
        // moves with any panes already selected.
        final HostPane srcHostPane = (HostPane) _me.getSource();
        if (!srcHostPane.isSelected()) {
            srcHostPane.setSelected(true);
        }
        if (motionEnabled) {
            // Root-component coordinates stay stable while the pane itself moves under the cursor;
            // pane-local coordinates would shift with every step.
            final Point point = SwingUtilities.convertPoint(_me.getComponent(), _me.getPoint(), null);
            final List<HostPane> panes = hostPaneContainer.getSelectedPanes();
            // Example: lastPoint (100,50) and cursor (110,45) give deltaX 10 and deltaY -5;
            // lastPoint then becomes (110,45).
            final int deltaX = point.x - lastPoint.x;
            final int deltaY = point.y - lastPoint.y;
            // lastPoint advances before the bounds checks, so a step rejected below is dropped and
            // later steps are measured from the new cursor position.
            lastPoint.translate(deltaX, deltaY);
            // All panes are checked before any is moved, so one pane hitting the container edge
            // stops the whole group and the panes keep their relative layout.
            for (HostPane pane : panes) {
                final Point location = pane.getLocation();
                if (location.y + deltaY < 0) { // don't move too high
                    return;
                }
                if (location.x + deltaX < 0) { // don't move too far left
                    return;
                }
                // Uses the container's current size as the lower bound, so panes cannot be dragged
                // past its visible height.
                if (location.y + deltaY + pane.getSize().height > hostPaneContainer.getSize().height) { // don't move too deep
                    return;
                }
                if (location.x + deltaX + pane.getSize().width > hostPaneContainer.getSize().width) { // don't move too far right
                    return;
                }
            }
            for (HostPane pane : panes) {
                // A copy is translated so the pane's own location object is not changed; the new
                // position is stored through the room's settings instead.
                final Point location = new Point(pane.getLocation());
                location.translate(deltaX, deltaY);
                hostPaneContainer.getRoom().getCsettings().setLocation(pane.getHost(), location);
            }
            // Asks the container to lay out again once every selected pane's position has been
            // stored.
            hostPaneContainer.revalidate();
        }
    }

    /**
     * Invoked when the mouse enters a panel.
     *
     * @param _me a mouse event.
     */
    @Override
    public void mouseEntered(MouseEvent _me) {
    }

    /**
     * Invoked when the mouse exits a panel.
     *
     * @param _me a mouse event.
     */
    @Override
    public void mouseExited(MouseEvent _me) {
    }

    /**
     * Invoked when the mouse has been moved on a panel (with no buttons down).
     *
     * @param _me a mouse event.
     */
    @Override
    public void mouseMoved(MouseEvent _me) {
    }

    /**
     * Invoked when a mouse button has been pressed on a panel.
     *
     * @param _me a mouse event.
     */
    @Override
    public void mousePressed(MouseEvent _me) {
        // Stores the start point for mouseDragged, which computes each delta from it.
        lastPoint = SwingUtilities.convertPoint(_me.getComponent(), _me.getPoint(), null);
        // Popup triggers are checked on both press and release because platforms report the
        // trigger on different events.
        showPopupIfNeeded(_me);
    }

    /**
     * Invoked when a mouse button has been released on a panel.
     *
     * @param _me a mouse event.
     */
    @Override
    public void mouseReleased(MouseEvent _me) {
        // Null between release and the next press; a drag always begins with a press that sets it
        // again.
        lastPoint = null;
        showPopupIfNeeded(_me);
    }

    /**
     * If neither the CTRL or SHIFT key was held the mouse event source pane will be selected. Otherwise the source
     * pane will be toggled. If both keys are pressed its the same as SHIFT only.
     *
     * @param _me the mouse event.
     */
    public void selectIfNeeded(MouseEvent _me) {
        final HostPane srcHostPane = (HostPane) _me.getSource();
        // A plain click leaves only the source selected; with CTRL, SHIFT or both the source's
        // state is flipped and the other panes stay as they are.
        if (!_me.isControlDown() && !_me.isShiftDown()) {
            for (HostPane dstHostPane : hostPaneContainer.getSelectedPanes()) {
                dstHostPane.setSelected(false);
            }
            srcHostPane.setSelected(true);
        } else {
            srcHostPane.setSelected(!srcHostPane.isSelected());
        }
    }

    /**
     * @param _motionEnabled <code>true</code> to allow moving the selected host panes by dragging.
     */
    public void setMotionEnabled(boolean _motionEnabled) {
        motionEnabled = _motionEnabled;
    }

    private void showPopupIfNeeded(MouseEvent _me) {
        // Ordinary presses and releases pass through untouched so selection and dragging keep
        // working.
        if (!_me.isPopupTrigger()) {
            return;
        }

        // Consuming the event marks the popup trigger as handled for later listeners.
        _me.consume();

        ((HostPane) _me.getSource()).setSelected(true);

        // The menu is built from this adapter's action queue, so its entries follow the current
        // selection; a null menu means nothing is shown.
        final JPopupMenu menu = UiUtils.buildPopupMenu(this);
        if (menu == null) {
            return;
        }

        // Coordinates are relative to the pane that received the event, so the menu opens at the
        // cursor.
        menu.show(_me.getComponent(), _me.getX(), _me.getY());
    }
}
