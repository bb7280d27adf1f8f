/*
 * Connects a room's symbol view (host panes placed in a container) to the application's named
 * actions and to mouse and keyboard input. Pressing and dragging the left button draws a rectangle
 * that selects every host pane it touches. Host and room actions then send the selected hosts to
 * Controller or Actions, or every room member when nothing is selected. Layout editing starts with
 * layoutChange and ends with layoutSave; both set changeRoomLayout and the room info's in-progress
 * flag, and customizeActions re-derives which actions are enabled after each switch. The popup
 * menu's action list depends on whether the request came from the toolbar and on screen and window
 * width.
 */
package de.norrotor.ldc.ui.room.symbol;

import com.jgoodies.uif.application.Action;
import com.jgoodies.uif.application.Application;

import de.norrotor.ldc.domain.Beam;
import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.JavaBean;
import de.norrotor.ldc.domain.Room;
import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.comparator.HostComparator;
import de.norrotor.ldc.domain.util.RoomUtils;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.persistence.sync.BeanSerializer;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.security.Privilege;
import de.norrotor.ldc.security.SecurityManager;
import de.norrotor.ldc.ui.Actions;
import de.norrotor.ldc.ui.Controller;
import de.norrotor.ldc.ui.main.RootFrame;
import de.norrotor.ldc.ui.main.ToolBarView;
import de.norrotor.ldc.ui.room.ActionQueueStrings;
import de.norrotor.ldc.ui.room.RoomControlView;
import de.norrotor.ldc.ui.shared.adapter.ActionQueue;
import de.norrotor.ldc.utils.UiUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class SymbolViewAdapter implements ActionQueue, MouseListener, MouseMotionListener
{
	/**
	 * True from layoutChange until layoutSave; customizeActions uses it to enable either
	 * layoutChange or the layoutSave/layoutReset pair.
	 */
	boolean changeRoomLayout;

	/**
	 * Drag anchor: set on every press and cleared on release; mouseDragged reads it while the left
	 * button is held.
	 */
	private Point lastPoint;
	public boolean monitorPower;
	/**
	 * Button of the last press, compared against MouseEvent.BUTTON1/BUTTON2; set to
	 * Integer.MIN_VALUE on release so that it matches no button and later drags select nothing.
	 */
	private int pressedButton;
	Room room;


	/**
	 * Gives access to the room, the host pane container and the selection panel; every action and
	 * listener reads from it.
	 */
	private SymbolView symbolView;

	/**
	 * customizeActions runs here so enabled states and icons are set before first use; this needs
	 * the view's room to be readable already.
	 */
	SymbolViewAdapter(SymbolView _symbolView)
	{
		symbolView = _symbolView;
		customizeActions();
	}

	/**
	 * The beam sends to every member of the room, not only the selection, with this session's own
	 * host as proxy.
	 */
	@Action(name = "beamStart")
	public void actionBeamStart(ActionEvent _ae)
	{
		Beam beam = new Beam();
		beam.setClients(getRoomView().getRoom().getMember());
		beam.setProxy(Session.getInstance().getThisHost());
		Controller.beamStart(_ae, getRoomView().getRoom().getRoomInfo(), beam);
	}

	@Action(name = "beamStop")
	public void actionBeamStop(ActionEvent _ae)
	{
		Controller.beamStop(_ae, getRoomView().getRoom().getRoomInfo());
	}

	@Action(name = "examAccess")
	public void actionExamAccess(ActionEvent _ae)
	{
		// No Controller needed.
	}

	@Action(name = "examOff")
	public void actionExamOff(ActionEvent _ae)
	{
		// The room goes in a one-element list because Controller takes a list of rooms; the hosts
		// come from getTargetHosts, so with no selection the whole room is affected.
		Controller.examOff(_ae, Collections.singletonList(getRoomView().getRoom()), getTargetHosts());
	}

	@Action(name = "examOn")
	public void actionExamOn(ActionEvent _ae)
	{
		Controller.examOn(_ae, Collections.singletonList(getRoomView().getRoom()), getTargetHosts());
	}

	@Action(name = "groupActions")
	public void actionGroupAction(ActionEvent _ae)
	{
		// No Controller needed.
	}

	@Action(name = "hostFormat")
	public void actionHostFormat(ActionEvent _ae)
	{
		// Enabled only with PRIV_MYSHN_CMD, set in customizeActions.
		Controller.hostFormat(_ae, getTargetHosts());
	}

	@Action(name = "hostLogoff")
	public void actionHostLogoff(ActionEvent _ae)
	{
		// Same call as the toolbar variant below; only the action name differs.
		Controller.hostSoftLogoff(_ae, getTargetHosts());
	}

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
		// No Controller needed.
	}

	@Action(name = "hostReboot")

	public void actionHostReboot(ActionEvent _ae)
	{
		// The toolbar variant below makes the identical Controller call.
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
		// No Controller needed.
	}

	@Action(name = "inputOff")
	public void actionInputOff(ActionEvent _ae)
	{
		// The boolean selects the direction: false locks input, true restores it, for the same
		// room and target hosts.
		Controller.activateInput(_ae, false, Collections.singletonList(getRoomView().getRoom()), getTargetHosts());
	}

	@Action(name = "inputOn")
	public void actionInputOn(ActionEvent _ae)
	{
		Controller.activateInput(_ae, true, Collections.singletonList(getRoomView().getRoom()), getTargetHosts());
	}

	@Action(name = "internetAccess")
	public void actionInternetAccess(ActionEvent _ae)
	{
		// No Controller needed.
	}

	@Action(name = "internetOff")
	public void actionInternetOff(ActionEvent _ae)
	{
		Controller.activateInternet(_ae, false, Collections.singletonList(getRoomView().getRoom()), getTargetHosts());
	}

	@Action(name = "internetOn")
	public void actionInternetOn(ActionEvent _ae)
	{
		Controller.activateInternet(_ae, true, Collections.singletonList(getRoomView().getRoom()), getTargetHosts());
	}

	@Action(name = "intranetAccess")
	public void actionIntranetAccess(ActionEvent _ae)
	{
		// No Controller needed.
	}

	@Action(name = "intranetOff")
	public void actionIntranetOff(ActionEvent _ae)
	{
		Controller.activateIntranet(_ae, false, Collections.singletonList(getRoomView().getRoom()), getTargetHosts());
	}

	@Action(name = "intranetOn")
	public void actionIntranetOn(ActionEvent _ae)
	{
		Controller.activateIntranet(_ae, true, Collections.singletonList(getRoomView().getRoom()), getTargetHosts());
	}

	@Action(name = "layoutAccess")
	public void actionLayoutAccess(ActionEvent _ae)
	{
		// No Controller needed.
	}

	/**
	 * Sets the flag before customizeActions so that layoutChange is disabled and
	 * layoutSave/layoutReset are enabled. Also marks the room info as being edited, which the zoom
	 * keys check.
	 */
	@Action(name = "layoutChange", enabled = false)
	public void actionLayoutModify(ActionEvent _ae)
	{
		changeRoomLayout = true;
		JOptionPane.showMessageDialog(UiUtils.findWindow(_ae), I18N.getLocalizedString("view.room.layout_modify.hint"), I18N.getLocalizedString("layoutChange.label"), JOptionPane.INFORMATION_MESSAGE);
		symbolView.setCheckNoShow(true);
		getRoomView().getRoom().getRoomInfo().setLayoutModificationInProgress(true);
		customizeActions();
	}

	@Action(name = "layoutReset")
	public void actionLayoutReset(ActionEvent _ae)
	{
		// Removes the stored pane locations first, then rearranges the panes on the event thread.
		getRoomView().getRoom().getCsettings().getLocations().clear();
		SwingUtilities.invokeLater(() -> {

			List<HostPane> list = getRoomView().getHostPaneContainer().getAllPanes();
			// Panes whose host subtype name contains "_NOSHOW" sort after all others, and each
			// group is ordered by HostComparator.CN. For panes A (normal), B (_NOSHOW) and C
			// (normal), with CN putting A before C, the result is A, C, B.
			list.sort((o1, o2) -> {
				if (o1.getHost().getObjectSubType().toString().contains("_NOSHOW"))
					if (o2.getHost().getObjectSubType().toString().contains("_NOSHOW"))
						return HostComparator.CN.compare(o1.getHost(), o2.getHost());
					else
						return 1;
				else if (o2.getHost().getObjectSubType().toString().contains("_NOSHOW"))
					return -1;
				else
					return HostComparator.CN.compare(o1.getHost(), o2.getHost());
			});
			for (int i = 0; i < list.size(); i++)
			{
				HostPane hp = list.get(i);
				// Every pane gets the same fixed location, and its z-order index equals its sorted
				// position; in Swing, index 0 is painted on top.
				hp.setLocation(-999, -999);
				getRoomView().getHostPaneContainer().setComponentZOrder(hp, i);
			}
			// revalidate makes the container lay the panes out again, and repaint shows the new
			// arrangement.
			getRoomView().getHostPaneContainer().revalidate();
			getRoomView().getHostPaneContainer().repaint();

		});
	}

	/**
	 * Takes no ActionEvent, unlike the other actions. It clears both layout flags before
	 * committing, so the saved room info no longer reports an edit in progress.
	 */
	@Action(name = "layoutSave", enabled = false)
	public void actionLayoutSave()
	{
		changeRoomLayout = false;
		getRoomView().getRoom().getRoomInfo().setLayoutModificationInProgress(false);
		// The commit targets the room bean; modify() replaces the room's csettings with a copy of
		// the current settings, which include the edited locations and host ratio.
		BeanSerializer.commit(new BeanSerializer.Modifier()
		{
			@Override
			public JavaBean getJavaBean()
			{
				return getRoomView().getRoom();
			}

			@Override
			public void modify()
			{
				getRoomView().getRoom().setCsettings(getRoomView().getRoom().getCsettings().copy());
			}
		});
		customizeActions();
		symbolView.setCheckNoShow(false);
	}

	@Action(name = "mySHNAccess")
	public void actionMySHNAccess(ActionEvent _ae)
	{
		// No Controller needed.
	}

	@Action(name = "printerAccess")
	public void actionPrinterAccess(ActionEvent _ae)
	{
		// No Controller needed.
	}

	@Action(name = "printerOff")
	public void actionPrinterOff(ActionEvent _ae)
	{
		Controller.activatePrinter(_ae, false, Collections.singletonList(getRoomView().getRoom()), getTargetHosts());
	}

	@Action(name = "printerOn")
	public void actionPrinterOn(ActionEvent _ae)
	{
		Controller.activatePrinter(_ae, true, Collections.singletonList(getRoomView().getRoom()), getTargetHosts());
	}

	@Action(name = "roomViewAccess")
	public void actionRoomViewAccess(ActionEvent _ae)
	{
		// No Controller within this Adapter.
	}

	@Action(name = "roomViewToMonitor")
	public void actionRoomViewToMonitor(ActionEvent _ae)
	{
		// Same result as actionRoomViewToMonitorOn: both switch the room control view to MONITOR.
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
		// No Controller needed.
	}

	@Action(name = "screenOff")
	public void actionScreenOff(ActionEvent _ae)
	{
		Controller.activateScreen(_ae, false, Collections.singletonList(getRoomView().getRoom()), getTargetHosts());
	}

	@Action(name = "screenOn")
	public void actionScreenOn(ActionEvent _ae)
	{
		Controller.activateScreen(_ae, true, Collections.singletonList(getRoomView().getRoom()), getTargetHosts());
	}

	@Action(name = "usbAccess")
	public void actionUsbAccess(ActionEvent _ae)
	{
		// No Controller needed.
	}

	@Action(name = "usbOff")
	public void actionUsbOff(ActionEvent _ae)
	{
		Controller.activateUsb(_ae, false, Collections.singletonList(getRoomView().getRoom()), getTargetHosts());
	}

	@Action(name = "usbOn")
	public void actionUsbOn(ActionEvent _ae)
	{
		Controller.activateUsb(_ae, true, Collections.singletonList(getRoomView().getRoom()), getTargetHosts());
	}

	@Action(name = "userActions", enabled = false)
	public void actionUserActions(ActionEvent _ae)
	{
		// No Controller needed.
	}

	@Action(name = "userAllCreateGroup")
	public void actionUserAllCreateGroup(ActionEvent _ae)
	{
		// Acts on every user in the container regardless of selection, and passes this adapter as
		// the action queue.
		Actions.addGroup(_ae, getAllTargetUsers(), this);
	}

	@Action(name = "userAllSetGroup")
	public void actionUserAllSetGroup(ActionEvent _ae)
	{
		Actions.modifySelectedUsers(_ae, getAllTargetUsers());
	}

	@Action(name = "userCreateGroup")
	public void actionUserCreateGroup(ActionEvent _ae)
	{
		// The customizeActions call that follows disables userCreateGroup and userSetGroup again.
		Actions.addGroup(_ae);
		customizeActions();
	}

	@Action(name = "userSetGroup")
	public void actionUserSetGroup(ActionEvent _ae)
	{
		Actions.modifySelectedUsers(_ae, getTargetUsers());
		customizeActions();
	}

	@Action(name = "webfilterAccess")
	public void actionWebfilterAccess(ActionEvent _ae)
	{
		// No Controller needed.
	}

	@Action(name = "webfilterOff")
	public void actionWebfilterOff(ActionEvent _ae)
	{
		Controller.activateWebfilter(_ae, false, Collections.singletonList(getRoomView().getRoom()), getTargetHosts());
	}

	@Action(name = "webfilterOn")
	public void actionWebfilterOn(ActionEvent _ae)
	{
		Controller.activateWebfilter(_ae, true, Collections.singletonList(getRoomView().getRoom()), getTargetHosts());
	}


	/**
	 * Called at construction and after layout and group actions. It enables or disables actions
	 * from room ownership, privileges and changeRoomLayout, and sets the small icons.
	 */
	private void customizeActions()
	{
		// Beam actions are available only when RoomUtils.isMyRoom accepts the current room.
		getAction("beamStop").setEnabled(RoomUtils.isMyRoom(getRoomView().getRoom()));
		getAction("beamStart").setEnabled(RoomUtils.isMyRoom(getRoomView().getRoom()));

		getAction("examOn").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("exam_on{16}"));
		getAction("examOff").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("exam_off{16}"));

		getAction("hostFormat").setEnabled(SecurityManager.getInstance().isAuthorized(Privilege.PRIV_MYSHN_CMD));
		getAction("hostMemtest").setEnabled(SecurityManager.getInstance().isAuthorized(Privilege.PRIV_MYSHN_CMD));

		getAction("inputOn").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("ok{16}"));
		getAction("inputOff").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("lock{16}"));
		getAction("internetOn").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("ok{16}"));
		getAction("internetOff").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("lock{16}"));
		getAction("intranetOn").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("ok{16}"));
		getAction("intranetOff").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("lock{16}"));

		// With PRIV_ROOM_MODIFY, changeRoomLayout true enables Save and Reset and disables Change;
		// false does the reverse. Without the privilege all three stay disabled.
		getAction("layoutSave").setEnabled(changeRoomLayout && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_ROOM_MODIFY));
		getAction("layoutChange").setEnabled(!changeRoomLayout && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_ROOM_MODIFY));
		getAction("layoutReset").setEnabled(changeRoomLayout && SecurityManager.getInstance().isAuthorized(Privilege.PRIV_ROOM_MODIFY));
		getAction("layoutAccess").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("layout{16}"));

		getAction("printerOn").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("ok{16}"));
		getAction("printerOff").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("lock{16}"));
		getAction("screenOn").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("ok{16}"));
		getAction("screenOff").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("lock{16}"));

		getAction("mySHNAccess").setEnabled(SecurityManager.getInstance().isAuthorized(Privilege.PRIV_MYSHN_CMD));
		getAction("usbOn").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("ok{16}"));
		getAction("usbOff").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("lock{16}"));
		getAction("webfilterOn").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("ok{16}"));
		getAction("webfilterOff").putValue(javax.swing.Action.SMALL_ICON, IconUtils.getPNG("lock{16}"));

		// These two are disabled on every call, whatever the state.
		getAction("userCreateGroup").setEnabled(false);
		getAction("userSetGroup").setEnabled(false);

	}

	@Override
	public javax.swing.Action getAction(String _actionName)
	{
		// Looks the action up through the Application registry by name, scoped to this adapter
		// instance.
		return Application.getAction(this, _actionName);
	}

	@Override
	public List<String> getActionQueue()
	{
		// A toolbar request gets the full toolbar list only if both screen and window are wider
		// than 1024 pixels. For example, screen 1920 and window 1000 gives symbolToolBarPopUp.
		// Requests not from the toolbar get symbolRightClick.
		Dimension resolution = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension windowSize = RootFrame.getInstance().getSize();
		if (ToolBarView.isFromToolBar)
		{
			if (resolution.width > 1024 && windowSize.width > 1024)
				return Arrays.asList(ActionQueueStrings.symbolToolBar);
			return Arrays.asList(ActionQueueStrings.symbolToolBarPopUp);
		}
		return Arrays.asList(ActionQueueStrings.symbolRightClick);
	}

	private List<User> getAllTargetUsers()
	{
		// All users in the container, selected or not; compare getTargetUsers.
		return getRoomView().getHostPaneContainer().getAllUsers();
	}

	@Override
	public JavaBean getReferenceBean()
	{
		// The room info is the bean this action queue refers to.
		return symbolView.getRoom().getRoomInfo();
	}

	public SymbolView getRoomView()
	{
		return symbolView;
	}

	private List<Host> getTargetHosts()
	{
		// A null or empty selection falls back to all room members, so host commands with nothing
		// selected reach the whole room.
		List<Host> member = symbolView.getHostPaneContainer().getSelectedHosts();
		if (member == null || member.isEmpty())
			member = symbolView.getRoom().getMember();
		return member;
	}

	public List<User> getTargetUsers()
	{
		// No fallback here: with no selection this returns whatever the container reports for an
		// empty selection.
		return getRoomView().getHostPaneContainer().getSelectedUsers();
	}

	@Override
	public void mouseClicked(MouseEvent _me)
	{
		// A click deselects every pane currently selected.
		for (HostPane view : symbolView.getHostPaneContainer().getSelectedPanes())
			view.setSelected(false);
	}

	@Override
	public void mouseDragged(MouseEvent _me)
	{
		Point point = _me.getPoint();

		// Only a left-button drag draws a selection. The rectangle is normalised so width and
		// height are never negative. From anchor (100,50) to point (40,80) it is x=40, width=60,
		// y=50, height=30.
		if (MouseEvent.BUTTON1 == pressedButton)
		{
			Rectangle newBounds = new Rectangle();

			if (lastPoint.x < point.x)
			{
				newBounds.x = lastPoint.x;
				newBounds.width = point.x - lastPoint.x;
			}
			else
			{
				newBounds.x = point.x;
				newBounds.width = lastPoint.x - point.x;
			}

			if (lastPoint.y < point.y)
			{
				newBounds.y = lastPoint.y;
				newBounds.height = point.y - lastPoint.y;
			}
			else
			{
				newBounds.y = point.y;
				newBounds.height = lastPoint.y - point.y;
			}

			symbolView.getSelectionPanel().setSelectionBounds(newBounds);
			// Selection is recomputed on each drag event, so it follows the rectangle as it
			// changes.
			selectHostPanes();
		}
	}

	@Override
	public void mouseEntered(MouseEvent _e)
	{
		// Intentionally left empty.
	}

	@Override
	public void mouseExited(MouseEvent _e)
	{
		// Intentionally left empty.
	}

	@Override
	public void mouseMoved(MouseEvent _e)
	{
		// Intentionally left empty.
	}


	@Override
	public void mousePressed(final MouseEvent _me)
	{
		// Button and anchor are stored before the popup check so that a following drag has a
		// starting point.
		pressedButton = _me.getButton();
		lastPoint = _me.getPoint();

		// Left press shows the selection panel; middle press shows the move cursor, which
		// mouseReleased resets.
		if (MouseEvent.BUTTON1 == pressedButton)
			symbolView.getSelectionPanel().setVisible(true);
		else if (MouseEvent.BUTTON2 == pressedButton)
			symbolView.getHostPaneContainer().setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));

		// Checked on both press and release because Swing platforms differ on which event is the
		// popup trigger.
		showPopupIfNeeded(_me);
	}

	@Override
	public void mouseReleased(final MouseEvent _me)
	{
		// Applies the final rectangle before the bounds are cleared below; after that,
		// selectHostPanes has nothing to act on.
		selectHostPanes();
		pressedButton = Integer.MIN_VALUE;
		lastPoint = null;

		symbolView.getHostPaneContainer().setCursor(Cursor.getDefaultCursor());
		symbolView.getSelectionPanel().setSelectionBounds(null);
		symbolView.getSelectionPanel().setVisible(true);

		showPopupIfNeeded(_me);
	}

	/**
	 * WHEN_IN_FOCUSED_WINDOW makes these keys work whenever the window is focused, not only when
	 * the component is.
	 */
	public void putKeyBindings(JComponent _comp)
	{
		// CTRL + A
		_comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK), "selectAllHosts");
		_comp.getActionMap().put("selectAllHosts", new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent _e)
			{
				// Only HostPane children are selected; other components in the container are
				// skipped.
				for (Component component : getRoomView().getHostPaneContainer().getComponents())
					if (HostPane.class.isAssignableFrom(component.getClass()))
						((HostPane) component).setSelected(true);
			}
		});

		// Zoom In
		javax.swing.Action plusAction = new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent _e)
			{
				// Zooming works only while layout editing is in progress. Each press raises the
				// host ratio by 1 and revalidates so the panes are laid out at the new size. Both
				// the keypad add key and the plus key use this action.
				if (getRoomView().getRoom().getRoomInfo().isLayoutModificationInProgress())
				{
					getRoomView().getRoom().getCsettings().setHostRatio(getRoomView().getRoom().getCsettings().getHostRatio() + 1);
					getRoomView().getHostPaneContainer().revalidate();
				}
			}
		};
		_comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ADD, 0), "add");
		_comp.getActionMap().put("add", plusAction);
		_comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, 0), "plus");
		_comp.getActionMap().put("plus", plusAction);

		// Zoom Out
		javax.swing.Action minusAction = new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent _e)
			{
				if (getRoomView().getRoom().getRoomInfo().isLayoutModificationInProgress())
				{
					// Lowers the host ratio by 1 per press with no lower bound in this code; both
					// the minus and keypad subtract keys use it.
					getRoomView().getRoom().getCsettings().setHostRatio(getRoomView().getRoom().getCsettings().getHostRatio() - 1);
					getRoomView().getHostPaneContainer().revalidate();
				}
			}
		};
		_comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, 0), "minus");
		_comp.getActionMap().put("minus", minusAction);
		_comp.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, 0), "subtract");
		_comp.getActionMap().put("subtract", minusAction);
	}

	private void selectHostPanes()
	{
		// With null bounds nothing changes. Otherwise every pane is selected if its bounds
		// intersect the rectangle and deselected if not, so panes leaving the rectangle lose their
		// selection.
		if (symbolView.getSelectionPanel().getSelectionBounds() != null)
		{
			Rectangle selectionBounds = symbolView.getSelectionPanel().getSelectionBounds();

			for (Component component : symbolView.getHostPaneContainer().getComponents())
				if (HostPane.class.isAssignableFrom(component.getClass()))
					((HostPane) component).setSelected(selectionBounds.intersects(component.getBounds()));
		}
	}

	private void showPopupIfNeeded(MouseEvent _me)
	{
		// Events that are not the platform's popup trigger are ignored.
		if (!_me.isPopupTrigger())
			return;

		// Cleared so getActionQueue returns the right-click list for this popup rather than a
		// toolbar list.
		ToolBarView.isFromToolBar = false;

		UiUtils.buildPopupMenu(this).show(_me.getComponent(), _me.getX(), _me.getY());
	}

}
