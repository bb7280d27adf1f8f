/*
 * Drives the running console's main window as a logged-in admin and checks its jobs through the
 * components a user sees. Each test finds widgets by searching the component tree with find. Reads
 * and clicks run on the event dispatch thread through onEdt. waitFor polls for effects that arrive
 * later on the event queue, such as dialogs, popups and focus. All tests share one RootFrame and
 * Session, so a test that opens a dialog closes or disposes it before it ends. The exit test
 * registers a listener that stays registered and refuses every exit.
 */
package de.norrotor.ldc.ui.main;

import static de.norrotor.ldc.ConsoleFixture.onEdt;
import static de.norrotor.ldc.ConsoleFixture.waitFor;
import static de.norrotor.ldc.ui.Gui.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jgoodies.uif.application.Application;
import com.jgoodies.uif.application.ApplicationContext;
import com.jgoodies.uif.application.ExitListener;

import de.norrotor.ldc.ConsoleFixture;
import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.persistence.sync.BeanSerializer;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.Actions;
import de.norrotor.ldc.ui.home.ActionPanel;
import de.norrotor.ldc.ui.home.HomeScreen;
import de.norrotor.ldc.ui.room.RoomControlView;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.util.EventObject;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.LogRecord;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXCollapsiblePane;
import org.jdesktop.swingx.JXHyperlink;
import org.jdesktop.swingx.JXList;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Jobs of the main window: exit, home screen, about dialog from the menu
 * bar, session panel, information view, status bar messages, clipboard popup of text fields.
 */
class MainWindowJobsTest {

	/**
	 * Runs once for the class, so every test works on the same admin session and the same frame.
	 */
	@BeforeAll
	static void start() throws Exception {
		ConsoleFixture.start("admin", "admin");
	}

	@Test
	void exitAsksOnlyWhileACommitRuns() throws Exception {
		// Counts how often the application consults its exit listeners; each increment means a
		// close request reached Application.exit.
		final AtomicInteger asked = new AtomicInteger();
		// Refuses, so Application.exit returns instead of ending the test's JVM.
		ApplicationContext.getInstance().getApplication().addExitListener(new ExitListener() {
			@Override
			public boolean applicationExitAllowed(final EventObject _event) {
				asked.incrementAndGet();
				return false;
			}

			@Override
			public void applicationExiting() {
			}
		});
		// One WINDOW_CLOSING event is built once and dispatched again for every close request
		// below.
		final RootFrame frame = RootFrame.getInstance();
		final WindowEvent closing = new WindowEvent(frame, WindowEvent.WINDOW_CLOSING);
		// Queued, so a wrongly shown confirm dialog fails the wait instead of blocking the test.
		SwingUtilities.invokeLater(() -> frame.dispatchEvent(closing));
		// With no commit running, closing the window must reach the listeners without any dialog,
		// so the count becomes 1.
		waitFor(() -> asked.get() == 1, 5000);
		// The exit action runs synchronously on the event dispatch thread, so the count is already
		// 2 when the assertion reads it.
		onEdt(() -> {
			Application.getAction(Actions.getInstance(), Actions.EXIT).actionPerformed(new ActionEvent(frame, 0, null));
			return null;
		});
		assertEquals(2, asked.get(), "File > Exit");

		// inCommit tells the test that the commit has entered modify; release lets modify return
		// so the commit can finish.
		final CountDownLatch inCommit = new CountDownLatch(1);
		final CountDownLatch release = new CountDownLatch(1);
		// The commit runs on its own thread and blocks inside modify, so a commit is in progress
		// while the test closes the window.
		final Thread committer = new Thread(() -> BeanSerializer.commit(new BeanSerializer.DefaultModifier() {
			@Override
			public void modify() {
				inCommit.countDown();
				try {
					release.await();
				} catch (final InterruptedException _e) {
					// Restores the interrupt flag that await cleared, so the commit call still
					// sees the interruption.
					Thread.currentThread().interrupt();
				}
			}
		}));
		committer.start();
		// Closing before the commit really runs would take the no-commit path and never show the
		// confirm dialog.
		inCommit.await();
		try {
			// First answers No, which must leave the count at 2, then Yes, which must ask the
			// listeners; the count goes 2, 2, 3.
			for (final int answer : new int[] {JOptionPane.NO_OPTION, JOptionPane.YES_OPTION}) {
				SwingUtilities.invokeLater(() -> frame.dispatchEvent(closing));
				// The confirm dialog is shown from the queued close event, so the test polls until
				// its JOptionPane exists.
				waitFor(() -> find(JOptionPane.class, _p -> true) != null, 5000);
				onEdt(() -> {
					// Setting the option pane's value closes its dialog with that answer, as a
					// button press would.
					find(JOptionPane.class, _p -> true).setValue(answer);
					return null;
				});
				// Waits until the pane is gone, so the next round's find cannot return the old
				// pane.
				waitFor(() -> find(JOptionPane.class, _p -> true) == null, 5000);
			}
			waitFor(() -> asked.get() == 3, 5000);
		} finally {
			// Released in finally so the committer always leaves modify, even when a wait fails;
			// join waits at most 10 seconds.
			release.countDown();
			committer.join(10000);
		}
	}

