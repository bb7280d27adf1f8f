/*
 * Tests room control as admin. Tab 0 of the room control view holds the overview table, and each
 * chosen room adds a tab of its own. Helpers read the selected tab through shown(). mouse, room,
 * roomTable and selectRow are shared with RoomChoiceAsTeacherTest. Each test starts with no rooms
 * and the symbol view. Tests that change a host's sub type restore it in finally, because the
 * repository objects are shared by all tests.
 */
package de.norrotor.ldc.ui.room;

import static de.norrotor.ldc.ConsoleFixture.onEdt;
import static de.norrotor.ldc.ConsoleFixture.waitFor;
import static de.norrotor.ldc.ui.Gui.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jgoodies.uif.application.Application;

import de.norrotor.ldc.ConsoleFixture;
import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.Room;
import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.Actions;
import de.norrotor.ldc.ui.main.RootFrame;
import de.norrotor.ldc.ui.main.SelectedHostView;
import de.norrotor.ldc.ui.manage.room.host.HostTable;
import de.norrotor.ldc.ui.manage.room.room.RoomTable;
import de.norrotor.ldc.ui.room.monitor.MonitorViewAdapter;
import de.norrotor.ldc.ui.room.symbol.HostPane;
import de.norrotor.ldc.ui.room.symbol.SymbolViewAdapter;
import de.norrotor.ldc.ui.shared.ExtCommandButton;
import de.norrotor.ldc.ui.shared.adapter.ActionQueue;
import de.norrotor.ldc.ui.shared.adapter.ActionQueueOwner;
import de.norrotor.ldc.ui.themes.Colors;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.border.CompoundBorder;
import javax.swing.border.MatteBorder;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.jvnet.flamingo.common.JCommandMenuButton;
import org.jvnet.flamingo.common.popup.JCommandPopupMenu;

/**
 * Room control from the console's start against the stand-in server, logged in as
 * admin; rooms r101 (pc101-01 .. 04, lehrer-pc, beamer-101) and r102.
 */
class RoomControlJobsTest {

	/**
	 * One login serves every test of the class.
	 */
	@BeforeAll
	static void start() throws Exception {
		ConsoleFixture.start("admin", "admin");
	}

	@BeforeEach
	void noRooms() throws Exception {
		// Earlier tests leave rooms chosen and other view types set; clearing both gives each test
		// the overview and the symbol view.
		onEdt(() -> {
			Session.getInstance().setSelectedRooms(Collections.emptyList());
			RoomControlView.getInstance().setType(RoomControlView.Type.SYMBOL);
			return null;
		});
	}

	/**
	 * Dispatches synchronously and always as the left button with popupTrigger false, so callers
	 * must be on the event dispatch thread. _clicks of 2 makes a double-click and _mods carries
	 * masks such as Ctrl.
	 */
	static void mouse(final Component _c, final int _id, final int _x, final int _y, final int _clicks, final int _mods) {
		_c.dispatchEvent(new MouseEvent(_c, _id, System.currentTimeMillis(), _mods, _x, _y, _clicks, false, MouseEvent.BUTTON1));
	}

	static Room room(final String _cn) {
		// Looks the room up by its cn in the default room repository.
		return RepositoryContext.getDefaultRooms().getById(_cn);
	}

	static JTabbedPane tabs() {
		// The room control panel is cast to JTabbedPane; index 0 is the overview.
		return (JTabbedPane) RoomControlView.getInstance().getPanel();
	}

	/** The view panel of the selected room tab. */
	static Component shown() {
		return tabs().getSelectedComponent();
	}

	static RoomTable roomTable() {
		// The first RoomTable found inside the overview tab.
		return find(tabs().getComponentAt(0), RoomTable.class).get(0);
	}

	/** Selects the row of the given room in the overview table. */
	static void selectRow(final String _cn) {
		final RoomTable table = roomTable();
		for (int row = 0; row < table.getRowCount(); row++) {
			// The view row is converted to a model index because the table can be sorted or
			// filtered. The loop does not stop at a match, and the assertion below fails if no row
			// matched.
			if (_cn.equals(table.getModel().getBeanAt(table.convertRowIndexToModel(row)).getCn())) {
				table.setRowSelectionInterval(row, row);
			}
		}
		assertEquals(_cn, table.getSelectedBean().getCn());
	}

	/** The hosts of the shown symbol view's panes that match _filter. */
	static List<Host> hosts(final Predicate<HostPane> _filter) {
		// Only panes inside the selected tab are searched.
		return find(shown(), HostPane.class).stream().filter(_filter).map(HostPane::getHost).collect(Collectors.toList());
	}

