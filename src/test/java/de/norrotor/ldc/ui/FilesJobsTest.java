package de.norrotor.ldc.ui;

import static de.norrotor.ldc.ConsoleFixture.onEdt;
import static de.norrotor.ldc.ConsoleFixture.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jgoodies.uif.application.Application;

import de.norrotor.ldc.ConsoleFixture;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.ui.main.FileManagerView;
import de.norrotor.ldc.ui.main.RootFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import local.stubs.school.SchoolServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * J52 (file browser), J53 (hand out files, incl. the file_exists query) and J55 (collect files) against the
 * stand-in server, logged in as admin.
 */
class FilesJobsTest {

	private static SchoolServer server;

	@TempDir
	Path tmp;

	@BeforeAll
	static void start() throws Exception {
		server = ConsoleFixture.start("admin", "admin");
	}

	private static ActionEvent event() {
		return new ActionEvent(RootFrame.getInstance(), ActionEvent.ACTION_PERFORMED, "test");
	}

	private static List<User> users(final String... _uids) {
		return java.util.Arrays.stream(_uids).map(RepositoryContext.getDefaultUsers()::getById).toList();
	}

	private static <T> T find(final Component _root, final Class<T> _type) {
		if (_type.isInstance(_root)) {
			return _type.cast(_root);
		}
		if (_root instanceof Container) {
			for (final Component child : ((Container) _root).getComponents()) {
				final T found = find(child, _type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	void j52BrowsesAFolder() throws Exception {
		Files.writeString(tmp.resolve("a.txt"), "a");
		Files.createDirectory(tmp.resolve("sub"));
		onEdt(() -> {
			assertTrue(Application.getAction(Actions.getInstance(), Actions.OPEN_FILE_BROWSER).isEnabled());
			Application.getAction(Actions.getInstance(), Actions.OPEN_FILE_BROWSER).actionPerformed(event());
			FileManagerView.getInstance().openDir(tmp.toFile());
			return null;
		});
		final JTable table = onEdt(() -> find(FileManagerView.getInstance().getPanel(), JTable.class));
		waitFor(() -> table.getRowCount() == 2, 10000);
	}

	@Test
	void j53HandsOutFilesAndAsksWhenTheyExist() throws Exception {
		final Path dir = Files.createDirectories(tmp.resolve("blatt"));
		Files.writeString(dir.resolve("aufgabe.txt"), "Aufgabe 1");
		final File single = Files.writeString(tmp.resolve("info.txt"), "Info").toFile();
		final List<File> files = List.of(dir.toFile(), single);
		final List<User> pupils = users("s.weber", "s.novak");

		FilesDistributor.distribute(event(), pupils, files);
		for (final String uid : new String[] { "s.weber", "s.novak" }) {
			assertEquals("Aufgabe 1", Files.readString(server.getHome(uid).resolve("blatt/aufgabe.txt")));
			assertEquals("Info", Files.readString(server.getHome(uid).resolve("info.txt")));
		}

		// again: the server asks; "overwrite" for all with backup
		Files.writeString(single.toPath(), "Info neu");
		final CompletableFuture<Void> again = inBackground(() -> FilesDistributor.distribute(event(), pupils, files));
		waitFor(() -> dialog() != null, 10000);
		onEdt(() -> {
			final Window query = dialog();
			for (final String name : new String[] { "all", "backup" }) {
				findCheck(query, name).setSelected(true);
			}
			Application.getAction(query, "overwrite").actionPerformed(null);
			return null;
		});
		again.get(20, TimeUnit.SECONDS);
		assertEquals("Info neu", Files.readString(server.getHome("s.novak").resolve("info.txt")));
		assertEquals("Info", Files.readString(server.getHome("s.novak").resolve("info.txt.bak")));

		assertThrows(IllegalArgumentException.class, () -> FilesDistributor.distribute(event(), users("admin"), files));
	}

	@Test
	void j53AsksAboveTheSoftLimitAndRefusesAboveTheHardLimit() throws Exception {
		final File big = tmp.resolve("film.mp4").toFile();
		try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
			// sparse: 60 MB, above the sample's soft limit of 50 MB
			file.setLength(60L << 20);
		}
		final CompletableFuture<Void> asked = inBackground(
				() -> FilesDistributor.distribute(event(), users("s.weber"), List.of(big)));
		waitFor(() -> dialog(JDialog.class) != null && find(dialog(JDialog.class), JOptionPane.class) != null, 10000);
		onEdt(() -> {
			find(dialog(JDialog.class), JOptionPane.class).setValue(JOptionPane.NO_OPTION);
			return null;
		});
		asked.get(10, TimeUnit.SECONDS);
		assertFalse(Files.exists(server.getHome("s.weber").resolve("film.mp4")));

		try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
			file.setLength(600L << 20);
		}
		assertThrows(IllegalArgumentException.class,
				() -> FilesDistributor.distribute(event(), users("s.weber"), List.of(big)));
	}

	/** Runs the distribution on a thread of its own, as the console's callers do, while the test answers. */
	private static CompletableFuture<Void> inBackground(final Distribution _run) {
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

	private interface Distribution {
		void run() throws Exception;
	}

	private static Window dialog() {
		return dialog(FilesDistributor.FileExistsDialog.class);
	}

	private static Window dialog(final Class<? extends Window> _type) {
		for (final Window window : Window.getWindows()) {
			if (_type.isInstance(window) && window.isShowing()) {
				return window;
			}
		}
		return null;
	}

	private static JCheckBox findCheck(final Container _root, final String _key) {
		final String text = de.norrotor.ldc.resources.I18N.getLocalizedString("distributeActivateOption." + _key);
		for (final Component c : _root.getComponents()) {
			if (c instanceof JCheckBox && text.equals(((AbstractButton) c).getText())) {
				return (JCheckBox) c;
			}
			if (c instanceof Container) {
				final JCheckBox found = findCheck((Container) c, _key);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	void j55CollectsAndDeletesTheHandedInFiles() throws Exception {
		assertTrue(onEdt(() -> Application.getAction(Actions.getInstance(), Actions.OPEN_COLLECT_FILES_DIALOG).isEnabled()));
		assertTrue(FilesCollector.collect(event(), users("s.mueller", "s.yilmaz"), true));
		final Path collected = server.getHome("admin").resolve("collected");
		assertTrue(Files.readString(collected.resolve("s.mueller/aufsatz.txt")).startsWith("Mein Aufsatz"));
		assertTrue(Files.exists(collected.resolve("s.yilmaz/referat/folien.txt")));
		assertFalse(Files.exists(server.getHome("s.mueller").resolve("handin/aufsatz.txt")));
	}
}
