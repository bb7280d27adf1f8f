package de.norrotor.ldc.ui.room.monitor;

import static de.norrotor.ldc.ConsoleFixture.onEdt;
import static de.norrotor.ldc.ConsoleFixture.waitFor;
import static de.norrotor.ldc.ui.Gui.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import de.norrotor.ldc.ConsoleFixture;
import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.ui.room.RoomControlView;
import de.norrotor.ldc.ui.room.monitor.vncviewer.VncViewer;
import de.norrotor.ldc.ui.shared.adapter.ActionQueueOwner;
import de.norrotor.utils.Settings;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import local.stubs.school.SchoolServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The monitor view of room r101 from the console's start. Host pc101-01 (ip 127.0.1.1)
 * runs a VNC server: x11vnc on an Xvfb display with a white root window, started here; pc101-02
 * has none.
 */
class MonitorJobsTest {

	private static Process xvfb;
	private static Process vnc;
	private static SchoolServer server;

	@BeforeAll
	static void start() throws Exception {
		assumeTrue(new File("/usr/bin/x11vnc").canExecute() && new File("/usr/bin/Xvfb").canExecute(), "x11vnc and Xvfb needed");
		int display = 81;
		while (new File("/tmp/.X" + display + "-lock").exists()) {
			display++;
		}
		final int port;
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.1.1"))) {
			port = free.getLocalPort();
		}
		xvfb = new ProcessBuilder("Xvfb", ":" + display, "-screen", "0", "640x480x24", "-wr", "-nolisten", "tcp")
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		Thread.sleep(500);
		vnc = new ProcessBuilder("x11vnc", "-display", ":" + display, "-listen", "127.0.1.1", "-rfbport", String.valueOf(port),
				"-noipv6", "-forever", "-shared", "-nopw", "-quiet").redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		final long end = System.currentTimeMillis() + 20000;
		while (!open(port)) {
			assertTrue(System.currentTimeMillis() < end, "x11vnc does not listen");
			Thread.sleep(100);
		}
		server = ConsoleFixture.start("admin", "admin");
		// After the start, which points the settings at a new file; the monitor reads them on each connect.
		Settings.set(Controller.PROPERTY_VNC_PORT, port);
		Settings.set("view.monitor.default_screenshot_delay", 200);
		onEdt(() -> {
			Session.getInstance().setSelectedRooms(Arrays.asList(RepositoryContext.getDefaultRooms().getById("r101")));
			action("roomViewToMonitor");
			return null;
		});
	}

	@AfterAll
	static void stop() throws Exception {
		for (final Process p : new Process[] {vnc, xvfb}) {
			if (p != null) {
				// x11vnc does not always end on SIGTERM.
				p.destroy();
				if (!p.waitFor(5, TimeUnit.SECONDS)) {
					p.destroyForcibly().waitFor();
				}
			}
		}
	}

	private static boolean open(final int _port) {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.1.1", _port), 200);
			return true;
		} catch (final Exception _e) {
			return false;
		}
	}

	private static Component shown() {
		return ((JTabbedPane) RoomControlView.getInstance().getPanel()).getSelectedComponent();
	}

	private static void action(final String _name) {
		com.jgoodies.uif.application.Application.getAction(((ActionQueueOwner) shown()).getActionQueue(), _name)
				.actionPerformed(new ActionEvent(shown(), ActionEvent.ACTION_PERFORMED, _name));
	}

	private static MonitorView monitor() {
		return ((MonitorViewAdapter) ((ActionQueueOwner) shown()).getActionQueue()).getRoomView();
	}

	/** The tiles in the monitor grid, by host name. */
	private static List<String> tiles() throws Exception {
		return onEdt(() -> monitor().getViews().stream().filter(v -> v.getPanel().getParent() != null)
				.map(v -> v.getHost().getCn()).collect(Collectors.toList()));
	}

	private static HostView tile(final String _cn) throws Exception {
		return onEdt(() -> monitor().getViews().stream().filter(v -> _cn.equals(v.getHost().getCn())).findFirst().get());
	}

	/** The open remote view window. */
	private static JFrame viewer() {
		for (final Window w : Window.getWindows()) {
			if (w.isShowing() && Arrays.stream(w.getWindowListeners()).anyMatch(l -> l instanceof VncViewer)) {
				return (JFrame) w;
			}
		}
		return null;
	}

	private static VncViewer vnc() {
		return (VncViewer) Arrays.stream(viewer().getWindowListeners()).filter(l -> l instanceof VncViewer).findFirst().get();
	}

	/** Whether the remote view window is open and shows the host's screen. */
	private static boolean showsScreen() {
		return viewer() != null && find(viewer(), JLabel.class).stream().anyMatch(l -> l.getIcon() != null);
	}

	private static String input() {
		return server.getDirectory().state("host", "pc101-01", "input").getAsString();
	}

	/** Closes the remote view window with its close button's command. */
	private static void closeViewer() throws Exception {
		onEdt(() -> {
			vnc().actionPerformed(new ActionEvent(viewer(), ActionEvent.ACTION_PERFORMED, VncViewer.ACTION_COMMAND_CLOSE));
			return null;
		});
		waitFor(() -> viewer() == null, 5000);
	}

	/** Tiles of the powered-on student hosts show their screens; "show all" adds the others. */
	@Test
	void watchesTheScreensOfARoom() throws Exception {
		assertEquals(Arrays.asList("pc101-01", "pc101-02"), tiles());
		final HostView screen = tile("pc101-01");
		final HostView dark = tile("pc101-02");
		waitFor(() -> screen.getContent().getIcon() != null && "computer".equals(dark.getFakeContent()), 15000);
		onEdt(() -> {
			// The screen is scaled to the tile, keeping its 4:3 ratio, and shows the white root window.
			final BufferedImage image = (BufferedImage) ((ImageIcon) screen.getContent().getIcon()).getImage();
			assertTrue(Math.abs(image.getWidth() * 3 - image.getHeight() * 4) <= 8);
			assertEquals(0xFFFFFF, image.getRGB(3, 3) & 0xFFFFFF);
			assertTrue(screen.getLabel().getText().matches("pc101-01 - .*M\u00fcller"), screen.getLabel().getText());
			monitor().getCheckActive().setSelected(true);
			return null;
		});
		assertEquals(Arrays.asList("pc101-01", "pc101-02", "pc101-03", "pc101-04"), tiles());
		onEdt(() -> {
			monitor().getCheckActive().setSelected(false);
			return null;
		});
	}

	/** The tile's screen button, or a double-click, shows one screen alone and back. */
	@Test
	void enlargesOneScreen() throws Exception {
		final HostView view = tile("pc101-02");
		onEdt(() -> {
			view.getButtonScreen().doClick();
			return null;
		});
		assertEquals(Arrays.asList("pc101-02"), tiles());
		onEdt(() -> {
			view.getButtonScreen().doClick();
			return null;
		});
		assertEquals(2, tiles().size());
		final HostView other = tile("pc101-01");
		onEdt(() -> {
			other.getPane().dispatchEvent(new MouseEvent(other.getPane(), MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
			return null;
		});
		assertEquals(Arrays.asList("pc101-01"), tiles());
		onEdt(() -> {
			other.setMaximized(false);
			return null;
		});
	}

	/** Hovering a tile shows its buttons and selects the host; the eyes open a read-only remote view. */
	@Test
	void watchesAHostInARemoteView() throws Exception {
		final HostView view = tile("pc101-01");
		onEdt(() -> {
			view.getPane().dispatchEvent(new MouseEvent(view.getPane(), MouseEvent.MOUSE_ENTERED, 0, 0, 5, 5, 0, false, 0));
			assertTrue(view.getButtonEyes().isVisible());
			assertSame(view.getHost(), Session.getInstance().getSelectedHost());
			view.getButtonEyes().doClick();
			return null;
		});
		waitFor(MonitorJobsTest::showsScreen, 15000);
		assertFalse(onEdt(() -> vnc().isControl()));
		assertEquals("on", input());
		closeViewer();
		assertEquals("on", input());
	}

	/**
	 * The joystick opens the remote view in control mode; the host's input is locked until it closes. The button
	 * bar over the screen's top offers Ctrl+Alt+Del then.
	 */
	@Test
	void controlsAHostRemotely() throws Exception {
		final HostView view = tile("pc101-01");
		onEdt(() -> {
			view.getButtonJoystick().doClick();
			return null;
		});
		waitFor(MonitorJobsTest::showsScreen, 15000);
		assertTrue(onEdt(() -> vnc().isControl()));
		waitFor(() -> "off".equals(input()), 10000);
		final JButton cad = onEdt(() -> {
			final Component glass = viewer().getGlassPane();
			glass.dispatchEvent(new MouseEvent(glass, MouseEvent.MOUSE_MOVED, 0, 0, glass.getWidth() / 2, 5, 0, false));
			return find(viewer(), JButton.class, b -> VncViewer.ACTION_COMMAND_CTRL_ALT_DELETE.equals(b.getActionCommand()));
		});
		waitFor(() -> cad.isShowing() && cad.isEnabled(), 5000);
		onEdt(() -> {
			cad.doClick();
			return null;
		});
		closeViewer();
		waitFor(() -> "on".equals(input()), 10000);
	}

	/** Leaving the monitor view ends the screen fetching of every host of the room, shown or not. */
	@Test
	void leavingTheMonitorEndsItsHostThreads() throws Exception {
		onEdt(() -> {
			action("roomViewToSymbol");
			return null;
		});
		try {
			waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("monitor pc101")), 5000);
		} finally {
			onEdt(() -> {
				action("roomViewToMonitor");
				return null;
			});
		}
	}
}
