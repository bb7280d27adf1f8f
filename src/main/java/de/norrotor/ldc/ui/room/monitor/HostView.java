/*
 * Shows one host of a room as a monitor tile: a JRootPane whose content pane holds the screen
 * image (or a scaled placeholder drawing) and whose glass pane overlays a name label and four
 * buttons that are shown only while the mouse is over the tile. Methods bound by name through the
 * @Action annotation forward each command to Controller or Actions, with this host alone as the
 * target or with the users its host info reports. getActionQueue supplies the ordered action names
 * and group markers for the context menu built in showContextMenu. Maximizing goes through
 * setMaximized, which reshapes the parent MonitorView and fires a property change. updateContent,
 * updateLabel and setFake may be called from any thread because they move their Swing work onto
 * the event dispatch thread.
 */
package de.norrotor.ldc.ui.room.monitor;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uif.application.Action;
import com.jgoodies.uif.application.Application;

import de.norrotor.ldc.domain.Beam;
import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.JavaBean;
import de.norrotor.ldc.domain.RoleImpl;
import de.norrotor.ldc.domain.RoomInfo;
import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.comparator.UserComparator;
import de.norrotor.ldc.domain.filter.RoleFilter;
import de.norrotor.ldc.domain.util.RoomUtils;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.security.Privilege;
import de.norrotor.ldc.ui.Actions;
import de.norrotor.ldc.ui.Controller;
import de.norrotor.ldc.ui.StateAction;
import de.norrotor.ldc.ui.room.AbstractHostView;
import de.norrotor.ldc.ui.shared.adapter.ActionQueue;
import de.norrotor.ldc.ui.themes.Colors;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.utils.CollectionUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * One tile of a MonitorView; the panel is built by buildPanel and must exist before getPane,
 * setBorder or processDoubleClick are used, since those dereference the pane it creates.
 */
public class HostView extends AbstractHostView implements ActionQueue {
    public static final Color BACKGROUND_1 = new Color(241, 238, 225);
    public static final Color BACKGROUND_2 = new Color(211, 208, 193);
    /** The border color of the host name label. */
    public static final Color BACKGROUND_3 = new Color(128, 128, 128);
    
    /**
     * Padding of 7 at the top, 0 on the left and 3 on the bottom and right; buildPanel and
     * setBorder both put it outside the state border, so the spacing stays the same whenever the
     * border changes.
     */
    private static final Border BORDER_CONTENT = BorderFactory.createEmptyBorder(7, 0, 3, 3);
    /**
     * Empty margin of 5 on every side of the root pane, so the glass pane overlay and the content
     * pane share the same inset.
     */
    private static final Border BORDER_PANE = BorderFactory.createEmptyBorder(5, 5, 5, 5);
    
    /**
     * Appended to an action name to form the I18N key for that action's icon resource, for example
     * "internetOn" + ".icon" gives the key "internetOn.icon".
     */
    public static final String ICON_SUFFIX = ".icon";
    /**
     * Fired by setMaximized with the old and new state, so listeners can tell a real change from a
     * repeat call.
     */
    public static final String PROPERTYNAME_MAXIMIZED = "maximized";
    /**
     * Fired by the joystick button with old false and new true; because the two values differ,
     * every click is delivered to listeners.
     */
    public static final String PROPERTYNAME_VNC_CONTROL = "vnc control";
    /**
     * Fired by the eyes button in the same way as the control property, once per click.
     */
    public static final String PROPERTYNAME_VNC_READ_ONLY = "vnc read only";
    
    private JButton buttonBeam;
    private JButton buttonEyes;
    private JButton buttonJoystick;
    private JButton buttonScreen;
    private JLabel content;
    /**
     * Name of the placeholder drawing painted over the content label; while it is null, the label
     * paints only its own icon.
     */
    private String fakeContent;
    /**
     * Share of the content label's smaller side used as the placeholder size, so 0.5 on a 400 by
     * 300 label gives 150 pixels.
     */
    private float fakeRatio;
    private JLabel label;
    /**
     * Read and written only through isMaximized and setMaximized.
     */
    private boolean maximized;
    /**
     * Assigned only in buildPanel and stays null until that runs.
     */
    private JRootPane pane;
    
