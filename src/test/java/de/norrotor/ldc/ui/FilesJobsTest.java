/*
 * Exercises the console's file features against a SchoolServer that is started once for the whole
 * class under the admin login. The features are listing a folder in the file browser, handing out
 * files to a class's pupils with the file-exists query, the size checks, and collecting handed-in
 * files. Each test writes its source files into the per-test TempDir and triggers an action or a
 * dialog. It then polls with waitFor or Gui.window until the server's home folders show the
 * result. A distribution that blocks on a modal question runs on its own thread through
 * inBackground, so the test thread stays free to answer the dialog. Server and console state carry
 * over from test to test.
 */
package de.norrotor.ldc.ui;

import static de.norrotor.ldc.ConsoleFixture.onEdt;
import static de.norrotor.ldc.ConsoleFixture.waitFor;
import static de.norrotor.ldc.ui.Gui.event;
import static de.norrotor.ldc.ui.Gui.find;
import static de.norrotor.ldc.ui.Gui.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jgoodies.uif.application.Application;

import de.norrotor.ldc.ConsoleFixture;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.main.FileManagerView;

import java.awt.Window;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import local.stubs.school.SchoolServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The file browser, handing out files (incl. the file_exists query) and collecting files against the
 * stand-in server, logged in as admin.
 */
class FilesJobsTest {

	/**
	 * Shared by all tests; the home folders returned by getHome are where handed-out files land
	 * and where collected files are gathered.
	 */
	private static SchoolServer server;

	/**
	 * JUnit gives each test a new folder, so the local source files of different tests never mix;
	 * the server's homes are not reset between tests.
	 */
	@TempDir
	Path tmp;

	@BeforeAll
	static void start() throws Exception {
		server = ConsoleFixture.start("admin", "admin");
	}

	private static List<User> users(final String... _uids) {
		// Looks up each uid in the default user repository, keeping the given order; an unknown
		// uid yields whatever getById returns for it.
		return Arrays.stream(_uids).map(RepositoryContext.getDefaultUsers()::getById).toList();
	}

	@Test
	void browsesAFolder() throws Exception {
		Files.writeString(tmp.resolve("a.txt"), "a");
		Files.createDirectory(tmp.resolve("sub"));
		onEdt(() -> {
			// Checking isEnabled first makes a disabled action fail here instead of as a timeout
			// in the wait below.
			assertTrue(Application.getAction(Actions.getInstance(), Actions.OPEN_FILE_BROWSER).isEnabled());
			Application.getAction(Actions.getInstance(), Actions.OPEN_FILE_BROWSER).actionPerformed(event());
			FileManagerView.getInstance().openDir(tmp.toFile());
			return null;
		});
		// The first JTable in the panel's tree in layout order, as Gui.find returns it.
		final JTable table = onEdt(() -> find(FileManagerView.getInstance().getPanel(), JTable.class).get(0));
		// One file plus one folder gives the two expected rows; the poll allows up to 10 s for the
		// listing to appear.
		waitFor(() -> table.getRowCount() == 2, 10000);
	}

	@Test
	void showsNoFilesOfAFolderItCannotRead() throws Exception {
		Files.writeString(tmp.resolve("a.txt"), "a");
		// listFiles gives null for a folder that cannot be read (the tests run as root, who reads all)
		final File locked = new File(Files.createDirectory(tmp.resolve("locked")).toString()) {
			@Override
			public File[] listFiles() {
				return null;
			}
		};
		onEdt(() -> {
			Application.getAction(Actions.getInstance(), Actions.OPEN_FILE_BROWSER).actionPerformed(event());
			FileManagerView.getInstance().openDir(tmp.toFile());
			return null;
		});
		final JTable table = onEdt(() -> find(FileManagerView.getInstance().getPanel(), JTable.class).get(0));
		// The two rows are a.txt and the folder named locked.
		waitFor(() -> table.getRowCount() == 2, 10000);
		onEdt(() -> {
			// The same table is reused; opening the unreadable folder must empty it rather than
			// keep the previous two rows.
			FileManagerView.getInstance().openDir(locked);
			return null;
		});
		waitFor(() -> table.getRowCount() == 0, 10000);
	}

	@Test
	void handsOutFilesAndAsksWhenTheyExist() throws Exception {
		// A folder is handed out with its contents, so it arrives as blatt/aufgabe.txt in each
		// pupil's home, as the loop below checks.
		final Path dir = Files.createDirectories(tmp.resolve("blatt"));
		Files.writeString(dir.resolve("aufgabe.txt"), "Aufgabe 1");
		final File single = Files.writeString(tmp.resolve("info.txt"), "Info").toFile();
		final List<File> files = List.of(dir.toFile(), single);
		// The same two pupils the class chooser selects; used for the second distribute call,
		// which bypasses the dialog.
		final List<User> pupils = users("s.weber", "s.novak");

		// the file browser's "distribute" opens the dialog; choosing class 5b picks its pupils s.weber and s.novak
		SwingUtilities.invokeLater(() -> DistributeFilesDialog.createInstance(event(), files).open());
		choose(DistributeFilesDialog.class, "Klasse 5b", "distribute");
		// Waits only for the last file of one pupil; the checks that follow assume both pupils are
		// done by then.
		waitFor(() -> Files.exists(server.getHome("s.novak").resolve("info.txt")), 10000);
		assertFalse(Files.exists(server.getHome("a.berger").resolve("info.txt")), "teachers of the class get nothing");
		for (final String uid : new String[] { "s.weber", "s.novak" }) {
			assertEquals("Aufgabe 1", Files.readString(server.getHome(uid).resolve("blatt/aufgabe.txt")));
			assertEquals("Info", Files.readString(server.getHome(uid).resolve("info.txt")));
		}

		// again: the server asks; "overwrite" for all with backup
		Files.writeString(single.toPath(), "Info neu");
		// Runs off the test thread because distribute blocks while FileExistsDialog waits for an
		// answer.
		final CompletableFuture<Void> again = inBackground(() -> FilesDistributor.distribute(event(), pupils, files));
		final Window query = window(FilesDistributor.FileExistsDialog.class);
		onEdt(() -> {
			for (final String name : new String[] { "all", "backup" }) {
				final String text = I18N.getLocalizedString("distributeActivateOption." + name);
				// Checkboxes are matched by their localized label; if none matches, find returns
				// null and setSelected fails the test with a NullPointerException.
				find(query, JCheckBox.class, _c -> text.equals(_c.getText())).setSelected(true);
			}
			Application.getAction(query, "overwrite").actionPerformed(null);
			return null;
		});
		// one answer "for all": no further query
		again.get(20, TimeUnit.SECONDS);
		assertEquals("Info neu", Files.readString(server.getHome("s.weber").resolve("info.txt")));
		assertEquals("Info neu", Files.readString(server.getHome("s.novak").resolve("info.txt")));
		// With backup on, the old content is kept under the same name plus .bak.
		assertEquals("Info", Files.readString(server.getHome("s.novak").resolve("info.txt.bak")));

		// A list containing admin is rejected synchronously with IllegalArgumentException, on the
		// test thread and without any dialog.
		assertThrows(IllegalArgumentException.class, () -> FilesDistributor.distribute(event(), users("admin"), files));
	}