	@Test
	void homeScreenTileOpensRoomControl() throws Exception {
		onEdt(() -> {
			// The home screen hides the session panel and the status bar; both are asserted hidden
			// next.
			Actions.getInstance().openHomescreen();
			return null;
		});
		assertFalse(onEdt(() -> RootView.getPanelSession().isVisible()));
		assertFalse(onEdt(() -> RootView.getStatusBar().getPanel().isVisible()));
		final String title = I18N.getLocalizedString("homescreen.roomcontrol.title");
		// Tiles are identified by their component name, which holds the localized title.
		final ActionPanel tile = onEdt(() -> find(ActionPanel.class, _p -> title.equals(_p.getName())));
		assertNotNull(tile, "room control tile");
		// Admin is in neither the board nor the privacy group, so the surf log tile is greyed.
		final String surf = I18N.getLocalizedString("homescreen.surflogAnalysis.title");
		assertTrue(onEdt(() -> {
			final ActionPanel surfTile = find(ActionPanel.class, _p -> surf.equals(_p.getName()));
			// Icons are compared by identity with the HomeScreen icon maps: the surf log tile must
			// carry its disabled icon and the room control tile its normal one.
			return find(surfTile, JLabel.class, _l -> true).getIcon() == HomeScreen.disabledIconMap.get(surfTile)
					&& find(tile, JLabel.class, _l -> true).getIcon() == HomeScreen.normalIconMap.get(tile);
		}));
		onEdt(() -> {
			// Sends entered, then clicked, as a pointer would: the left button, one click, at (5,
			// 5) inside the tile.
			for (final int id : new int[] {MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_CLICKED}) {
				tile.dispatchEvent(new MouseEvent(tile, id, System.currentTimeMillis(), 0, 5, 5, 1, false,
						MouseEvent.BUTTON1));
			}
			return null;
		});
		// After the click, room control is showing and the session panel and status bar are
		// visible again.
		assertTrue(onEdt(() -> RoomControlView.getInstance().getPanel().isShowing()));
		assertTrue(onEdt(() -> RootView.getPanelSession().isVisible()));
		assertTrue(onEdt(() -> RootView.getStatusBar().getPanel().isVisible()));
	}

	@Test
	void aboutDialogOpensFromTheHelpMenuAndCloses() throws Exception {
		final JMenuBar bar = onEdt(() -> RootFrame.getInstance().getJMenuBar());
		// Expected menus in bar order; each label key is built as "view.menu.<name>.label".
		final String[] menus = {"file", "edit", "modules", "help"};
		assertEquals(menus.length, onEdt(bar::getMenuCount));
		for (int i = 0; i < menus.length; i++) {
			assertEquals(I18N.getLocalizedString("view.menu." + menus[i] + ".label"), bar.getMenu(i).getText());
		}
		final String about = I18N.getLocalizedString("about.label");
		// Help is the fourth menu, index 3; its items are searched inside its popup menu.
		final JMenuItem item = onEdt(() -> find(bar.getMenu(3).getPopupMenu(), JMenuItem.class,
				_m -> about.equals(_m.getText())));
		assertTrue(onEdt(item::isEnabled));
		// The click is queued instead of run inside onEdt, so showing the dialog does not hold up
		// the test thread; waitFor then polls until the dialog exists.
		SwingUtilities.invokeLater(item::doClick);
		waitFor(() -> find(AboutDialog.class, _d -> true) != null, 10000);
		onEdt(() -> {
			// The dialog closes through its root pane's default button; the wait that follows
			// checks that it is gone.
			find(AboutDialog.class, _d -> true).getRootPane().getDefaultButton().doClick();
			return null;
		});
		waitFor(() -> find(AboutDialog.class, _d -> true) == null, 5000);
	}