    /**
     * The privilege checks in customizeActions run here, once per view, after the base constructor
     * has set up the host and parent that getAction depends on.
     */
    public HostView(final MonitorView _parent, final Host _host) {
        super(_parent, _host);
        
        customizeActions();
    }
    
    /**
     * Builds a Beam whose clients are all members of the parent room and whose proxy is this host,
     * then starts it for the room's info.
     */
    @Action(name = "demoStart")
    public void actionBeamStart(final ActionEvent _ae) {
        final Beam beam;
        
        // A new Beam is built on each call, so repeated starts do not share client lists.
        beam = new Beam();
        beam.setClients(getParent().getRoom().getMember());
        beam.setProxy(getHost());
        
        Controller.beamStart(_ae, getParent().getRoom().getRoomInfo(),
                beam);
    }
    
    @Action(name = "demoStop")
    public void actionBeamStop(final ActionEvent _ae) {
        // Stops the beam for the whole room's info; neither the host nor the members are passed.
        Controller.beamStop(_ae, getParent().getRoom().getRoomInfo());
    }
    
    @Action(name = "examAccess")
    public void actionExamAccess(final ActionEvent _ae) {
        return;
    }
    
    /**
     * Sets exam mode to <code>false</code> for this host.
     *
     * @param _ae The current action event.
     */
    @Action(name = "examOff")
    public void actionExamOff(final ActionEvent _ae) {
        // Like every host command below, the target is the one-element list from getTargetHosts,
        // so the command reaches only this host.
        Controller.examOff(_ae, null, getTargetHosts());
    }
    
    /**
     * Sets exam mode to <code>true</code> for this host.
     *
     * @param _ae The current action event.
     */
    @Action(name = "examOn")
    public void actionExamOn(final ActionEvent _ae) {
        Controller.examOn(_ae, null, getTargetHosts());
    }
    
    @Action(name = "hostFormat")
    public void actionHostFormat(final ActionEvent _ae) {
        // Enabled only when the user holds PRIV_MYSHN_CMD; see customizeActions.
        Controller.hostFormat(_ae, getTargetHosts());
    }
    
    @Action(name = "hostLogoff")
    public void actionHostLogoff(final ActionEvent _ae) {
        Controller.hostSoftLogoff(_ae, getTargetHosts());
    }
    
    @Action(name = "hostMemtest")
    public void actionHostMemtest(final ActionEvent _ae) {
        // Also gated on PRIV_MYSHN_CMD by customizeActions.
        Controller.hostMemtest(_ae, getTargetHosts());
    }
    
    @Action(name = "hostPower")
    public void actionHostPower(final ActionEvent _ae) {
        return;
    }
    
    @Action(name = "hostReboot")
    public void actionHostReboot(final ActionEvent _ae) {
        Controller.hostSoftReboot(_ae, getTargetHosts());
    }
    
    @Action(name = "hostReset")
    public void actionHostReset(final ActionEvent _ae) {
        Controller.hostReset(_ae, getTargetHosts());
    }
    
    @Action(name = "hostShutdown")
    public void actionHostShutdown(final ActionEvent _ae) {
        Controller.hostShutdown(_ae, getTargetHosts());
    }
    
    @Action(name = "hostWake")
    public void actionHostWake(final ActionEvent _ae) {
        Controller.hostWake(_ae, getTargetHosts());
    }
    
    @Action(name = "inputAccess")
    public void actionInputAccess(final ActionEvent _ae) {
        return;
    }
    
    @Action(name = "inputOff")
    public void actionInputOff(final ActionEvent _ae) {
        // On/off pairs differ only in the boolean, false here and true in the matching On action;
        // the other arguments are the same.
        Controller.activateInput(_ae, false, null, getTargetHosts());
    }
    
    @Action(name = "inputOn")
    public void actionInputOn(final ActionEvent _ae) {
        Controller.activateInput(_ae, true, null, getTargetHosts());
    }
    
    @Action(name = "internetAccess")
    public void actionInternetAccess(final ActionEvent _ae) {
        return;
    }
    
    @Action(name = "internetOff")
    public void actionInternetOff(final ActionEvent _ae) {
        Controller.activateInternet(_ae, false, null, getTargetHosts());
    }
    
    @Action(name = "internetOn")
    public void actionInternetOn(final ActionEvent _ae) {
        Controller.activateInternet(_ae, true, null, getTargetHosts());
    }
    
