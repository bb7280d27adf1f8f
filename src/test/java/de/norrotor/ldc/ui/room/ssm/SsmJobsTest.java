/*
 * Drives the SSM entries of host pc101-03 through the overview table and the host's dialogs,
 * logged in as admin. Each change is checked in the server's directory, where an entry is a JSON
 * object with a subject, a state, a person in charge and an "actions" array whose last element is
 * the newest action. The tests depend on each other: test 3 adds "Maus defekt" and test 4 adds
 * "Tastatur fehlt". Tests 5 to 7 comment on, take over and forward "Monitor flackert", and test 8
 * takes over and closes "Maus defekt". Actions that open dialogs are posted with invokeLater, and
 * the dialogs are then found with window(); each test closes what it opened.
 */
package de.norrotor.ldc.ui.room.ssm;

import static de.norrotor.ldc.ConsoleFixture.onEdt;
import static de.norrotor.ldc.ConsoleFixture.waitFor;
import static de.norrotor.ldc.ui.Gui.event;
import static de.norrotor.ldc.ui.Gui.find;
import static de.norrotor.ldc.ui.Gui.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jgoodies.uif.application.Application;

import de.norrotor.ldc.ConsoleFixture;
import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.ui.Actions;
import de.norrotor.ldc.ui.main.RootFrame;
import de.norrotor.ldc.ui.shared.table.AbstractBeanRepositoryTableModel;
import de.norrotor.ldc.ui.ssm.SsmOverview;
import de.norrotor.ldc.ui.room.ssm.wizard.SSMWizardFactory;
import de.norrotor.ldc.ui.ssm.SsmTable;
import de.norrotor.ldc.ui.ssm.SsmTableAdapter;
import de.norrotor.ldc.wizard.model.Wizard;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import local.stubs.school.SchoolServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The ticket overview and the ticket dialog of host pc101-03 (ticket 1, in charge t.schmidt) against the
 * stand-in server, logged in as admin. The tests build on each other's tickets, so they run in the order of their @Order.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SsmJobsTest {

	private static final String HOST = "pc101-03";

	/**
	 * Started once for the class; its directory is where the tests read back what the dialogs
	 * saved.
	 */
	private static SchoolServer server;

	@BeforeAll
	static void start() throws Exception {
		server = ConsoleFixture.start("admin", "admin");
	}

	private static JsonObject ticket(final String _subject) {
		// Takes the first of the host's entries with that subject; orElseThrow throws
		// NoSuchElementException when there is none yet.
		return server.getDirectory().ssm(HOST).stream().filter(t -> _subject.equals(t.get("subject").getAsString()))
				.findFirst().orElseThrow();
	}

	private static String lastAction(final String _subject, final String _key) {
		final JsonArray actions = ticket(_subject).getAsJsonArray("actions");
		// The last element of "actions" is the newest action; an empty array would give index -1
		// and throw.
		return actions.get(actions.size() - 1).getAsJsonObject().get(_key).getAsString();
	}

	/** Opens the ticket dialog of the host as the host pane's "ssm_edit" does, with the ticket selected. */
	private static SsmDialog openDialog(final String _subject) throws Exception {
		// The static flag is set back to true before every open, so each dialog starts as it does
		// on its first open.
		SsmTableAdapter.firstTime = true;
		Actions.openSsm(event(), RepositoryContext.getDefaultHosts().getById(HOST));
		// window() waits until the dialog opened by openSsm appears.
		final SsmDialog dialog = window(SsmDialog.class);
		if (_subject != null) {
			// With a subject, this waits up to 10 seconds for that entry to load and then selects
			// it; with null, the dialog keeps its own selection.
			waitFor(() -> dialog.getModelEntries().getBeans().stream().anyMatch(e -> _subject.equals(e.getSubject())),
					10000);
			onEdt(() -> {
				dialog.getTableEntries().setSelectedBeans(dialog.getModelEntries().getBeans().stream()
						.filter(e -> _subject.equals(e.getSubject())).toList());
				return null;
			});
		}
		return dialog;
	}

	/** Runs an action of the dialog, fills the action dialog it opens and presses OK. */
	private static <W extends SsmAbstractActionDialog> void act(final SsmDialog _dialog, final String _action,
			final Class<W> _type, final Consumer<W> _fill) throws Exception {
		// The action must be enabled, which also checks rights, such as being in charge before a
		// close; the message names the action when it is not.
		assertTrue(onEdt(() -> Application.getAction(_dialog, _action).isEnabled()), _action);
		// Posted with invokeLater rather than run through onEdt, so the test thread goes on to
		// find the action dialog with window() instead of waiting for the action to return.
		SwingUtilities.invokeLater(() -> Application.getAction(_dialog, _action).actionPerformed(event()));
		final W action = window(_type);
		onEdt(() -> {
			_fill.accept(action);
			// OK must be enabled once the fields are filled; pressing it sends the change that the
			// callers then wait to see in the server's directory.
			assertTrue(action.getOKAction().isEnabled(), "OK of " + _type.getSimpleName());
			action.getOKAction().actionPerformed(event());
			return null;
		});
	}

	/** The subject of the ticket selected in the dialog, or null. */
	private static String selected(final SsmDialog _dialog) {
		// getSelectedRow returns -1 when nothing is selected.
		return _dialog.getTableEntries().getSelectedRow() < 0 ? null
				: _dialog.getTableEntries().getSelectedBean().getSubject();
	}

	private static void close(final SsmDialog _dialog) throws Exception {
		onEdt(() -> {
			_dialog.doClose();
			return null;
		});
	}

	@Order(1)
	@Test
	void showsTheOverviewWithTheFilters() throws Exception {
		// Opening the overview first shows a notice, a JDialog holding a JOptionPane, which is
		// answered with OK below.
		SwingUtilities.invokeLater(
				() -> Application.getAction(Actions.getInstance(), Actions.OPEN_SSM).actionPerformed(event()));
		final JDialog notice = window(JDialog.class);
		onEdt(() -> {
			find(notice.getContentPane(), JOptionPane.class).get(0).setValue(JOptionPane.OK_OPTION);
			return null;
		});
		final AbstractBeanRepositoryTableModel<?> model = (AbstractBeanRepositoryTableModel<?>) SsmOverview.getTable()
				.getModel();
		// Both entries are in the model once the repository has loaded, whatever the filters let
		// the table show.
		waitFor(() -> model.getRepo().isLoaded() && model.getRowCount() == 2, 10000);
		// only tickets in my charge and open: none, and no counter in the session panel
		assertFalse(onEdt(() -> RootFrame.getInstance().getRootView().getViewSsm().getPanel().isShowing()));
		assertEquals(0, (int) onEdt(() -> SsmOverview.getTable().getRowCount()));
		onEdt(() -> {
			// Showing entries in the charge of others brings up the one open entry, "Monitor
			// flackert".
			SsmOverview.checkShowForeign.setSelected(true);
			return null;
		});
		assertEquals(1, (int) onEdt(() -> SsmOverview.getTable().getRowCount()));
		// a double click opens the ticket dialog of its host with the ticket selected
		onEdt(() -> {
			final SsmTable table = SsmOverview.getTable();
			table.setRowSelectionInterval(0, 0);
			final Rectangle cell = table.getCellRect(0, 0, true);
			// Click count 2 makes this a double-click on the first cell of the selected row.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
					cell.x + 5, cell.y + 5, 2, false, MouseEvent.BUTTON1));
			return null;
		});
		final SsmDialog dialog = window(SsmDialog.class);
		assertEquals(HOST, dialog.getHost().getCn());
		waitFor(() -> "Monitor flackert".equals(selected(dialog)), 10000);
		close(dialog);
		onEdt(() -> {
			// Showing closed entries as well gives all rows of the model.
			SsmOverview.checkShowClosed.setSelected(true);
			return null;
		});
		assertEquals(2, (int) onEdt(() -> SsmOverview.getTable().getRowCount()));
		onEdt(() -> {
			// Both boxes are cleared again because the later tests expect the default filters.
			SsmOverview.checkShowForeign.setSelected(false);
			SsmOverview.checkShowClosed.setSelected(false);
			return null;
		});
	}

	@Order(2)
	@Test
	void listsTheTicketsOfTheHost() throws Exception {
		final SsmDialog dialog = openDialog(null);
		// The host has one entry at this point; the dialog selects it on its own and shows its
		// description.
		waitFor(() -> dialog.getTableEntries().getRowCount() == 1 && "Monitor flackert".equals(selected(dialog)), 10000);
		assertEquals("Der Monitor flackert nach dem Start.", onEdt(() -> dialog.getTextActionDescription().getText()));
		// not in charge: comment and assume only
		assertTrue(onEdt(() -> Application.getAction(dialog, "assume_ssmEntry").isEnabled()));
		// admin is not in charge of this entry yet, so assume is enabled and close is not.
		assertFalse(onEdt(() -> Application.getAction(dialog, "close_ssmEntry").isEnabled()));
		close(dialog);
	}

	@Order(3)
	@Test
	void opensANewTicket() throws Exception {
		final SsmDialog dialog = openDialog(null);
		// add_ssmEntry first opens a template choice; pressing its OK with the default selection
		// leads to the entry dialog.
		SwingUtilities.invokeLater(() -> Application.getAction(dialog, "add_ssmEntry").actionPerformed(event()));
		final TemplateDialog<?> templates = window(TemplateDialog.class);
		onEdt(() -> {
			templates.getOKAction().actionPerformed(event());
			return null;
		});
		final SsmEntryDialog entry = window(SsmEntryDialog.class);
		onEdt(() -> {
			entry.getTextSubject().setText("Maus defekt");
			entry.getTextDescription().setText("Die linke Taste klemmt.");
			entry.getOKAction().actionPerformed(event());
			return null;
		});
		// The dialog has two rows once the new entry is saved and loaded again.
		waitFor(() -> dialog.getModelEntries().getRowCount() == 2, 10000);
		final JsonObject saved = ticket("Maus defekt");
		// The new entry is open and created by the logged-in user, and its description is found in
		// the last of its actions.
		assertEquals("opened", saved.get("state").getAsString());
		assertEquals("admin", saved.get("creatorName").getAsString());
		assertEquals("Die linke Taste klemmt.", lastAction("Maus defekt", "description"));
		close(dialog);
	}

	@Order(4)
	@Test
	void opensANewTicketWithTheWizard() throws Exception {
		// The wizard's open() is posted with invokeLater, and the test waits until the dialog
		// shows.
		final SSMWizardFactory factory = new SSMWizardFactory(RepositoryContext.getDefaultHosts().getById(HOST));
		// as the host pane's "ssm_new"
		SwingUtilities.invokeLater(() -> factory.getDialog().open());
		waitFor(() -> factory.getDialog().isShowing(), 10000);
		final Wizard wizard = factory.getWizard();
		// Next must be enabled on each step, so the assertion also checks that the step accepted
		// its input.
		final Runnable next = () -> {
			assertTrue(Application.getAction(factory.getDialog(), "wizard.next").isEnabled());
			Application.getAction(factory.getDialog(), "wizard.next").actionPerformed(event());
		};
		onEdt(() -> {
			// Step 1 picks the first entry of the list.
			find(wizard.getSelection().getView(), JList.class).get(0).setSelectedIndex(0);
			next.run();
			// step 2: subject and description
			find(wizard.getSelection().getView(), JTextField.class).get(0).setText("Tastatur fehlt");
			next.run();
			// Steps 3 and 4 are passed with their defaults.
			next.run();
			next.run();
			// step 5: forward to t.schmidt
			find(wizard.getSelection().getView(), JComboBox.class).get(0)
					.setSelectedItem(RepositoryContext.getDefaultUsers().getById("t.schmidt"));
			// Finish saves the entry; its last action is a forward to the chosen user.
			assertTrue(Application.getAction(factory.getDialog(), "wizard.finish").isEnabled());
			Application.getAction(factory.getDialog(), "wizard.finish").actionPerformed(event());
			return null;
		});
		// Waits on the server's directory, since none of the host's dialogs is open in this test.
		waitFor(() -> server.getDirectory().ssm(HOST).stream()
				.anyMatch(t -> "Tastatur fehlt".equals(t.get("subject").getAsString())), 10000);
		assertEquals("t.schmidt", ticket("Tastatur fehlt").get("personInChargeName").getAsString());
		assertEquals("forward", lastAction("Tastatur fehlt", "type"));
	}

	@Order(5)
	@Test
	void commentsOnATicket() throws Exception {
		final SsmDialog dialog = openDialog("Monitor flackert");
		// add_ssmAction with only a subject adds a comment action made by admin.
		act(dialog, "add_ssmAction", SsmSimpleActionDialog.class, d -> d.getTextSubject().setText("Kabel geprüft"));
		waitFor(() -> "Kabel geprüft".equals(lastAction("Monitor flackert", "subject")), 10000);
		assertEquals("comment", lastAction("Monitor flackert", "type"));
		assertEquals("admin", lastAction("Monitor flackert", "creatorName"));
		close(dialog);
	}

	@Order(6)
	@Test
	void takesOverATicket() throws Exception {
		final SsmDialog dialog = openDialog("Monitor flackert");
		// Taking the entry over needs only a description besides the notification boxes.
		act(dialog, "assume_ssmEntry", SsmAssumeActionDialog.class, d -> {
			// the notification boxes show, e-mail ticked (all fixed, as in the forward dialog)
			assertTrue(d.getCheckNotifyTypeEmail().isShowing() && d.getCheckNotifyTypeEmail().isSelected()
					&& d.getCheckNotifyTypeFax().isShowing() && d.getCheckNotifyTypeSms().isShowing());
			d.getTextDescription().setText("Ich mache das.");
		});
		// After assume, admin is in charge; the change is recorded as a forward action with e-mail
		// notification.
		waitFor(() -> "admin".equals(ticket("Monitor flackert").get("personInChargeName").getAsString()), 10000);
		assertEquals("forward", lastAction("Monitor flackert", "type"));
		assertEquals("email", lastAction("Monitor flackert", "notificationType"));
		// the ticker counts the open ticket in my charge; the session panel shows the counter link
		waitFor(() -> Session.getInstance().getThisUser().getUserInfo().getSsm() == 1, 10000);
		final JComponent counter = onEdt(() -> RootFrame.getInstance().getRootView().getViewSsm().getPanel());
		// The counter's text starts with the count, "1 " here.
		waitFor(() -> counter.isShowing() && ((AbstractButton) counter).getText().startsWith("1 "), 10000);
		close(dialog);
	}

	@Order(7)
	@Test
	void forwardsATicket() throws Exception {
		final SsmDialog dialog = openDialog("Monitor flackert");
		act(dialog, "forward_ssmEntry", SsmForwardActionDialog.class, d -> {
			// Forwarding to another user moves the charge to that user, again recorded as a
			// forward action.
			d.getComboForward().setSelectedItem(RepositoryContext.getDefaultUsers().getById("t.schmidt"));
			d.getTextDescription().setText("Bitte Monitor tauschen.");
		});
		waitFor(() -> "t.schmidt".equals(ticket("Monitor flackert").get("personInChargeName").getAsString()), 10000);
		assertEquals("forward", lastAction("Monitor flackert", "type"));
		close(dialog);
	}

	@Order(8)
	@Test
	void closesATicket() throws Exception {
		// admin is not in charge of "Maus defekt" yet, and test 2 shows that close is disabled
		// then, so the entry is taken over first.
		SsmDialog dialog = openDialog("Maus defekt");
		act(dialog, "assume_ssmEntry", SsmAssumeActionDialog.class, d -> d.getTextDescription().setText("Übernommen."));
		// Waits until the entry has a person in charge: the field must exist and must not be JSON
		// null.
		waitFor(() -> ticket("Maus defekt").has("personInChargeName")
				&& !ticket("Maus defekt").get("personInChargeName").isJsonNull(), 10000);
		close(dialog);
		onEdt(() -> {
			// Switches the main window to room control, so the overview table is not showing when
			// the close happens.
			Actions.getInstance().openRoomControl();
			return null;
		});
		assertFalse(onEdt(() -> SsmOverview.getTable().isShowing()));
		dialog = openDialog("Maus defekt");
		// The close action needs a description.
		act(dialog, "close_ssmEntry", SsmCloseActionDialog.class, d -> d.getTextDescription().setText("Maus getauscht."));
		waitFor(() -> "closed".equals(ticket("Maus defekt").get("state").getAsString()), 10000);
		assertEquals("close", lastAction("Maus defekt", "type"));
		// the main window returns to the ticket overview
		waitFor(() -> SsmOverview.getTable().isShowing(), 10000);
		// a closed ticket is hidden unless "show all entries"
		final SsmDialog shown = dialog;
		// dialog is reassigned in this method, so the lambdas use the final copy shown; the dialog
		// must list as many rows as the server has entries that are not closed.
		final long open = server.getDirectory().ssm(HOST).stream()
				.filter(t -> !"closed".equals(t.get("state").getAsString())).count();
		waitFor(() -> shown.getTableEntries().getRowCount() == open, 10000);
		close(dialog);
	}
}