	@Test
	void sessionPanelCollapsesAndExpands() throws Exception {
		final JComponent panel = onEdt(() -> RootView.getPanelSession());
		final String hide = I18N.getLocalizedString("hideSessionView.label");
		final JButton button = onEdt(() -> {
			// Made visible first because the home screen hides it and all tests share one frame.
			panel.setVisible(true);
			// The collapse button is told apart from the panel's other buttons by its tooltip.
			return find(panel, JButton.class, _b -> hide.equals(_b.getToolTipText()));
		});
		assertNotNull(button, "collapse button");
		final JXCollapsiblePane pane = onEdt(() -> find(panel, JXCollapsiblePane.class, _p -> true));
		onEdt(() -> {
			button.doClick();
			return null;
		});
		assertTrue(onEdt(pane::isCollapsed));
		// The component count tells the two states apart: 2 when collapsed and 1 when expanded
		// again.
		assertEquals(2, onEdt(panel::getComponentCount), "collapsed to a strip holding the button");
		onEdt(() -> {
			button.doClick();
			return null;
		});
		assertFalse(onEdt(pane::isCollapsed));
		assertEquals(1, onEdt(panel::getComponentCount));
	}

	@Test
	void informationShowsUserWorkstationAndRooms() throws Exception {
		final JComponent info = onEdt(() -> RootFrame.getInstance().getRootView().getViewInformation().getPanel());
		onEdt(() -> {
			// Selects every default room, so the rooms entry lists r101 and r102.
			Session.getInstance().setSelectedRooms(RepositoryContext.getDefaultRooms().getBeans());
			return null;
		});
		// Texts of the links and labels, e.g. "Anmeldung:|Ada Admin|Arbeitsplatz:|lehrer-pc|...".
		final Callable<String> texts = () -> {
			// Every child of the panel must be a JXHyperlink or a JLabel; any other type throws
			// ClassCastException. Each text is framed by "|", so contains("|x|") matches a whole
			// entry only.
			final StringBuilder all = new StringBuilder("|");
			for (final Component c : info.getComponents()) {
				all.append(c instanceof JXHyperlink ? ((JXHyperlink) c).getText() : ((JLabel) c).getText()).append('|');
			}
			return all.toString();
		};
		// The panel fills in after the session change, so the test polls until both the
		// workstation and the rooms appear.
		waitFor(() -> {
			try {
				return texts.call().contains("|lehrer-pc|") && texts.call().contains("r101, r102");
			} catch (final Exception _e) {
				// Callable.call declares Exception, and the wait condition cannot throw a checked
				// exception, so the error is wrapped.
				throw new IllegalStateException(_e);
			}
		}, 5000);
		final String text = onEdt(texts);
		// Whole-entry match on the user's display name; the full text is the failure message.
		assertTrue(text.contains("|" + Session.getInstance().getThisUser().getDisplayName() + "|"), text);
		assertTrue(onEdt(() -> RootFrame.getInstance().getRootView().getTaskAdmin().getTitle())
				.contains(Session.getInstance().getThisUser().getDisplayName()));
	}

	@Test
	void loggedMessageReachesStatusBarAndDialog() throws Exception {
		// A warning logged through the project's logger must reach the status bar's logger label.
		de.norrotor.utils.logging.LogUtils.getLogger(MainWindowJobsTest.class).warning("status bar test message");
		final JLabel label = onEdt(() -> RootView.getStatusBar().getLoggerStatus());
		// The tooltip holds text before the message, hence the suffix check with a leading space.
		// String.valueOf turns a missing tooltip into "null", so the check fails instead of
		// throwing.
		waitFor(() -> String.valueOf(label.getToolTipText()).endsWith(" status bar test message"), 5000);
		// The click is queued because it opens the log record dialog.
		SwingUtilities.invokeLater(() -> label.dispatchEvent(new MouseEvent(label, MouseEvent.MOUSE_CLICKED,
				System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 2, 2, 1, false, MouseEvent.BUTTON1)));
		final String title = I18N.getLocalizedString("view.logRecordDialog.title");
		waitFor(() -> find(JDialog.class, _d -> title.equals(_d.getTitle())) != null, 5000);
		onEdt(() -> {
			final JDialog dialog = find(JDialog.class, _d -> title.equals(_d.getTitle()));
			final JXList list = find(dialog, JXList.class, _l -> true);
			// The dialog's list holds LogRecord objects, and the message just logged is the first.
			// The dialog is disposed so it does not stay open for later tests.
			assertEquals("status bar test message", ((LogRecord) list.getElementAt(0)).getMessage());
			dialog.dispose();
			return null;
		});
	}

