/*
 * Enters layout mode for room r101 and confirms the hint dialog. It then drags host pc101-01's
 * pane with synthetic mouse events and checks that the room's csettings holds the new location.
 * Last it saves and reads the same point back from the room's JSON in the server directory.
 */
package de.norrotor.ldc.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;

import de.norrotor.ldc.ConsoleFixture;
import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.ui.room.symbol.HostPane;
import de.norrotor.ldc.ui.room.symbol.SymbolViewAdapter;

import java.awt.Container;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import local.stubs.school.Directory;
import local.stubs.school.SchoolServer;

import org.junit.jupiter.api.Test;

/**
 * Change the room's layout (after the hint), drag a host pane, save: the room's seating plan
 * is stored on the server.
 */
class RoomLayoutJobTest {

  @Test
  void dragsAPaneAndSavesTheLayout() throws Exception {
    final SchoolServer server = RoomJobs.start();
    final SymbolViewAdapter adapter = RoomJobs.symbol("r101");
    RoomJobs.fire(adapter, "layoutChange");
    // The hint is taken as the first showing JDialog, and its content pane's first component is
    // cast to JOptionPane.
    final JDialog hint = Gui.window(JDialog.class);
    ConsoleFixture.onEdt(() -> {
      ((JOptionPane) hint.getContentPane().getComponent(0)).setValue(JOptionPane.OK_OPTION);
      return null;
    });
    // layoutSave becoming enabled shows that layout mode is on.
    ConsoleFixture.waitFor(() -> adapter.getAction("layoutSave").isEnabled(), 5000);

    final Host host = RoomJobs.host("pc101-01");
    final Point moved = ConsoleFixture.onEdt(() -> {
      final HostPane pane = Gui.find((Container) (Object) adapter.getRoomView().getHostPaneContainer(), HostPane.class,
          _p -> _p.getHost() == host);
      final Point at = pane.getLocation();
      // Moves away from the nearer edge so the pane stays inside; e.g. a pane at (15, 40) gets dx
      // = +10 and dy = -10 and is expected at (25, 30).
      final int dx = at.x > 20 ? -10 : 10;
      final int dy = at.y > 20 ? -10 : 10;
      // Press at (5, 5) inside the pane, drag by (dx, dy) and release, all dispatched directly to
      // the pane on the event thread.
      pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1,
          false, MouseEvent.BUTTON1));
      pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, 5 + dx,
          5 + dy, 0, false, MouseEvent.BUTTON1));
      pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_RELEASED, 0, 0, 5 + dx, 5 + dy, 1, false,
          MouseEvent.BUTTON1));
      at.translate(dx, dy);
      return at;
    });
    // The moved location must be in the room's settings before saving, compared with the original
    // location shifted by (dx, dy).
    assertEquals(moved, RoomJobs.room("r101").getCsettings().getLocation(host));

    RoomJobs.fire(adapter, "layoutSave");
    // Waits for the csettings key to appear, then reads x and y from locations.pc101-01.
    ConsoleFixture.waitFor(() -> server.getDirectory().get(Directory.Kind.ROOM, "r101").has("csettings"), 10000);
    final JsonObject stored = server.getDirectory().get(Directory.Kind.ROOM, "r101").getAsJsonObject("csettings")
        .getAsJsonObject("locations").getAsJsonObject("pc101-01");
    assertEquals(moved, new Point(stored.get("x").getAsInt(), stored.get("y").getAsInt()));
  }
}