	static HostPane pane(final String _cn) {
		// get throws NoSuchElementException when no pane holds that cn.
		return find(shown(), HostPane.class).stream().filter(p -> _cn.equals(p.getHost().getCn())).findFirst().get();
	}

	/** The colour of the pane's frame. */
	static Color frame(final String _cn) {
		// Relies on the pane's border being a CompoundBorder with a MatteBorder inside; the colour
		// comes from that inner border.
		return ((MatteBorder) ((CompoundBorder) pane(_cn).getBorder()).getInsideBorder()).getMatteColor();
	}

	static List<String> cns(final List<Host> _hosts) {
		// Sorted, so comparisons do not depend on pane order.
		return _hosts.stream().map(Host::getCn).sorted().collect(Collectors.toList());
	}

	/** Home tile opens room control; the overview adds (double-click) or replaces (Enter) rooms. */
	@Test
	void opensRoomControlAndChoosesRooms() throws Exception {
		onEdt(() -> {
			// Goes to the home screen and back home, which shows room control.
			Actions.getInstance().actionGoHomescreen(null);
			Actions.getInstance().actionGoHome(null);
			assertTrue(tabs().isShowing());
			selectRow("r101");
			// A double-click adds r101 and selects its new tab, titled with the room's cn.
			mouse(roomTable(), MouseEvent.MOUSE_CLICKED, 5, 5, 2, 0);
			assertEquals(Arrays.asList(room("r101")), Session.getInstance().getSelectedRooms());
			assertEquals("r101", tabs().getTitleAt(tabs().getSelectedIndex()));
			// The symbol view lists all six members, the projector included.
			assertEquals(Arrays.asList("beamer-101", "lehrer-pc", "pc101-01", "pc101-02", "pc101-03", "pc101-04"),
					cns(hosts(p -> true)));
			// Panes are framed in the colour of the logged-on user's role.
			assertEquals(Colors.getBorderYellow(), frame("pc101-01"));
			assertEquals(Colors.getBorderBlue(), frame("lehrer-pc"));

			// The session panel's room link shows the overview again.
			Application.getAction(Actions.getInstance(), "showRoomOverview").actionPerformed(null);
			// The overview is tab 0 again.
			assertEquals(0, tabs().getSelectedIndex());
			selectRow("r102");
			// requestFocusInWindow completes later, so the test leaves onEdt and waits for the
			// focus.
			roomTable().requestFocusInWindow();
			return null;
		});
		// Enter pressed and released as a user does, through the focused table and its key bindings.
		waitFor(() -> roomTable().isFocusOwner(), 5000);
		onEdt(() -> {
			// Pressed and released are sent separately. After the release only r102 is chosen and
			// r101 is dropped, so the tab count is 2: the overview and r102.
			key(roomTable(), KeyEvent.KEY_PRESSED);
			assertEquals("r102", roomTable().getSelectedBean().getCn(), "Enter does not move the selection");
			key(roomTable(), KeyEvent.KEY_RELEASED);
			assertEquals(Arrays.asList(room("r102")), Session.getInstance().getSelectedRooms());
			assertEquals(2, tabs().getTabCount());
			return null;
		});
	}

