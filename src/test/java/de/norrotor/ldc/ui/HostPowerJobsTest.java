/*
 * Tests the power commands on single hosts of a room's symbol view, and each test restarts the
 * console through RoomJobs.start. power fires the action on one selected host pane, checks the
 * chooser's defaults, shortens the timeout and accepts. The tests then wait until the host's
 * HostInfo passes through the expected power states. Finally they compare with the state recorded
 * in the server's directory.
 */
package de.norrotor.ldc.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.norrotor.ldc.ConsoleFixture;
import de.norrotor.ldc.domain.HostInfo;
import de.norrotor.ldc.domain.Power;
import de.norrotor.ldc.domain.PowerHostChooser;
import de.norrotor.ldc.ui.manage.room.host.AbstractPowerHostChooserDialog;

import local.stubs.school.SchoolServer;

import org.junit.jupiter.api.Test;

/**
 * Wake, shut down, reboot and log off the selected hosts of a room's symbol view. The
 * power chooser starts with the settings' timeout (60 s, cancelable); the tests shorten it to 2 s.
 */
class HostPowerJobsTest {

  private static HostInfo info(final String _cn) {
    // Reads HostInfo afresh from the host repository on each call, so the waitFor lambdas see
    // every update.
    return RoomJobs.host(_cn).getHostInfo();
  }

  /** Fires the action on the host's pane, shortens the timeout in the power chooser and presses OK. */
  private static void power(final String _room, final String _cn, final String _action) throws Exception {
    // Passing one cn to symbol selects only that pane, so the action targets just this host.
    RoomJobs.fire(RoomJobs.symbol(_room, _cn), _action);
    final AbstractPowerHostChooserDialog dialog = Gui.window(AbstractPowerHostChooserDialog.class);
    ConsoleFixture.onEdt(() -> {
      final PowerHostChooser model = (PowerHostChooser) dialog.getModel();
      // The defaults are asserted before they are changed.
      assertEquals(60, model.getTimeout());
      assertTrue(model.isCancelable());
      // Two seconds lets the command go out well within the 10 s waits below.
      model.setTimeout(2);
      dialog.doAccept();
      return null;
    });
  }

  private static String server(final SchoolServer _server, final String _cn, final String _stateid) {
    // state returns a JSON element, and toString gives its JSON text, hence the quoted "\"on\""
    // and the empty array "[]" in the assertions.
    return _server.getDirectory().state("host", _cn, _stateid).toString();
  }

  @Test
  void wakesAHost() throws Exception {
    final SchoolServer server = RoomJobs.start();
    // Waking goes straight out: this test waits for no chooser dialog.
    RoomJobs.fire(RoomJobs.symbol("r101", "pc101-04"), "hostWake");
    ConsoleFixture.waitFor(() -> info("pc101-04").getPower() == Power.ON, 10000);
    assertEquals("\"on\"", server(server, "pc101-04", "power"));
  }

  @Test
  void shutsAHostDownAfterTheTimeout() throws Exception {
    final SchoolServer server = RoomJobs.start();
    power("r101", "pc101-01", "hostShutdown");
    // Shutdown is expected to pass through SHUTDOWN before reaching OFF, checked in that order.
    ConsoleFixture.waitFor(() -> info("pc101-01").getPower() == Power.SHUTDOWN, 10000);
    ConsoleFixture.waitFor(() -> info("pc101-01").getPower() == Power.OFF, 10000);
    assertTrue(info("pc101-01").getUsers().isEmpty());
    assertEquals("\"off\"", server(server, "pc101-01", "power"));
  }

  @Test
  void rebootsAHost() throws Exception {
    final SchoolServer server = RoomJobs.start();
    power("r101", "pc101-02", "hostReboot");
    // A reboot goes through REBOOT and back to ON with the user list emptied.
    ConsoleFixture.waitFor(() -> info("pc101-02").getPower() == Power.REBOOT, 10000);
    ConsoleFixture.waitFor(() -> info("pc101-02").getPower() == Power.ON, 10000);
    assertTrue(info("pc101-02").getUsers().isEmpty());
    assertEquals("[]", server(server, "pc101-02", "users"));
  }

  @Test
  void logsTheUsersOff() throws Exception {
    final SchoolServer server = RoomJobs.start();
    power("r102", "pc102-01", "hostLogoff");
    ConsoleFixture.waitFor(() -> info("pc102-01").getUsers().isEmpty(), 10000);
    assertEquals("[]", server(server, "pc102-01", "users"));
    // Logging off clears the users but leaves the power ON.
    assertEquals(Power.ON, info("pc102-01").getPower());
  }
}
