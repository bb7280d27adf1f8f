/*
 * Starts the console as admin, opens the room overview with its two rooms, and types into the
 * first text field of the room control panel. The checkbox is found by its localized label, so the
 * lookup works in any locale. Each step waits up to five seconds because the filter applies after
 * a delay.
 */
package de.norrotor.ldc.ui.shared.view;

import static de.norrotor.ldc.ConsoleFixture.onEdt;
import static de.norrotor.ldc.ConsoleFixture.waitFor;
import static de.norrotor.ldc.ui.Gui.find;

import com.jgoodies.uif.application.Application;

import de.norrotor.ldc.ConsoleFixture;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.Actions;
import de.norrotor.ldc.ui.room.RoomControlView;
import de.norrotor.ldc.ui.room.overview.RoomOverview;

import java.awt.Container;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * The field above the room overview filters its rows by text, after the search delay, case
 * sensitive only when asked.
 */
class TableFilterViewJobsTest {

	@Test
	void filtersTheRoomOverviewByText() throws Exception {
		ConsoleFixture.start("admin", "admin");
		onEdt(() -> {
			Application.getAction(Actions.getInstance(), Actions.SHOW_ROOM_OVERVIEW).actionPerformed(null);
			return null;
		});
		// The table field stays null until the overview is built.
		waitFor(() -> RoomOverview.table != null && RoomOverview.table.getRowCount() == 2, 10000);
		final Container panel = onEdt(() -> RoomControlView.getInstance().getPanel());
		final JTextField field = onEdt(() -> find(panel, JTextField.class).get(0));
		final String text = I18N.getLocalizedString("view.search.case_sensitive");
		final JCheckBox caseSensitive = onEdt(() -> find(panel, JCheckBox.class, _b -> text.equals(_b.getText())));
		onEdt(() -> {
			// Upper-case text still matches "Raum 102" while the search ignores case.
			field.setText("RAUM 102");
			return null;
		});
		waitFor(() -> RoomOverview.table.getRowCount() == 1 && "Raum 102".equals(RoomOverview.table.getValueAt(0, 0)), 5000);
		onEdt(() -> {
			// With case sensitivity on, "RAUM 102" matches no row.
			caseSensitive.setSelected(true);
			return null;
		});
		waitFor(() -> RoomOverview.table.getRowCount() == 0, 5000);
		onEdt(() -> {
			caseSensitive.setSelected(false);
			// Both are reset, and with the field empty all rows show again.
			field.setText("");
			return null;
		});
		waitFor(() -> RoomOverview.table.getRowCount() == 2, 5000);
	}
}
