package de.norrotor.ldc.ui.room.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.HostImpl;
import de.norrotor.ldc.domain.Power;
import de.norrotor.ldc.domain.RoomImpl;
import de.norrotor.utils.Settings;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * J48: a monitor tile shows the host's screen, fetched from a VNC server (x11vnc on an Xvfb
 * display with a white root window, started by the test), and its placeholder when the host is off.
 */
class ControllerTest {

  @TempDir
  Path dir;

  private Controller controller;
  private JFrame frame;
  private Process vnc;
  private Process xvfb;

  @BeforeEach
  void settings() throws Exception {
    System.setProperty(Settings.USER_FILE_PROPERTY, this.dir.resolve("settings.properties").toString());
    Settings.set("view.monitor.default_screenshot_delay", 100);
  }

  @AfterEach
  void stop() throws Exception {
    if (this.controller != null) {
      this.controller.interrupt();
      this.controller.join(5000);
      assertFalse(this.controller.isAlive(), "the thread stops on interrupt");
    }
    if (this.frame != null) {
      SwingUtilities.invokeAndWait(this.frame::dispose);
    }
    for (final Process p : new Process[] {this.vnc, this.xvfb}) {
      if (p != null) {
        p.destroy();
        p.waitFor();
      }
    }
  }

  /** Shows a tile of a computer at 127.0.0.1 and starts its controller. */
  private HostView start(final Power _power) throws Exception {
    final Host host = new HostImpl("pc01");
    host.setObjectSubType(Host.HostType.COMPUTER);
    host.getHostInfo().setIp("127.0.0.1");
    host.getHostInfo().setPower(_power);
    final RoomImpl room = new RoomImpl("r101");
    room.setMember(Collections.singletonList(host));
    final HostView view = new HostView(new MonitorView(room), host);
    SwingUtilities.invokeAndWait(() -> {
      this.frame = new JFrame();
      this.frame.add(view.getPanel());
      this.frame.setSize(400, 300);
      this.frame.setVisible(true);
    });
    view.setVisible(true);
    this.controller = new Controller(view);
    this.controller.start();
    return view;
  }

  private static void await(final BooleanSupplier _condition) throws InterruptedException {
    for (int i = 0; i < 200 && !_condition.getAsBoolean(); i++) {
      Thread.sleep(100);
    }
    assertTrue(_condition.getAsBoolean(), "timed out");
  }

  @Test
  void showsScreenOfHost() throws Exception {
    assumeTrue(new File("/usr/bin/x11vnc").canExecute() && new File("/usr/bin/Xvfb").canExecute(), "x11vnc and Xvfb needed");
    int display = 71;
    while (new File("/tmp/.X" + display + "-lock").exists()) {
      display++;
    }
    final int port;
    try (ServerSocket free = new ServerSocket(0)) {
      port = free.getLocalPort();
    }
    this.xvfb = new ProcessBuilder("Xvfb", ":" + display, "-screen", "0", "320x240x24", "-wr", "-nolisten", "tcp")
        .redirectErrorStream(true).redirectOutput(this.dir.resolve("xvfb.log").toFile()).start();
    Thread.sleep(500);
    this.vnc = new ProcessBuilder("x11vnc", "-display", ":" + display, "-localhost", "-rfbport", String.valueOf(port),
        "-forever", "-nopw", "-quiet").redirectErrorStream(true).redirectOutput(this.dir.resolve("x11vnc.log").toFile()).start();
    await(() -> {
      try (Socket s = new Socket()) {
        s.connect(new InetSocketAddress("127.0.0.1", port), 200);
        return true;
      } catch (final Exception _e) {
        return false;
      }
    });
    Settings.set(Controller.PROPERTY_VNC_PORT, port);

    final HostView view = start(Power.ON);

    await(() -> view.getContent().getIcon() != null);
    final BufferedImage image = (BufferedImage) ((ImageIcon) view.getContent().getIcon()).getImage();
    // The screen is scaled to the tile, keeping the 4:3 ratio, and shows the white root window.
    assertTrue(Math.abs(image.getWidth() * 3 - image.getHeight() * 4) <= 8);
    assertEquals(0xFFFFFF, image.getRGB(3, 3) & 0xFFFFFF);
    assertEquals(null, view.getFakeContent());
    await(() -> "pc01".equals(view.getLabel().getText()));
  }

  @Test
  void showsPlaceholderWhenHostIsOff() throws Exception {
    final HostView view = start(Power.OFF);

    await(() -> "computer".equals(view.getFakeContent()));
    assertEquals(null, view.getContent().getIcon());
  }
}