    @Action(name = "intranetAccess")
    public void actionIntranetAccess(final ActionEvent _ae) {
        return;
    }
    
    @Action(name = "intranetOff")
    public void actionIntranetOff(final ActionEvent _ae) {
        Controller.activateIntranet(_ae, false, null, getTargetHosts());
    }
    
    @Action(name = "intranetOn")
    public void actionIntranetOn(final ActionEvent _ae) {
        Controller.activateIntranet(_ae, true, null, getTargetHosts());
    }
    
    @Action(name = "mySHNAccess")
    public void actionMySHNAccess(final ActionEvent _ae) {
        return;
    }
    
    @Action(name = "printerAccess")
    public void actionPrinterAccess(final ActionEvent _ae) {
        return;
    }
    
    @Action(name = "printerOff")
    public void actionPrinterOff(final ActionEvent _ae) {
        Controller.activatePrinter(_ae, false, null, getTargetHosts());
    }
    
    @Action(name = "printerOn")
    public void actionPrinterOn(final ActionEvent _ae) {
        Controller.activatePrinter(_ae, true, null, getTargetHosts());
    }
    
    @Action(name = "screenAccess")
    public void actionScreenAccess(final ActionEvent _ae) {
        return;
    }
    
    @Action(name = "screenOff")
    public void actionScreenOff(final ActionEvent _ae) {
        Controller.activateScreen(_ae, false, null, getTargetHosts());
    }
    
    @Action(name = "screenOn")
    public void actionScreenOn(final ActionEvent _ae) {
        Controller.activateScreen(_ae, true, null, getTargetHosts());
    }
    
    @Action(name = "usbAccess")
    public void actionUsbAccess(final ActionEvent _ae) {
        return;
    }
    
    @Action(name = "usbOff")
    public void actionUsbOff(final ActionEvent _ae) {
        Controller.activateUsb(_ae, false, null, getTargetHosts());
    }
    
    @Action(name = "usbOn")
    public void actionUsbOn(final ActionEvent _ae) {
        Controller.activateUsb(_ae, true, null, getTargetHosts());
    }
    
    @Action(name = "userActions")
    public void actionUserActions(final ActionEvent _ae) {
        return;
    }
    
    @Action(name = "userAllowVPN", enabled = false)
    public void actionUserAllowVPN(final ActionEvent _ae) {
        // This and the other user actions start disabled through the annotation's enabled = false,
        // and act on the users the host info reports rather than on the host.
        Actions.allowVPN(_ae, getTargetUsers());
    }
    
    @Action(name = "userAllowWLAN", enabled = false)
    public void actionUserAllowWLAN(final ActionEvent _ae) {
        Actions.allowWLAN(_ae, getTargetUsers());
    }
    
    @Action(name = "userDeactivate", enabled = false)
    public void actionUserDeactivate(final ActionEvent _ae) {
        Actions.deactivateUser(_ae, getTargetUsers());
    }
    
    @Action(name = "userDiskQuotaModify", enabled = false)
    public void actionUserDiskQuotaModify(final ActionEvent _ae) {
        Actions.modifyDiskQuota(_ae, getTargetUsers());
    }
    
    @Action(name = "userGenderModify", enabled = false)
    public void actionUserGenderModify(final ActionEvent _ae) {
        final List<User> users;
        
        users = getTargetUsers();
        
        // Unlike the other user actions, this one skips the call when the host reports an empty
        // user list.
        if (users.isEmpty()) {
            return;
        }
        
        Actions.modifyGender(_ae, users);
    }
    
    @Action(name = "userMailQuotaModify", enabled = false)
    public void actionUserMailQuotaModify(final ActionEvent _ae) {
        Actions.modifyMailQuota(_ae, getTargetUsers());
    }
    
    @Action(name = "userPassModify", enabled = false)
    public void actionUserPassModify(final ActionEvent _ae) {
        Actions.modifyPass(_ae, getTargetUsers());
    }
    
    @Action(name = "userPassOptionsModify", enabled = false)
    public void actionUserPassOptionsModify(final ActionEvent _ae) {
        Actions.modifyPassOptions(_ae, getTargetUsers());
    }
    
    @Action(name = "userPassRestore", enabled = false)
    public void actionUserPassRestore(final ActionEvent _ae) {
        Actions.restorePass(_ae, getTargetUsers());
    }
    
