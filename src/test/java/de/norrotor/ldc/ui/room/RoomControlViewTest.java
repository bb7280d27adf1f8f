package de.norrotor.ldc.ui.room;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.HostImpl;
import de.norrotor.ldc.domain.Power;
import de.norrotor.ldc.domain.Room;
import de.norrotor.ldc.domain.RoomImpl;
import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.ui.main.RootFrame;
import de.norrotor.ldc.ui.room.monitor.MonitorViewAdapter;
import de.norrotor.ldc.ui.room.symbol.SymbolViewAdapter;
import de.norrotor.ldc.ui.room.table.TableViewAdapter;
import de.norrotor.ldc.ui.shared.adapter.ActionQueueOwner;

import java.util.Arrays;
import java.util.Collections;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * J20, J21, J23: the room control shows a tab per selected room, holding the view of the chosen
 * type, and follows the session's room selection.
 */
class RoomControlViewTest {

  private static Room room(final String _cn) {
    final Host host = new HostImpl(_cn + "-pc01");
    host.setObjectSubType(Host.HostType.COMPUTER);
    host.getHostInfo().setPower(Power.OFF);
    final RoomImpl room = new RoomImpl(_cn);
    room.setMember(Collections.singletonList(host));
    return room;
  }

  private static Object queue(final JTabbedPane _pane, final int _index) {
    return ((ActionQueueOwner) _pane.getComponentAt(_index)).getActionQueue();
  }

  @Test
  void switchesViewTypeAndFollowsSelection() throws Exception {
    final Room r1 = room("r101");
    final Room r2 = room("r102");
    SwingUtilities.invokeAndWait(() -> {
      // The main window's views, whose tool bar shows the actions of the selected tab.
      RootFrame.getInstance().getRootView().getPanel();
      final RoomControlView view = RoomControlView.getInstance();
      final JTabbedPane pane = (JTabbedPane) view.getPanel();

      Session.getInstance().setSelectedRooms(Arrays.asList(r1));
      assertEquals(2, pane.getTabCount());
      assertEquals(1, pane.getSelectedIndex(), "a newly selected room is shown");
      assertTrue(queue(pane, 1) instanceof SymbolViewAdapter);

      view.setType(RoomControlView.Type.TABLE);
      assertTrue(queue(pane, 1) instanceof TableViewAdapter);
      view.setType(RoomControlView.Type.MONITOR);
      assertTrue(queue(pane, 1) instanceof MonitorViewAdapter);

      Session.getInstance().setSelectedRooms(Arrays.asList(r1, r2));
      assertEquals(3, pane.getTabCount());
      assertEquals(2, pane.getSelectedIndex());
      assertTrue(queue(pane, 2) instanceof MonitorViewAdapter);

      view.showRoom(r1);
      assertEquals(1, pane.getSelectedIndex());
      view.showRoomOverview();
      assertEquals(0, pane.getSelectedIndex());

      Session.getInstance().setSelectedRooms(Collections.emptyList());
      assertEquals(1, pane.getTabCount());
      view.setType(RoomControlView.Type.SYMBOL);
    });
  }
}
