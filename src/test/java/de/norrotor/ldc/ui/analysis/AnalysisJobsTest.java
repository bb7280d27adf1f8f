/*
 * Tests the surf log analysis and the top lists against the server's sample surf log, under one
 * login for the whole class. The tests run in @Order and depend on each other: test 1 unlocks the
 * surf log, and the static surfing view is created by the first search and reused. Tests 4 and 6
 * add domains to the server's blacklist, which changes later searches. The test without @Order
 * gets JUnit's default order value and so runs after the ordered ones.
 */
package de.norrotor.ldc.ui.analysis;

import static de.norrotor.ldc.ConsoleFixture.onEdt;
import static de.norrotor.ldc.ConsoleFixture.waitFor;
import static de.norrotor.ldc.ui.Gui.event;
import static de.norrotor.ldc.ui.Gui.find;
import static de.norrotor.ldc.ui.Gui.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jgoodies.uif.application.Application;

import de.norrotor.ldc.ConsoleFixture;
import de.norrotor.ldc.domain.Surfing;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.ui.Actions;
import de.norrotor.ldc.ui.analysis.surfing.By;
import de.norrotor.ldc.ui.analysis.surfing.SurfingTable;
import de.norrotor.ldc.ui.analysis.surfing.SurfingView;
import de.norrotor.ldc.ui.analysis.surfing.URLDialog;
import de.norrotor.ldc.ui.analysis.top.EntityPopupMenu;
import de.norrotor.ldc.ui.analysis.top.TopView;
import de.norrotor.ldc.ui.main.DSBAuthDialog;
import de.norrotor.ldc.ui.main.RootFrame;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.List;
import java.util.stream.IntStream;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import local.stubs.school.SchoolServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Surf log behind the four-eyes login, blocking a site and the top lists, against the stand-in
 * server's sample surf log, logged in as t.lehmann (board member, as the surf log's gate asks). The surf log
 * needs the DSB login first.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AnalysisJobsTest {

	/**
	 * Read for its blacklist after blocking a domain.
	 */
	private static SchoolServer server;

	/**
	 * Created by the first search and kept across the ordered tests.
	 */
	private static SurfingView surfing;

	@BeforeAll
	static void start() throws Exception {
		server = ConsoleFixture.start("t.lehmann", "lehrer");
	}

	/** Opens the surf log and answers the four-eyes dialog with a.berger of the board and _password. */
	private static void openSurflog(final String _password) throws Exception {
		// invokeLater because the action opens the modal login dialog, which window then waits
		// for.
		SwingUtilities.invokeLater(() -> Application.getAction(Actions.getInstance(), Actions.OPEN_SURFLOG_ANALYSIS)
				.actionPerformed(event()));
		final DSBAuthDialog dialog = window(DSBAuthDialog.class);
		onEdt(() -> {
			// The board option is expected to be preselected.
			assertEquals("board", dialog.getButtonGroup().getSelection().getActionCommand());
			((JComboBox<?>) dialog.getComboUser().getView())
					.setSelectedItem(RepositoryContext.getDefaultUsers().getById("a.berger"));
			dialog.getTextPassword().setText(_password);
			dialog.getOKAction().actionPerformed(event());
			return null;
		});
	}

	private static boolean surflogShown() {
		return find(RootFrame.getInstance(), SurfingTable.class, Component::isShowing) != null;
	}

	@Order(1)
	@Test
	void unlocksTheSurflogWithASecondPerson() throws Exception {
		waitFor(() -> Application.getAction(Actions.getInstance(), Actions.OPEN_SURFLOG_ANALYSIS).isEnabled()
				&& Application.getAction(Actions.getInstance(), Actions.OPEN_STATIC_ANALYSIS).isEnabled(), 10000);
		openSurflog("falsch");
		// Absence cannot be polled for, so a fixed one-second pause precedes the check that no
		// surf table is showing.
		Thread.sleep(1000);
		assertFalse(onEdt(() -> surflogShown()));
		openSurflog("berger");
		waitFor(() -> surflogShown(), 10000);
	}

	private static List<Surfing> search(final String _url) throws Exception {
		final SurfingTable table = onEdt(() -> {
			if (surfing == null) {
				surfing = new SurfingView();
				// getPanel builds the view's components before its fields are used.
				surfing.getPanel();
			}
			// Clears earlier criteria and rows, so the wait below only sees this search's results.
			surfing.actionSearchClear();
			surfing.getTextURL().setText(_url);
			Application.getAction(surfing, "searchStart").actionPerformed(event());
			return surfing.getTable();
		});
		// Waits until the search button is enabled again and rows exist; a search with no hits
		// would time out here.
		waitFor(() -> surfing.getButtonSearch().isEnabled() && !table.getModel().isEmpty(), 10000);
		return onEdt(() -> table.getModel().getBeans());
	}

	@Order(2)
	@Test
	void findsTheVisitedPagesOfTheLastWeek() throws Exception {
		final List<Surfing> rows = search("games");
		// web pages of the last seven days only: not the racer visit of ten days ago
		assertEquals(2, rows.size());
		final User pupil = RepositoryContext.getDefaultUsers().getById("s.mueller");
		assertTrue(rows.stream().anyMatch(s -> s.getUrl().endsWith("/puzzle") && pupil.equals(s.getUser())));
		assertTrue(rows.stream().allMatch(s -> s.getUrl().contains("games") && "text/html".equals(s.getMimetype())));
		// the reset button beside the search button (shown in the main window's surf log) clears criteria and pages
		onEdt(() -> {
			assertTrue(SwingUtilities.isDescendingFrom(surfing.getButtonClear(), surfing.getPanel()));
			// Some showing button anywhere carries the clear button's text.
			assertTrue(find(JButton.class, b -> surfing.getButtonClear().getText().equals(b.getText())) != null);
			surfing.getButtonClear().doClick();
			assertTrue(surfing.getTextURL().getText().isEmpty() && surfing.getTable().getModel().isEmpty());
			return null;
		});
	}

	@Order(3)
	@Test
	void copiesTheSelectedUrl() throws Exception {
		search("Photosynthese");
		onEdt(() -> {
			// Selects the first row, which url2Clipboard then copies.
			surfing.getTable().getSelectionModel().setSelectionInterval(0, 0);
			Application.getAction(surfing.getTableAdapter(), "url2Clipboard").actionPerformed(event());
			return null;
		});
		// Reads the system clipboard, so the test needs one in its environment.
		assertEquals("https://lexikon.example.org/wiki/Photosynthese",
				Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
	}

	@Order(4)
	@Test
	void blocksTheDomainOfASelectedPage() throws Exception {
		search("racer");
		onEdt(() -> {
			surfing.getTable().getSelectionModel().setSelectionInterval(0, 0);
			return null;
		});
		SwingUtilities.invokeLater(() -> Application.getAction(surfing.getTableAdapter(), "blacklistURL")
				.actionPerformed(event()));
		final URLDialog dialog = window(URLDialog.class);
		onEdt(() -> {
			// Blocks the host part the combo offers rather than a longer path.
			dialog.getComboURL().setSelectedItem("games.example.net");
			dialog.getOKAction().actionPerformed(event());
			return null;
		});
		waitFor(() -> server.getBlacklist().contains("games.example.net"), 10000);
		// A new search shows every matching visit marked as blacklisted.
		assertTrue(search("games").stream().allMatch(s -> "blacklisted".equals(s.getAction())));
	}

	@Test
	void offersThePathAfterTheHostWhenTheHostRecursInTheQuery() throws Exception {
		final Surfing visit = new Surfing();
		visit.setUrl("https://news.example.org/a?ref=news.example.org/b");
		// The dialog is only constructed, not shown, to read its combo items.
		final JComboBox<?> combo = onEdt(() -> new URLDialog(RootFrame.getInstance(), visit).getComboURL());
		// The offers run from the parent domain to the host to host plus path, e.g. example.org,
		// news.example.org, news.example.org/a; the host repeated inside the query adds nothing.
		assertEquals(List.of("example.org", "news.example.org", "news.example.org/a"),
				onEdt(() -> IntStream.range(0, combo.getItemCount()).mapToObj(combo::getItemAt).toList()));
	}

	@Order(5)
	@Test
	void showsTheTopDomainsAndUsers() throws Exception {
		onEdt(() -> {
			Application.getAction(Actions.getInstance(), Actions.OPEN_STATIC_ANALYSIS).actionPerformed(event());
			AnalysisView.getInstance().getTopDomainsView().actionSearchStart();
			// Both searches start in one event-thread task and are awaited separately.
			AnalysisView.getInstance().getTopUsersView().actionSearchStart();
			return null;
		});
		final TopView domains = AnalysisView.getInstance().getTopDomainsView();
		waitFor(() -> domains.getDataset().getColumnCount() > 0, 10000);
		assertEquals("lexikon.example.org", onEdt(() -> domains.getDataset().getColumnKey(0)));
		// Column 0 is the top domain; by access it has three visits.
		assertEquals(3, onEdt(() -> domains.getDataset().getValue(0, 0)).intValue());

		// by time: the sum of the visits' durations in minutes (games: 15 + 20)
		onEdt(() -> {
			domains.getComboBy().setSelectedItem(By.TIME);
			// Clearing before restarting makes the wait below see only the new columns.
			domains.actionSearchClear();
			domains.actionSearchStart();
			return null;
		});
		waitFor(() -> domains.getDataset().getColumnCount() > 0, 10000);
		assertEquals("games.example.net", onEdt(() -> domains.getDataset().getColumnKey(0)));
		assertEquals(35, onEdt(() -> domains.getDataset().getValue(0, 0)).intValue());
		onEdt(() -> {
			// Restores counting by access for test 6, which reuses this view.
			domains.getComboBy().setSelectedItem(By.ACCESS);
			return null;
		});

		final TopView users = AnalysisView.getInstance().getTopUsersView();
		// This view's search was already started at the top of the test.
		waitFor(() -> users.getDataset().getColumnCount() > 0, 10000);
		final String name = RepositoryContext.getDefaultUsers().getById("s.mueller").getDisplayName();
		// A user's column key holds the display name followed by the class.
		assertTrue(onEdt(() -> users.getDataset().getColumnKeys().stream()
				.anyMatch(k -> k.toString().startsWith(name) && k.toString().contains("5a"))));
	}

	@Order(6)
	@Test
	void removesABarBlocksItsDomainAndClearsTheChart() throws Exception {
		final TopView domains = AnalysisView.getInstance().getTopDomainsView();
		onEdt(() -> {
			domains.actionSearchClear();
			domains.actionSearchStart();
			return null;
		});
		waitFor(() -> domains.getDataset().getColumnIndex("lexikon.example.org") >= 0, 10000);
		onEdt(() -> {
			final EntityPopupMenu menu = new EntityPopupMenu(domains);
			menu.setColumn("lexikon.example.org");
			// delete-next removes the column synchronously, so the check right after needs no
			// wait, and the other columns stay.
			Application.getAction(menu, "delete-next").actionPerformed(event());
			return null;
		});
		assertEquals(-1, (int) onEdt(() -> domains.getDataset().getColumnIndex("lexikon.example.org")));
		assertTrue(onEdt(() -> domains.getDataset().getColumnCount() > 0));
		// From a bar's popup menu: block that domain
		final AnalysisView.TopDomainsEntityPopupMenu popup = new AnalysisView.TopDomainsEntityPopupMenu(domains);
		popup.setColumn("news.example.com");
		onEdt(() -> {
			popup.getMenu().show(domains.getPanelChart(), 10, 10);
			return null;
		});
		// invokeLater because the menu item opens the modal URLDialog.
		SwingUtilities.invokeLater(() -> {
			for (final Component item : popup.getMenu().getComponents()) {
				// The item is recognised by its Action being the popup's blacklistURL action, and
				// every matching item is clicked.
				if (item instanceof JMenuItem && ((JMenuItem) item).getAction() == Application.getAction(popup, "blacklistURL")) {
					((JMenuItem) item).doClick();
				}
			}
		});
		final URLDialog dialog = window(URLDialog.class);
		onEdt(() -> {
			dialog.getComboURL().setSelectedItem("news.example.com");
			dialog.getOKAction().actionPerformed(event());
			return null;
		});
		waitFor(() -> server.getBlacklist().contains("news.example.com"), 10000);

		onEdt(() -> {
			assertTrue(domains.getButtonClear().isShowing());
			domains.getButtonClear().doClick();
			return null;
		});
		// Clearing empties the dataset at once, with no wait needed.
		assertEquals(0, (int) onEdt(() -> domains.getDataset().getColumnCount()));
	}
}
