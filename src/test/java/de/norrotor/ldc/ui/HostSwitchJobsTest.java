/*
 * Runs once per switch from the CSV rows. Each run starts the console, then turns the switch off
 * and back on for room r101 with no pane selected, so the command covers the whole room. After
 * accepting the expiry chooser it waits for host pc101-02's switch to change, then checks the
 * server directory for pc101-01 and pc101-02. The second CSV column is lehrer-pc's expected state,
 * which must stay the same across both runs.
 */
package de.norrotor.ldc.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.norrotor.ldc.ConsoleFixture;
import de.norrotor.ldc.domain.HostInfo;
import de.norrotor.ldc.domain.Switch;
import de.norrotor.ldc.ui.manage.room.host.AbstractExpiredHostChooserDialog;
import de.norrotor.ldc.ui.room.symbol.SymbolViewAdapter;

import java.beans.PropertyDescriptor;

import local.stubs.school.SchoolServer;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * A switch action of the room's symbol view (nothing selected = whole room) opens the
 * expiry chooser; OK sends the command, and the state comes back over the ticker. This workstation
 * is left out when switching off (the web filter: when switching on), so it keeps its state.
 */
class HostSwitchJobsTest {

  private static Switch state(final String _cn, final String _switch) throws Exception {
    final HostInfo info = RoomJobs.host(_cn).getHostInfo();
    // The switch name is read as a bean property of HostInfo, e.g. "internet" maps to its getter;
    // this two-argument PropertyDescriptor needs both a getter and a setter and throws
    // IntrospectionException otherwise.
    return (Switch) new PropertyDescriptor(_switch, HostInfo.class).getReadMethod().invoke(info);
  }

  private static void run(final SchoolServer _server, final String _switch, final Switch _value) throws Exception {
    // No host names means no pane is selected, which makes the action cover the whole room.
    final SymbolViewAdapter adapter = RoomJobs.symbol("r101");
    // The action name is the switch plus On or Off, e.g. "usbOff".
    RoomJobs.fire(adapter, _switch + (_value == Switch.ON ? "On" : "Off"));
    final AbstractExpiredHostChooserDialog dialog = Gui.window(AbstractExpiredHostChooserDialog.class);
    ConsoleFixture.onEdt(() -> {
      dialog.doAccept();
      return null;
    });
    ConsoleFixture.waitFor(() -> {
      try {
        return state("pc101-02", _switch) == _value;
      } catch (final Exception e) {
        throw new IllegalStateException(e);
      }
    }, 10000);
    // The enum name in lower case, e.g. OFF gives "off", which must equal the directory's string
    // value.
    final String value = _value.name().toLowerCase();
    assertEquals(value, _server.getDirectory().state("host", "pc101-02", _switch).getAsString());
    assertEquals(value, _server.getDirectory().state("host", "pc101-01", _switch).getAsString());
  }

  @ParameterizedTest
  @CsvSource({"internet, ON", "intranet, ON", "printer, ON", "screen, ON", "input, ON", "usb, ON", "webfilter, OFF"})
  void switchesTheRoomOffAndOn(final String _switch, final Switch _thisHost) throws Exception {
    final SchoolServer server = RoomJobs.start();
    run(server, _switch, Switch.OFF);
    assertEquals(_thisHost, state("lehrer-pc", _switch));
    run(server, _switch, Switch.ON);
    assertEquals(_thisHost, state("lehrer-pc", _switch));
    // Confirms that leaving lehrer-pc out is not done by removing it from the room.
    assertTrue(RoomJobs.room("r101").getMember().contains(RoomJobs.host("lehrer-pc")), "the room keeps its members");
  }
}