	@Test
	void asksAboveTheSoftLimitAndRefusesAboveTheHardLimit() throws Exception {
		final File big = tmp.resolve("film.mp4").toFile();
		try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
			// sparse: 60 MB, above the sample's soft limit of 50 MB
			file.setLength(60L << 20);
		}
		final CompletableFuture<Void> asked = inBackground(
				() -> FilesDistributor.distribute(event(), users("s.weber"), List.of(big)));
		// The size question is recognised as the showing JDialog whose component tree contains a
		// JOptionPane.
		final JDialog ask = window(JDialog.class, _d -> !find(_d, JOptionPane.class).isEmpty());
		onEdt(() -> {
			// Setting NO_OPTION answers the question; the distribution then returns normally
			// without copying, which the check below confirms.
			find(ask, JOptionPane.class).get(0).setValue(JOptionPane.NO_OPTION);
			return null;
		});
		// If distribute had thrown, get would rethrow that exception wrapped in an
		// ExecutionException.
		asked.get(10, TimeUnit.SECONDS);
		assertFalse(Files.exists(server.getHome("s.weber").resolve("film.mp4")));

		try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
			// 600 << 20 is 629,145,600 bytes; above the hard limit the call is refused outright
			// with an exception, on the calling thread.
			file.setLength(600L << 20);
		}
		assertThrows(IllegalArgumentException.class,
				() -> FilesDistributor.distribute(event(), users("s.weber"), List.of(big)));
	}

	/** Runs the distribution on a thread of its own, as the console's callers do, while the test answers. */
	private static CompletableFuture<Void> inBackground(final Distribution _run) {
		// Completed with null on success or with the thrown exception otherwise, so a failure in
		// the worker surfaces in the test's get call.
		final CompletableFuture<Void> done = new CompletableFuture<>();
		new Thread(() -> {
			try {
				_run.run();
				done.complete(null);
			} catch (final Exception _e) {
				done.completeExceptionally(_e);
			}
		}).start();
		return done;
	}

	/**
	 * A Runnable that may throw checked exceptions, so distribute can be passed as a lambda.
	 */
	private interface Distribution {
		void run() throws Exception;
	}

	/** Picks the group _node in the user tree of the chooser dialog and runs its _action. */
	private static void choose(final Class<? extends Window> _dialog, final String _node, final String _action)
			throws Exception {
		final Window chooser = window(_dialog);
		onEdt(() -> {
			final JTree tree = find(chooser, JTree.class).get(0);
			final DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
			// Walks every node depth-first and adds a selection for each node whose text equals
			// _node; if none matches, the action still runs with nothing selected.
			for (final Object node : Collections.list(root.depthFirstEnumeration())) {
				if (_node.equals(node.toString())) {
					tree.addSelectionPath(new TreePath(((DefaultMutableTreeNode) node).getPath()));
				}
			}
			// The action is looked up by name on the dialog instance itself.
			Application.getAction(chooser, _action).actionPerformed(event());
			return null;
		});
	}

	@Test
	void collectsAndDeletesTheHandedInFiles() throws Exception {
		onEdt(() -> {
			assertTrue(Application.getAction(Actions.getInstance(), Actions.OPEN_COLLECT_FILES_DIALOG).isEnabled());
			Application.getAction(Actions.getInstance(), Actions.OPEN_COLLECT_FILES_DIALOG).actionPerformed(event());
			return null;
		});
		// class 5a: s.mueller and s.yilmaz; "delete after collecting" is on by default
		choose(CollectFilesDialog.class, "Klasse 5a", "collectFiles");
		// Collected files go under a collected folder in admin's home, one subfolder per pupil,
		// with the path below the pupil's handin folder kept, e.g. handin/aufsatz.txt becomes
		// s.mueller/aufsatz.txt.
		final Path collected = server.getHome("admin").resolve("collected");
		waitFor(() -> Files.exists(collected.resolve("s.yilmaz/referat/folien.txt")), 10000);
		assertTrue(Files.readString(collected.resolve("s.mueller/aufsatz.txt")).startsWith("Mein Aufsatz"));
		// Delete-after-collecting removes the original from the pupil's handin folder.
		assertFalse(Files.exists(server.getHome("s.mueller").resolve("handin/aufsatz.txt")));
	}
}