    @Action(name = "userPykotaBalanceModify", enabled = false)
    public void actionUserPykotaBalanceModify(final ActionEvent _ae) {
        Actions.modifyPykotaBalance(_ae, getTargetUsers());
    }
    
    @Action(name = "webfilterAccess")
    public void actionWebfilterAccess(final ActionEvent _ae) {
        return;
    }
    
    @Action(name = "webfilterOff")
    public void actionWebfilterOff(final ActionEvent _ae) {
        Controller.activateWebfilter(_ae, false, null, getTargetHosts());
    }
    
    @Action(name = "webfilterOn")
    public void actionWebfilterOn(final ActionEvent _ae) {
        Controller.activateWebfilter(_ae, true, null, getTargetHosts());
    }
    
    private boolean areUserSelected() {
        for (Host host : getTargetHosts()) {
            if (host.getHostInfo().getUsers() != null
                    && !host.getHostInfo().getUsers().isEmpty()) {
                
                return true;
            }
        }
        
        return false;
    }

    /**
     * Stacks two layers in one JRootPane: the content label fills the content pane, and the glass
     * pane, made visible here, carries the overlay controls drawn above the screen image.
     */
    protected JComponent buildPanel() {
        pane = new JRootPane();
        pane.setBorder(BORDER_PANE);
        pane.getContentPane().setLayout(new BorderLayout());
        ((JComponent) pane.getContentPane()).setBorder(BorderFactory.createCompoundBorder(
                BORDER_CONTENT, getDefaultBorder()));
        pane.getContentPane().add(getContent(), BorderLayout.CENTER);
        
        String columns;
        // Columns: a 7 pixel margin, a growing centred column, a preferred-width button column, a
        // gap, a 37 pixel button column and a 7 pixel margin; rows: label, a growing gap, first
        // button row, a gap, second button row.
        columns = "7px, m:g, p, $lcg, 37px, 7px";
        String rows = "p, $lg:g, p, $lg, p";
        final FormLayout layout;
        
        layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
        
        final PanelBuilder builder;
        
        // JRootPane's default glass pane is a JPanel, so the cast lets the FormLayout builder fill
        // it directly.
        builder = new PanelBuilder(layout, (JPanel) pane.getGlassPane());
        final CellConstraints cc;
        
        cc = new CellConstraints();
        
        // The label spans columns 2 to 5, so it is centred across both button columns, and the
        // buttons sit in rows 3 and 5 with Screen and Joystick also spanning the right margin.
        builder.add(getLabel(), cc.rcw(1, 2, 4));
        builder.add(getButtonBeam(), cc.rc(3, 3));
        builder.add(getButtonScreen(), cc.rcw(3, 5, 2));
        builder.add(getButtonEyes(), cc.rc(5, 3));
        builder.add(getButtonJoystick(), cc.rcw(5, 5, 2));
        
        // A root pane's glass pane is hidden by default; without this the overlay would never
        // appear.
        pane.getGlassPane().setVisible(true);
        
        // Buttons start hidden and are shown only by setMouseOver(true).
        getButtonBeam().setVisible(false);
        getButtonEyes().setVisible(false);
        getButtonJoystick().setVisible(false);
        getButtonScreen().setVisible(false);
        
        // The same mouse listener is registered here and on each button created by the getters.
        pane.addMouseListener(getMouseListener());
        
        return pane;
    }

