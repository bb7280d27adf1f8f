/*
 * Logs in as the teacher t.schmidt and double-clicks rows of the room overview, using
 * RoomControlJobsTest's helpers on the event dispatch thread. After each double-click it checks
 * the session's selected rooms: r101 is refused and r102 is taken.
 */
package de.norrotor.ldc.ui.room;

import static de.norrotor.ldc.ConsoleFixture.onEdt;
import static de.norrotor.ldc.ui.room.RoomControlJobsTest.mouse;
import static de.norrotor.ldc.ui.room.RoomControlJobsTest.room;
import static de.norrotor.ldc.ui.room.RoomControlJobsTest.roomTable;
import static de.norrotor.ldc.ui.room.RoomControlJobsTest.selectRow;
import static org.junit.jupiter.api.Assertions.assertEquals;

import de.norrotor.ldc.ConsoleFixture;
import de.norrotor.ldc.domain.Session;

import java.awt.event.MouseEvent;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The rule: a teacher may not take a room where another teacher is logged on (t.lehmann on
 * lehrer-pc in r101), but may take a room without one (r102).
 */
class RoomChoiceAsTeacherTest {

	@Test
	void refusesARoomWhereAnotherTeacherIsLoggedOn() throws Exception {
		// Logs in inside the test rather than in a BeforeAll, so the session belongs to this
		// teacher and not to admin.
		ConsoleFixture.start("t.schmidt", "schmidt");
		onEdt(() -> {
			selectRow("r101");
			// Two clicks with no modifiers chooses the selected row.
			mouse(roomTable(), MouseEvent.MOUSE_CLICKED, 5, 5, 2, 0);
			// The refused room leaves the selection empty.
			assertEquals(Arrays.asList(), Session.getInstance().getSelectedRooms());
			selectRow("r102");
			mouse(roomTable(), MouseEvent.MOUSE_CLICKED, 5, 5, 2, 0);
			assertEquals(Arrays.asList(room("r102")), Session.getInstance().getSelectedRooms());
			return null;
		});
	}
}