	/** A key event of the Enter key, dispatched to _c as the focus manager does with the keyboard's. */
	static void key(final Component _c, final int _id) {
		// Modifiers 0 and key char '\n' with VK_ENTER.
		_c.dispatchEvent(new KeyEvent(_c, _id, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
	}

	/**
	 * A room whose devices are all hidden counts as empty: shown only with "show empty rooms"
	 * (the filter field's search: TableFilterViewJobsTest).
	 */
	@Test
	void searchesTheRoomList() throws Exception {
		// The checkbox is found by its localized text inside the overview tab.
		final JCheckBox empty = onEdt(() -> find(tabs().getComponentAt(0), JCheckBox.class).stream()
				.filter(b -> b.getText().equals(I18N.getLocalizedString("room.member.show_noshow"))).findFirst().get());
		// Original types are kept in member order so the finally block can restore them by index.
		final List<Host> members = room("r102").getMember();
		final List<Host.HostType> types = members.stream().map(Host::getObjectSubType).collect(Collectors.toList());
		// Each member gets the _NOSHOW variant of its type by name, for example COMPUTER becomes
		// COMPUTER_NOSHOW; valueOf throws for a type without one.
		members.forEach(h -> h.setObjectSubType(Host.HostType.valueOf(h.getObjectSubType() + "_NOSHOW")));
		try {
			onEdt(() -> {
				empty.setSelected(true);
				// With empty rooms shown both rooms are listed; without them r102 drops out,
				// leaving 1.
				assertEquals(2, roomTable().getRowCount());
				empty.setSelected(false);
				assertEquals(1, roomTable().getRowCount());
				return null;
			});
		} finally {
			for (int i = 0; i < members.size(); i++) {
				members.get(i).setObjectSubType(types.get(i));
			}
			onEdt(() -> {
				// Toggling the checkbox filters the table again with the restored types.
				empty.setSelected(true);
				empty.setSelected(false);
				return null;
			});
		}
	}

	/** The room's actions switch symbol, table and monitor views; double-clicks go to a host's screen and back. */
	@Test
	void switchesTheRoomView() throws Exception {
		onEdt(() -> {
			Session.getInstance().setSelectedRooms(Arrays.asList(room("r101")));
			action("roomViewToTable");
			// The table lists the computers only.
			assertEquals(5, find(shown(), HostTable.class).get(0).getRowCount());
			action("roomViewToMonitorOn");
			// The shown tab's action queue type tells which view is active.
			assertTrue(((ActionQueueOwner) shown()).getActionQueue() instanceof MonitorViewAdapter);
			action("roomViewToSymbol");
			// A double-click on a pane switches to the monitor view of that host.
			mouse(pane("pc101-02"), MouseEvent.MOUSE_CLICKED, 5, 5, 2, 0);
			// The monitor view shows that host's screen alone.
			final JPanel grid = find(shown(), JPanel.class).stream().filter(c -> c.getLayout() instanceof GridLayout)
					.findFirst().get();
			assertEquals(1, grid.getComponentCount());
			// A double-click on the monitor grid returns to the symbol view.
			mouse(grid, MouseEvent.MOUSE_CLICKED, 1, 1, 2, 0);
			assertTrue(((ActionQueueOwner) shown()).getActionQueue() instanceof SymbolViewAdapter);
			return null;
		});
	}

	/** A double-click on a host without a tile (pc101-03 has no user) shows all the tiles. */
	@Test
	void showsAllScreensForAHostWithoutTile() throws Exception {
		onEdt(() -> {
			Session.getInstance().setSelectedRooms(Arrays.asList(room("r101")));
			mouse(pane("pc101-03"), MouseEvent.MOUSE_CLICKED, 5, 5, 2, 0);
			final JPanel grid = find(shown(), JPanel.class).stream().filter(c -> c.getLayout() instanceof GridLayout)
					.findFirst().get();
			// The monitor grid holds two tiles.
			assertEquals(2, grid.getComponentCount());
			return null;
		});
	}

	/**
	 * Picks the named entry of the tool bar's "view" menu, which shows the actions of the selected
	 * room tab (the table view hands out a new adapter each time, so entries are matched by label).
	 */
	static void action(final String _name) {
		// The view menu button is the tool bar button whose action name equals that of the queue's
		// roomViewAccess action.
		final ActionQueue queue = ((ActionQueueOwner) shown()).getActionQueue();
		final Object view = queue.getAction("roomViewAccess").getValue(Action.NAME);
		final ExtCommandButton button = find(RootFrame.getInstance().getRootView().getToolBar().getPanel(), ExtCommandButton.class)
				.stream().filter(b -> view.equals(b.getAction().getValue(Action.NAME))).findFirst().get();
		// Its popup is built through the popup callback, and the entry whose text equals the
		// wanted action's name is clicked; get throws if none matches.
		final Object label = queue.getAction(_name).getValue(Action.NAME);
		((JCommandPopupMenu) button.getPopupCallback().getPopupPanel(button)).getMenuComponents().stream()
				.filter(c -> c instanceof JCommandMenuButton && label.equals(((JCommandMenuButton) c).getText()))
				.map(JCommandMenuButton.class::cast).findFirst().get().doActionClick();
	}

	/** Rubber band and clicks select host panes; a click on the background clears the selection. */
	@Test
	void selectsHosts() throws Exception {
		onEdt(() -> {
			Session.getInstance().setSelectedRooms(Arrays.asList(room("r101")));
			return null;
		});
		// Band coordinates depend on pane bounds, so the test waits until layout has given every
		// pane a width.
		waitFor(() -> find(shown(), HostPane.class).stream().allMatch(p -> p.getWidth() > 0), 5000);
		onEdt(() -> {
			final HostPane first = find(shown(), HostPane.class).get(0);
			final HostPane second = find(shown(), HostPane.class).get(1);
			final Component container = first.getParent();
			// A band inside the first pane selects it alone; one over the whole area selects all.
			band(container, first.getX() + 2, first.getY() + 2, first.getX() + 4, first.getY() + 4);
			assertEquals(Arrays.asList(first.getHost()), hosts(HostPane::isSelected));
			band(container, 0, 0, container.getWidth() - 1, container.getHeight() - 1);
			assertEquals(6, hosts(HostPane::isSelected).size());
			// A single click at (0, 0) is taken as a click on the background.
			mouse(container, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 0);
			assertTrue(hosts(HostPane::isSelected).isEmpty());
			// Ctrl+A selects all.
			final JComponent c = (JComponent) container;
			// Looks up the Ctrl+A binding in the WHEN_IN_FOCUSED_WINDOW input map and runs its
			// action directly.
			c.getActionMap().get(c.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
					.get(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK))).actionPerformed(null);
			assertEquals(6, hosts(HostPane::isSelected).size());
			// A click selects one pane, Ctrl-click adds another, a background click clears.
			mouse(second, MouseEvent.MOUSE_CLICKED, 3, 3, 1, 0);
			assertEquals(Arrays.asList(second.getHost()), hosts(HostPane::isSelected));
			// Ctrl-click adds the first pane to the selection.
			mouse(first, MouseEvent.MOUSE_CLICKED, 3, 3, 1, InputEvent.CTRL_DOWN_MASK);
			assertEquals(2, hosts(HostPane::isSelected).size());
			mouse(container, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 0);
			assertTrue(hosts(HostPane::isSelected).isEmpty());
			return null;
		});
	}

	/**
	 * Press, then a drag with the button-down mask and zero clicks, then release; this models one
	 * rubber-band gesture.
	 */
	private static void band(final Component _c, final int _x1, final int _y1, final int _x2, final int _y2) {
		mouse(_c, MouseEvent.MOUSE_PRESSED, _x1, _y1, 1, 0);
		mouse(_c, MouseEvent.MOUSE_DRAGGED, _x2, _y2, 0, InputEvent.BUTTON1_DOWN_MASK);
		mouse(_c, MouseEvent.MOUSE_RELEASED, _x2, _y2, 1, 0);
	}

	/** A device whose sub type is a _NOSHOW one appears only with "show hidden devices". */
	@Test
	void showsHiddenDevices() throws Exception {
		// pc101-04 is hidden for this test only; finally sets it back to COMPUTER.
		final Host hidden = RepositoryContext.getDefaultHosts().getById("pc101-04");
		hidden.setObjectSubType(Host.HostType.COMPUTER_NOSHOW);
		try {
			onEdt(() -> {
				Session.getInstance().setSelectedRooms(Arrays.asList(room("r101")));
				assertFalse(hosts(p -> true).contains(hidden));
				// The first checkbox in the room's tab toggles the showing of hidden devices.
				find(shown(), JCheckBox.class).get(0).setSelected(true);
				assertTrue(hosts(p -> true).contains(hidden));
				return null;
			});
		} finally {
			hidden.setObjectSubType(Host.HostType.COMPUTER);
		}
	}

	/** Hovering a host pane shows its data in the session panel's selected host view. */
	@Test
	void showsTheHostUnderTheMouse() throws Exception {
		// Entering pc101-01 with the mouse makes the selected host view fill in, which happens
		// later, hence the waits.
		final SelectedHostView view = onEdt(() -> {
			Session.getInstance().setSelectedRooms(Arrays.asList(room("r101")));
			mouse(pane("pc101-01"), MouseEvent.MOUSE_ENTERED, 3, 3, 0, 0);
			return (SelectedHostView) RootFrame.getInstance().getRootView().getViewSelectedHost();
		});
		waitFor(() -> "pc101-01".equals(view.getLabelCn().getText()), 5000);
		onEdt(() -> {
			assertEquals("127.0.1.1", view.getLabelHostInfoIP().getText());
			assertEquals("Windows", view.getLabelHostInfoOsName().getText());
			assertEquals("amd64", view.getLabelHostInfoOsArch().getText());
			assertNotNull(view.getLabelHostInfoUptime().getText());
			assertNotNull(view.getLabelHostInfoInternet().getIcon());
			return null;
		});
		// The users panel fills separately, so the test waits for a label containing Müller.
		waitFor(() -> find(view.getPanelHostInfoUsers(), JLabel.class).stream()
				.anyMatch(l -> String.valueOf(l.getText()).contains("M\u00fcller")), 5000);
	}
}