    /**
     * Enables the format, memory test and mySHN actions only if SecurityManager grants
     * PRIV_MYSHN_CMD; all three share that one privilege.
     */
    private void customizeActions() {
        getAction("hostFormat").setEnabled(
                de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_MYSHN_CMD));
        getAction("hostMemtest").setEnabled(
                de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_MYSHN_CMD));
        getAction("mySHNAccess").setEnabled(
                de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_MYSHN_CMD));
    }

    @Override
    public javax.swing.Action getAction(final String _actionName) {
        // Application resolves the name against the @Action methods of this instance, so each view
        // has its own action objects.
        return Application.getAction(this, _actionName);
    }

    @Override
    public List<String> getActionQueue() {
        final List<String> queue;
        
        queue = new ArrayList<>();
        
        if (!Host.HostType.COMPUTER.equals(getHost().getObjectSubType())
                && !Host.HostType.NOTEBOOK.equals(getHost().getObjectSubType())
                && !Host.HostType.NETBOOK.equals(getHost().getObjectSubType())) {
            
            return null;
        }
        
        // Marker names bracket groups: after a begin marker comes the group name and then its
        // actions, for example "internet", "internetOn", "internetOff", closed by the matching end
        // marker.
        queue.add("stateBegin");
        queue.add("exam");
        queue.add("examOff");
        queue.add("examOn");
        queue.add("stateEnd");

        queue.add("separator");
        queue.add("inverseStateBegin");
        queue.add("internet");
        queue.add("internetOn");
        // Each call also sets the small icon on the On and Off actions as a side effect, taking
        // the icon name from the localized ICON_SUFFIX key.
        getAction("internetOn").putValue(javax.swing.Action.SMALL_ICON,
                IconUtils.getPNG(I18N.getLocalizedString("internetOn"
                        + ICON_SUFFIX)));
        queue.add("internetOff");
        getAction("internetOff").putValue(javax.swing.Action.SMALL_ICON,
                IconUtils.getPNG(I18N.getLocalizedString("internetOff"
                        + ICON_SUFFIX)));
        queue.add("inverseStateEnd");

        queue.add("inverseStateBegin");
        queue.add("webfilter");
        queue.add("webfilterOn");
        getAction("webfilterOn").putValue(javax.swing.Action.SMALL_ICON,
                IconUtils.getPNG(I18N.getLocalizedString("webfilterOn"
                        + ICON_SUFFIX)));
        queue.add("webfilterOff");
        getAction("webfilterOff").putValue(javax.swing.Action.SMALL_ICON,
                IconUtils.getPNG(I18N.getLocalizedString("webfilterOff"
                        + ICON_SUFFIX)));
        queue.add("inverseStateEnd");

        queue.add("inverseStateBegin");
        queue.add("intranet");
        queue.add("intranetOn");
        getAction("intranetOn").putValue(javax.swing.Action.SMALL_ICON,
                IconUtils.getPNG(I18N.getLocalizedString("intranetOn"
                        + ICON_SUFFIX)));
        queue.add("intranetOff");
        getAction("intranetOff").putValue(javax.swing.Action.SMALL_ICON,
                IconUtils.getPNG(I18N.getLocalizedString("intranetOff"
                        + ICON_SUFFIX)));
        queue.add("inverseStateEnd");

        queue.add("inverseStateBegin");
        queue.add("printer");
        queue.add("printerOn");
        getAction("printerOn").putValue(javax.swing.Action.SMALL_ICON,
                IconUtils.getPNG(I18N.getLocalizedString("printerOn"
                        + ICON_SUFFIX)));
        queue.add("printerOff");
        getAction("printerOff").putValue(javax.swing.Action.SMALL_ICON,
                IconUtils.getPNG(I18N.getLocalizedString("printerOff"
                        + ICON_SUFFIX)));
        queue.add("inverseStateEnd");

        queue.add("inverseStateBegin");
        queue.add("screen");
        queue.add("screenOn");
        getAction("screenOn").putValue(javax.swing.Action.SMALL_ICON,
                IconUtils.getPNG(I18N.getLocalizedString("screenOn"
                        + ICON_SUFFIX)));
        queue.add("screenOff");
        getAction("screenOff").putValue(javax.swing.Action.SMALL_ICON,
                IconUtils.getPNG(I18N.getLocalizedString("screenOff"
                        + ICON_SUFFIX)));
        queue.add("inverseStateEnd");

        queue.add("inverseStateBegin");
        queue.add("input");
        queue.add("inputOn");
        getAction("inputOn").putValue(javax.swing.Action.SMALL_ICON,
                IconUtils.getPNG(I18N.getLocalizedString("inputOn"
                        + ICON_SUFFIX)));
        queue.add("inputOff");
        getAction("inputOff").putValue(javax.swing.Action.SMALL_ICON,
                IconUtils.getPNG(I18N.getLocalizedString("inputOff"
                        + ICON_SUFFIX)));
        queue.add("inverseStateEnd");

        queue.add("inverseStateBegin");
        queue.add("usb");
        queue.add("usbOn");
        getAction("usbOn").putValue(javax.swing.Action.SMALL_ICON,
                IconUtils.getPNG(I18N.getLocalizedString("usbOn"
                        + ICON_SUFFIX)));
        queue.add("usbOff");
        getAction("usbOff").putValue(javax.swing.Action.SMALL_ICON,
                IconUtils.getPNG(I18N.getLocalizedString("usbOff"
                        + ICON_SUFFIX)));
        queue.add("inverseStateEnd");
        
        queue.add("separator");

        // The power commands form the last group, bracketed by popupAndPopupBegin and
        // popupAndPopupEnd.
        queue.add("popupAndPopupBegin");
        queue.add("hostPower");
        queue.add("hostWake");
        queue.add("hostShutdown");
        queue.add("hostReboot");
        queue.add("hostLogoff");
        queue.add("popupAndPopupEnd");
        
        return queue;
    }
    
    /**
     * Creates the button once and reuses it; synchronized so two threads cannot each build one.
     */
    public synchronized JButton getButtonBeam() {
        if (buttonBeam == null) {
            final RoomInfo reference;
            
            reference = getParent().getRoom().getRoomInfo();
            
            final javax.swing.Action demoStop;
            
            demoStop = getAction("demoStop");
            // Clearing NAME and LONG_DESCRIPTION means neither demo action adds text to the button
            // that shows them.
            demoStop.putValue(javax.swing.Action.LONG_DESCRIPTION, null);
            demoStop.putValue(javax.swing.Action.NAME, null);
            // Both demo actions are enabled only when RoomUtils reports this host and the
            // session's own host as neighbours; the check runs once, when the button is first
            // built.
            demoStop.setEnabled(RoomUtils.areNeighbours(getHost(), Session.getInstance()
                    .getThisHost()));
            
            final javax.swing.Action demoStart;
            
            demoStart = getAction("demoStart");
            demoStart.putValue(javax.swing.Action.LONG_DESCRIPTION, null);
            demoStart.putValue(javax.swing.Action.NAME, null);
            demoStart.setEnabled(RoomUtils.areNeighbours(getHost(), Session.getInstance()
                    .getThisHost()));
            
            final javax.swing.Action aBeam;
            
            // The StateAction wraps both demo actions under the key "beam", with the room info as
            // the reference object.
            aBeam = new StateAction(reference, "beam", demoStop, demoStart);
            buttonBeam = new JButton(aBeam);
            // Registered so that hover and clicks on the button reach the same listener as the
            // pane.
            buttonBeam.addMouseListener(getMouseListener());
        }
        
        return buttonBeam;
    }
    
    public synchronized JButton getButtonEyes() {
        if (buttonEyes == null) {
            buttonEyes = new JButton(IconUtils.getPNG("eyes{32}"));
            buttonEyes.addMouseListener(getMouseListener());
            // Old false and new true always differ, so PropertyChangeSupport delivers the event on
            // every click instead of dropping it as unchanged.
            buttonEyes.addActionListener(_ae -> firePropertyChange(PROPERTYNAME_VNC_READ_ONLY, false, true));
            buttonEyes.setToolTipText(I18N.getLocalizedString("vncViewer.button.read.tooltip"));
        }

        return buttonEyes;
    }
    
    public synchronized JButton getButtonJoystick() {
        if (buttonJoystick == null) {
            buttonJoystick = new JButton(IconUtils.getPNG("joystick{32}"));
            buttonJoystick.addMouseListener(getMouseListener());
            buttonJoystick.setToolTipText(I18N.getLocalizedString("vncViewer.button.control.tooltip"));
            buttonJoystick.addActionListener(_e -> firePropertyChange(PROPERTYNAME_VNC_CONTROL, false, true));
        }

        return buttonJoystick;
    }
    
    public synchronized JButton getButtonScreen() {
        if (buttonScreen == null) {
            buttonScreen = new JButton(IconUtils.getPNG("full_screen{32}"));
            buttonScreen.addMouseListener(getMouseListener());
            buttonScreen.setToolTipText(I18N.getLocalizedString("vncViewer.button.full.tooltip"));
            // Toggles the maximized state; setMaximized then swaps this button's icon and tooltip.
            buttonScreen.addActionListener(new ActionListener() {
                private static final long serialVersionUID = 1L;
                
                @Override
                public void actionPerformed(final ActionEvent _e) {
                    setMaximized(!isMaximized());
                }
            });
        }
        
        return buttonScreen;
    }

    /**
     * Lazily builds the label that shows the screen image; it is centred both ways so a smaller
     * icon sits in the middle of the tile.
     */
    public synchronized JLabel getContent() {
        if (content == null) {
            content = new JLabel() {
                private static final long serialVersionUID = 1L;

                @Override
                protected void paintComponent(final Graphics _g) {
                    // The icon is painted first so the placeholder, if set, is drawn on top of it.
                    super.paintComponent(_g);

                    if (getFakeContent() == null) {
                        return;
                    }

                    final Dimension size;

                    size = getContent().getSize();

                    // A label that has not been laid out yet has a zero size, which would request
                    // a zero-size placeholder, so painting stops here.
                    if (size.height < 1 || size.width < 1) {
                        return;
                    }

                    // Draws the placeholder image centered, scaled to the smaller side
                    final ImageIcon icon;

                    // For a 400 by 300 label with ratio 0.5 the smaller side is 300, giving size
                    // 150, so the request is the name followed by "{150}".
                    icon = IconUtils.getSVG(getFakeContent()
                            + "{"
                            + (int) ((size.width < size.height ? size.width
                                    : size.height) * getFakeRatio()) + "}");
                    // Centering uses the icon's actual size: a 150 by 150 icon on 400 by 300 is
                    // drawn at x 125, y 75.
                    _g.drawImage(icon.getImage(), (size.width - icon.getIconWidth()) / 2,
                            (size.height - icon.getIconHeight()) / 2, icon.getIconWidth(),
                            icon.getIconHeight(), null);
                }
            };
            content.setHorizontalAlignment(SwingConstants.CENTER);
            content.setVerticalAlignment(SwingConstants.CENTER);
        }

        return content;
    }

    @Override
    public Border getDefaultBorder() {
        // BORDER_MOUSE_OVER comes from the base class; buildPanel uses it as the starting border
        // of the content pane.
        return BORDER_MOUSE_OVER;
    }

    public String getFakeContent() {
        return fakeContent;
    }

    public float getFakeRatio() {
        return fakeRatio;
    }

    /**
     * Lazily builds the host name label, painted with a light grey box behind its text.
     */
    public synchronized JLabel getLabel() {
        if (label == null) {
            label = new JLabel() {
                private static final long serialVersionUID = 1L;

                @Override
                protected void paintComponent(final Graphics _g) {
                    final Graphics2D g2d;

                    // Painting goes on a copy of the graphics, so the antialias hint does not
                    // carry over to the text that super paints; the copy is disposed before that
                    // call.
                    g2d = (Graphics2D) _g.create();
                    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_ON);

                    final Shape shape;

                    final int lwidth;

                    // The box width is capped at the preferred width: a label 200 wide with
                    // preferred width 120 gets a box 120 wide starting at x 40.
                    lwidth = getWidth() > getPreferredSize().width ? getPreferredSize().width
                            : getWidth();

                    // Width and height are reduced by one so the outline's right and bottom edges
                    // stay inside the component.
                    shape = new Rectangle((getWidth() - lwidth) / 2, 0, lwidth - 1, getHeight() - 1);
                    g2d.setColor(Colors.getGreyLight());
                    g2d.fill(shape);
                    g2d.setPaint(BACKGROUND_3);
                    g2d.draw(shape);
                    g2d.dispose();

                    // The text is painted last so it sits on top of the filled box.
                    super.paintComponent(_g);
                }
            };
            label.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
            label.setHorizontalAlignment(SwingConstants.CENTER);
            label.setHorizontalTextPosition(SwingConstants.CENTER);
            label.setVerticalAlignment(SwingConstants.CENTER);
            label.setVerticalTextPosition(SwingConstants.CENTER);
        }

        return label;
    }
    
    public JRootPane getPane() {
        return pane;
    }

    @Override
    public JavaBean getReferenceBean() {
        // Actions and their states refer to the host's info object, not to the host itself.
        return getHost().getHostInfo();
    }
    
    private List<Host> getTargetHosts() {
        // A fresh immutable one-element list, so every host command goes to this host only.
        return Collections.singletonList(getHost());
    }
    
    private List<User> getTargetUsers() {
        // The users reported by the host's info, as passed to every user action.
        return getHost().getHostInfo().getUsers();
    }
    
    public boolean isMaximized() {
        return maximized;
    }
    
    @Override
    public void processDoubleClick(final MouseEvent _me) {
        // Only double-clicks on the pane itself toggle the maximized state; clicks whose source is
        // a button do nothing here.
        if (_me.getSource().equals(getPane())) {
            setMaximized(!isMaximized());
        }
    }

    /**
     * Applies a new state border inside the fixed content padding on the content pane, the same
     * way buildPanel does.
     */
    @Override
    public void setBorder(final Border _border) {
        ((JComponent) getPane().getContentPane()).setBorder(BorderFactory.createCompoundBorder(
                BORDER_CONTENT, _border));
    }

    /**
     * Stores the placeholder name and ratio, then asks for a repaint on the event dispatch thread,
     * so it may be called from any thread.
     */
    public void setFake(final String _fakeContent, final float _fakeRatio) {
        fakeContent = _fakeContent;
        fakeRatio = _fakeRatio;
        SwingUtilities.invokeLater(() -> { getContent().repaint(); });
    }
    
    /**
     * Stores the new state, then reshapes the parent: when maximized, the MonitorView is refilled
     * with only this tile; otherwise its adapter switches the room back to the monitor view.
     */
    public void setMaximized(final boolean _maximized) {
        final boolean old;
        
        old = isMaximized();
        maximized = _maximized;
        
        if (isMaximized()) {
            ((MonitorView) getParent()).refillPanel(Collections.singletonList(this));
            getButtonScreen().setIcon(IconUtils.getPNG("restore_screen{32}"));
            getButtonScreen().setToolTipText(I18N.getLocalizedString("vncViewer.button.restore.tooltip"));
        }
        else {
            ((MonitorView) getParent()).getAdapter().actionRoomViewToMonitor();
            getButtonScreen().setIcon(IconUtils.getPNG("full_screen{32}"));
            getButtonScreen().setToolTipText(I18N.getLocalizedString("vncViewer.button.full.tooltip"));
        }
        
        // The parent is reshaped even if the state did not change, but the event fires only when
        // old and new differ, for example false to true.
        firePropertyChange(PROPERTYNAME_MAXIMIZED, old, isMaximized());
    }

    /**
     * Shows the four overlay buttons only while the mouse is over the tile, after the base class
     * has handled the hover state.
     */
    @Override
    public void setMouseOver(final boolean _mouseOver) {
        super.setMouseOver(_mouseOver);
        
        getButtonBeam().setVisible(_mouseOver);
        getButtonEyes().setVisible(_mouseOver);
        getButtonJoystick().setVisible(_mouseOver);
        getButtonScreen().setVisible(_mouseOver);
    }
    
    @Override
    public void showContextMenu(final MouseEvent _me) {
        final JPopupMenu menu;
        
        // The menu is built from this view; a null result means no menu to show, so nothing is
        // displayed.
        menu = UiUtils.buildPopupMenu(this);
        
        if (menu == null) {
            return;
        }
        
        // Opens the menu at the click point, relative to the component that received the event.
        menu.show(_me.getComponent(), _me.getX(), _me.getY());
    }

    public void updateContent(final ImageIcon _ii) {
        // Sets the icon on the event dispatch thread, so image updates may come from any thread.
        SwingUtilities.invokeLater(() -> { getContent().setIcon(_ii); });
    }

    public void updateLabel(final List<User> _users) {
        // All work, including the sort, runs later on the event dispatch thread.
        SwingUtilities.invokeLater(() -> {
            String name;

            // The label starts with the host name; users, if any, are appended after " - ".
            name = getHost().getCn();

            if (!CollectionUtils.isEmptyCollection(_users)) {
                name += " - ";

                // Sorting by display name orders the caller's list in place; only the first user
                // after the sort is shown, for example users B and A give A.
                Collections.sort(_users, UserComparator.DISPLAYNAME);

                final User user;

                user = _users.get(0);

                // Users with a local role are shown as the local role's id and their uid instead
                // of their display name.
                if (RoleFilter.isLocal(user.getRole())) {
                    name += RoleImpl.LOCAL_USER_ROLE.getId() + " " + user.getUid();
                }
                else {
                    name += user.getDisplayName();
                }
            }

            // Covers a host with a null name and no users, so the label shows empty text.
            if (name == null) {
                name = "";
            }

            getLabel().setText(name);
        });
    }
}
