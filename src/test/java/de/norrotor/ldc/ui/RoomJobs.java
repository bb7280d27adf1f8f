/*
 * Helpers shared by the room command tests. start logs in and selects rooms r101 and r102 in the
 * Session. symbol switches RoomControlView to the symbol view of a room and sets which host panes
 * are selected. fire triggers one of the adapter's actions without waiting for it. A test calls
 * start, then symbol, then fire, then Gui.window for any dialog the action opens.
 */
package de.norrotor.ldc.ui;

import de.norrotor.ldc.ConsoleFixture;
import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.Room;
import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.ui.room.RoomControlView;
import de.norrotor.ldc.ui.room.symbol.HostPane;
import de.norrotor.ldc.ui.room.symbol.SymbolViewAdapter;
import de.norrotor.ldc.ui.shared.adapter.ActionQueueOwner;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import local.stubs.school.SchoolServer;

/**
 * Test helper of the room command jobs: the symbol view of a room and its actions.
 */
final class RoomJobs {

  private RoomJobs() {
  }

  /** @return the stand-in server; the console runs logged in as admin with rooms r101 and r102 selected */
  static SchoolServer start() throws Exception {
    // Every call starts the console again, and the room tests call it at the start of each test.
    final SchoolServer server = ConsoleFixture.start("admin", "admin");
    ConsoleFixture.onEdt(() -> {
      Session.getInstance().setSelectedRooms(Arrays.asList(room("r101"), room("r102")));
      return null;
    });
    return server;
  }

  /**
   * Looked up by cn in the default room repository; an unknown cn yields whatever getById returns.
   */
  static Room room(final String _cn) {
    return RepositoryContext.getDefaultRooms().getById(_cn);
  }

  static Host host(final String _cn) {
    return RepositoryContext.getDefaultHosts().getById(_cn);
  }

  /** Shows the room's symbol view, selects the panes of the given hosts and returns its adapter. */
  static SymbolViewAdapter symbol(final String _room, final String... _hosts) throws Exception {
    return ConsoleFixture.onEdt(() -> {
      final RoomControlView view = RoomControlView.getInstance();
      view.setType(RoomControlView.Type.SYMBOL);
      view.showRoom(room(_room));
      // The view's panel is a JTabbedPane whose selected tab after showRoom must be an
      // ActionQueueOwner whose queue is a SymbolViewAdapter; otherwise a ClassCastException ends
      // the test.
      final JTabbedPane pane = (JTabbedPane) view.getPanel();
      final SymbolViewAdapter adapter = (SymbolViewAdapter) ((ActionQueueOwner) pane.getSelectedComponent())
          .getActionQueue();
      final List<String> hosts = Arrays.asList(_hosts);
      // The detour through Object lets the compiler accept the cast of the returned container to
      // Container.
      final Container panes = (Container) (Object) adapter.getRoomView().getHostPaneContainer();
      for (final Component hostPane : panes.getComponents()) {
        if (hostPane instanceof HostPane) {
          ((HostPane) hostPane).setSelected(hosts.contains(((HostPane) hostPane).getHost().getCn()));
        }
      }
      return adapter;
    });
  }

  /** Fires the adapter's action later on the event thread, as a click on its view would (it may open a modal dialog). */
  static void fire(final SymbolViewAdapter _adapter, final String _action) {
    // invokeLater instead of onEdt keeps the test thread free while a modal dialog opened by the
    // action blocks the event thread; the event's source is the room view's panel.
    SwingUtilities.invokeLater(() -> _adapter.getAction(_action).actionPerformed(
        new ActionEvent(_adapter.getRoomView().getPanel(), ActionEvent.ACTION_PERFORMED, _action)));
  }
}
