/*
 * Drags a file row from the file browser onto the host pane of pc101-01 with real mouse input from
 * java.awt.Robot, so AWT's own drag and drop runs. The test then picks the first entry of the
 * popup that the drop opens and checks that the file arrived in the home directory of the host's
 * user on the server. The screen points are read on the EDT and used only after they stop moving,
 * because the drag must start and end over the right components.
 */
package de.norrotor.ldc.ui.room.symbol;

import static de.norrotor.ldc.ConsoleFixture.onEdt;
import static de.norrotor.ldc.ConsoleFixture.waitFor;
import static de.norrotor.ldc.ui.Gui.find;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jgoodies.uif.application.Application;

import de.norrotor.ldc.ConsoleFixture;
import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.ui.Actions;
import de.norrotor.ldc.ui.Gui;
import de.norrotor.ldc.ui.main.FileManagerView;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import local.stubs.school.SchoolServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A file dragged (with the mouse, through AWT drag and drop) from the file browser onto the host pane of
 * pc101-01 is handed out to its user s.mueller through the drop's popup menu, logged in as admin.
 */
class FileDropJobTest {

	@TempDir
	Path tmp;

	private static Point onScreen(final Component _c, final int _x, final int _y) {
		final Point p = new Point(_x, _y);
		SwingUtilities.convertPointToScreen(p, _c);
		return p;
	}

	@Test
	void handsOutAFileDroppedOnAHost() throws Exception {
		// The console starts with a fixed window geometry, and the screen positions below depend
		// on it.
		final SchoolServer server = ConsoleFixture.start("admin", "admin", "--geometry", "1200x960");
		Files.writeString(tmp.resolve("arbeitsblatt.txt"), "Blatt 3");
		onEdt(() -> {
			Application.getAction(Actions.getInstance(), Actions.OPEN_FILE_BROWSER)
					.actionPerformed(Gui.event());
			FileManagerView.getInstance().openDir(tmp.toFile());
			Session.getInstance().setSelectedRooms(List.of(RepositoryContext.getDefaultRooms().getById("r101")));
			return null;
		});
		final JTable table = onEdt(() -> find(FileManagerView.getInstance().getPanel(), JTable.class).get(0));
		final Predicate<HostPane> pc = p -> "pc101-01".equals(p.getHost().getCn());
		// Waits for the one file in the table and for the pane of pc101-01 to exist.
		waitFor(() -> table.getRowCount() == 1 && find(HostPane.class, pc) != null, 10000);
		// Recomputed on each call: the start is 20 pixels into the first cell at half its height,
		// and the end is the centre of the host pane, both in screen coordinates.
		final Callable<Point[]> ends = () -> onEdt(() -> {
			table.setRowSelectionInterval(0, 0);
			final Rectangle cell = table.getCellRect(0, 0, true);
			final HostPane pane = find(HostPane.class, pc);
			return new Point[] {onScreen(table, cell.x + 20, cell.y + cell.height / 2),
					onScreen(pane, pane.getWidth() / 2, pane.getHeight() / 2)};
		});
		// the panes move while the room tab and the file browser are still being laid out
		Point[] last = null;
		Point[] now = ends.call();
		// last starts as null, so there is at least one 500 ms pause; the loop ends when two reads
		// in a row give the same points.
		while (!Arrays.equals(last, now)) {
			Thread.sleep(500);
			last = now;
			now = ends.call();
		}
		final Point from = now[0];
		final Point to = now[1];
		final Robot robot = new Robot();
		// Adds a 20 ms pause after each Robot event.
		robot.setAutoDelay(20);
		robot.mouseMove(from.x, from.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// Twenty steps instead of one jump give AWT the motion events with the button held down
		// that it needs to see a drag; step 10, for example, is the midpoint.
		for (int i = 1; i <= 20; i++) {
			robot.mouseMove(from.x + (to.x - from.x) * i / 20, from.y + (to.y - from.y) * i / 20);
		}
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// Gui.poll repeats the lookup until a popup exists.
		final JPopupMenu popup = Gui.poll(() -> onEdt(() -> find(JPopupMenu.class, _m -> true)));
		onEdt(() -> {
			// first entry: to the users on this host
			((JMenuItem) popup.getSubElements()[0]).doClick();
			return null;
		});
		// Waits up to 10 seconds for the file to be written; its content must then equal what was
		// written.
		waitFor(() -> Files.exists(server.getHome("s.mueller").resolve("arbeitsblatt.txt")), 10000);
		assertEquals("Blatt 3", Files.readString(server.getHome("s.mueller").resolve("arbeitsblatt.txt")));
	}
}
