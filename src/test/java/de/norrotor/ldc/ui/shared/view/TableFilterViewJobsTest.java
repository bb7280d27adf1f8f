package de.norrotor.ldc.ui.shared.view;

import static de.norrotor.ldc.ConsoleFixture.onEdt;
import static de.norrotor.ldc.ConsoleFixture.waitFor;

import com.jgoodies.uif.application.Application;

import de.norrotor.ldc.ConsoleFixture;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.Actions;
import de.norrotor.ldc.ui.room.RoomControlView;
import de.norrotor.ldc.ui.room.overview.RoomOverview;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * J114: the field above the room overview filters its rows by text, after the search delay, case
 * sensitive only when asked.
 */
class TableFilterViewJobsTest {

	private static <T> T find(final Component _root, final Class<T> _type) {
		return find(_root, _type, null);
	}

	/** Finds a component of _type, with the text _text if that is not null. */
	private static <T> T find(final Component _root, final Class<T> _type, final String _text) {
		if (_type.isInstance(_root) && (_text == null || _text.equals(((AbstractButton) _root).getText()))) {
			return _type.cast(_root);
		}
		if (_root instanceof Container) {
			for (final Component child : ((Container) _root).getComponents()) {
				final T found = find(child, _type, _text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	void filtersTheRoomOverviewByText() throws Exception {
		ConsoleFixture.start("admin", "admin");
		onEdt(() -> {
			Application.getAction(Actions.getInstance(), Actions.SHOW_ROOM_OVERVIEW).actionPerformed(null);
			return null;
		});
		waitFor(() -> RoomOverview.table != null && RoomOverview.table.getRowCount() == 2, 10000);
		final Container panel = onEdt(() -> RoomControlView.getInstance().getPanel());
		final JTextField field = onEdt(() -> find(panel, JTextField.class));
		final JCheckBox caseSensitive = onEdt(() -> find(panel, JCheckBox.class,
				I18N.getLocalizedString("view.search.case_sensitive")));
		onEdt(() -> {
			field.setText("RAUM 102");
			return null;
		});
		waitFor(() -> RoomOverview.table.getRowCount() == 1 && "Raum 102".equals(RoomOverview.table.getValueAt(0, 0)), 5000);
		onEdt(() -> {
			caseSensitive.setSelected(true);
			return null;
		});
		waitFor(() -> RoomOverview.table.getRowCount() == 0, 5000);
		onEdt(() -> {
			caseSensitive.setSelected(false);
			field.setText("");
			return null;
		});
		waitFor(() -> RoomOverview.table.getRowCount() == 2, 5000);
	}
}