	@Test
	void textFieldPopupCopiesAndPastes() throws Exception {
		onEdt(() -> {
			// Shows the room overview so its filter field is on screen.
			Application.getAction(Actions.getInstance(), Actions.SHOW_ROOM_OVERVIEW).actionPerformed(null);
			return null;
		});
		// The filter field above the room overview table.
		final JTextField field = onEdt(() -> find(RoomControlView.getInstance().getPanel(), JTextField.class,
				_f -> _f.isShowing() && _f.isEditable()));
		onEdt(() -> {
			field.setText("r101");
			return null;
		});
		final String copy = I18N.getLocalizedString("copy-to-clipboard.label");
		final String paste = I18N.getLocalizedString("paste-from-clipboard.label");
		for (final String item : new String[] {copy, paste}) {
			onEdt(() -> {
				// Focus and selection are set again before each item, so both copy and paste start
				// with the field focused and its text selected.
				RootFrame.getInstance().toFront();
				field.requestFocus();
				field.selectAll();
				return null;
			});
			// The edit actions work on the focused text component.
			waitFor(field::isFocusOwner, 5000);
			// Posted to the system event queue as a right-button press with popupTrigger set, so
			// it goes through normal dispatch and opens the field's popup. postEvent returns at
			// once, so the test waits for the menu item.
			Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new MouseEvent(field, MouseEvent.MOUSE_PRESSED,
					System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
			waitFor(() -> find(JMenuItem.class, _m -> item.equals(_m.getText())) != null, 5000);
			onEdt(() -> {
				final JMenuItem menuItem = find(JMenuItem.class, _m -> item.equals(_m.getText()));
				assertTrue(menuItem.isEnabled(), item);
				menuItem.doClick();
				// An identity check works here because item is the same reference as copy in the
				// copy round. The field is then emptied, so the paste round proves the text came
				// back from the clipboard.
				if (item == copy) {
					field.setText("");
				}
				return null;
			});
			if (item == copy) {
				// The clipboard is read after the copy click has finished on the event dispatch
				// thread.
				assertEquals("r101",
						Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
			}
		}
		// After paste the field holds r101 again, taken from the clipboard.
		assertEquals("r101", onEdt(field::getText));
	}

	@Test
	void textFieldPopupActsOnTheClickedField() throws Exception {
		// Two fields in a dialog of their own, owned by the root frame, so the popup can be aimed
		// at the field that does not own focus.
		final JTextField focused = new JTextField("focused", 10);
		final JTextField clicked = new JTextField("clicked", 10);
		final JDialog dialog = onEdt(() -> {
			final JDialog d = new JDialog(RootFrame.getInstance());
			d.getContentPane().setLayout(new FlowLayout());
			d.add(focused);
			d.add(clicked);
			d.pack();
			d.setVisible(true);
			focused.requestFocus();
			return d;
		});
		// Focus is confirmed on the other field first; otherwise the test could not tell the
		// clicked field from the focused one.
		waitFor(focused::isFocusOwner, 5000);
		onEdt(() -> {
			// The selected text of the clicked field is what the cut must remove.
			clicked.selectAll();
			return null;
		});
		// Right click on the field without the focus, then cut.
		Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new MouseEvent(clicked, MouseEvent.MOUSE_PRESSED,
				System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
		final String cut = I18N.getLocalizedString("cut-to-clipboard.label");
		waitFor(() -> find(JMenuItem.class, _m -> cut.equals(_m.getText())) != null, 5000);
		onEdt(() -> {
			find(JMenuItem.class, _m -> cut.equals(_m.getText())).doClick();
			return null;
		});
		// Cut emptied the clicked field and left the focused one untouched.
		assertEquals("", onEdt(clicked::getText));
		assertEquals("focused", onEdt(focused::getText));
		onEdt(() -> {
			// Disposed so the dialog does not remain for later tests.
			dialog.dispose();
			return null;
		});
	}
}
