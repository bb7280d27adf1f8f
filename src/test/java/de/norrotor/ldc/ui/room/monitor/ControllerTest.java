/*
 * Tests the monitor's Controller thread and Proto against a local ServerSocket that takes the
 * place of a VNC server. The first test checks that a host marked powered off gets its
 * placeholder, that nothing ever connects to the port, and that the thread stops on interrupt. The
 * second test checks that Proto sends the system clipboard as a ClientCutText message in
 * ISO-8859-1.
 */
package de.norrotor.ldc.ui.room.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.norrotor.ldc.ConsoleFixture;
import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.HostImpl;
import de.norrotor.ldc.domain.Power;
import de.norrotor.ldc.domain.RoomImpl;
import de.norrotor.ldc.ui.room.monitor.vncviewer.Proto;
import de.norrotor.utils.Settings;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rule: the tile of a host that is off shows its placeholder without asking the host for
 * its screen; the thread ends on interrupt. (Screens and unreachable hosts: MonitorJobsTest.)
 */
class ControllerTest {

  @TempDir
  Path dir;

  @Test
  void showsPlaceholderWhenHostIsOff() throws Exception {
    // Set before any Settings.set, so the values written below go to a file in the temporary
    // directory.
    System.setProperty(Settings.USER_FILE_PROPERTY, this.dir.resolve("settings.properties").toString());
    Settings.set("view.monitor.default_screenshot_delay", 100);
    final Host host = new HostImpl("pc01");
    host.setObjectSubType(Host.HostType.COMPUTER);
    host.getHostInfo().setIp("127.0.0.1");
    // Power OFF makes the controller choose the placeholder; the loopback ip means the socket
    // below would see any connect attempt.
    host.getHostInfo().setPower(Power.OFF);
    final RoomImpl room = new RoomImpl("r101");
    room.setMember(Collections.singletonList(host));
    final HostView view = new HostView(new MonitorView(room), host);
    final JFrame frame = ConsoleFixture.onEdt(() -> {
      final JFrame f = new JFrame();
      f.add(view.getPanel());
      f.setSize(400, 300);
      f.setVisible(true);
      return f;
    });
    view.setVisible(true);
    final Controller controller = new Controller(view);
    // Port 0 lets the system pick a free port, with a backlog of 1; the controller reads the port
    // from the settings, so it is stored before start.
    try (ServerSocket vnc = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
      Settings.set(Controller.PROPERTY_VNC_PORT, vnc.getLocalPort());
      controller.start();
      // Waits up to 20 seconds for the "computer" placeholder; the tile must then hold no screen
      // image.
      ConsoleFixture.waitFor(() -> "computer".equals(view.getFakeContent()), 20000);
      assertEquals(null, view.getContent().getIcon());
      // An accept that sees no connection within 500 ms throws SocketTimeoutException, which shows
      // the controller made no connect attempt in that time.
      vnc.setSoTimeout(500);
      assertThrows(SocketTimeoutException.class, vnc::accept, "a host that is off is not asked for its screen");
    } finally {
      // Runs in finally, so the thread and the frame go away even when an assertion fails; join
      // waits at most 5 seconds, and isAlive below tells whether the thread ended.
      controller.interrupt();
      controller.join(5000);
      SwingUtilities.invokeAndWait(frame::dispose);
    }
    assertFalse(controller.isAlive(), "the thread stops on interrupt");
  }

  @Test
  void sendsTheClipboardAsLatin1() throws Exception {
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("Grüße"), null);
    try (ServerSocket vnc = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        Socket client = new Socket("127.0.0.1", vnc.getLocalPort());
        Socket host = vnc.accept()) {
      new Proto(client).clientCutText();
      final DataInputStream in = new DataInputStream(host.getInputStream());
      // The top byte of the first int is the message type, 6 for ClientCutText, and three padding
      // bytes follow it; the next int is the text length, 5 here because ü and ß take one byte
      // each in ISO-8859-1 (UTF-8 would give 7).
      assertEquals(6, in.readInt() >>> 24, "ClientCutText");
      final byte[] text = new byte[in.readInt()];
      in.readFully(text);
      assertEquals("Grüße", new String(text, StandardCharsets.ISO_8859_1));
    }
  }
}
