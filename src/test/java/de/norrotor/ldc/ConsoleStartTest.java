/*
 * Checks console startup in two ways. One test launches the console in-process through
 * ConsoleFixture and asserts window size, login, language and audit settings. The other test
 * starts a child JVM with main as its entry point for --help and --version and asserts exit code 0
 * and the printed text.
 */
package de.norrotor.ldc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jgoodies.uif.application.Application;

import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.main.RootFrame;
import de.norrotor.utils.Settings;

import java.awt.Dimension;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Behind the licence check, Application.launch(ConsoleImpl.class, args)
 * opens the main window in the size that --geometry asks for, logged in with --user and --password,
 * in the language of --language and pointed at the audit service of --audit-host/--audit-port;
 * --help and --version print and end.
 */
class ConsoleStartTest {

	/**
	 * Starts the console as the tests do, for the --help and --version subprocess.
	 */
	public static void main(final String[] _args) {
		// Entry point of the child JVM in helpAndVersionPrintAndEnd, so the child starts the
		// console the same way as the fixture.
		Application.launch(ConsoleImpl.class, _args);
	}

	@Test
	void opensTheMainWindowInTheGivenGeometry() throws Exception {
		// On an English machine the German of --language must reach the title as well.
		Locale.setDefault(Locale.ENGLISH);
		// When this returns, login has completed, because the fixture waits for Session to hold a
		// user.
		ConsoleFixture.start("admin", "admin", "--geometry", "1100x700", "--language", "de", "--audit-host",
				"localhost", "--audit-port", "9443");
		// Swing state is read through onEdt so the queries run on the event thread.
		assertTrue(ConsoleFixture.onEdt(() -> RootFrame.getInstance().isShowing()));
		assertEquals(new Dimension(1100, 700), ConsoleFixture.onEdt(() -> RootFrame.getInstance().getSize()));
		assertEquals("admin", Session.getInstance().getThisUser().getUid());
		// "Datei" shows that --language de won over the English default locale set just above.
		assertEquals("Datei", I18N.getLocalizedString("view.menu.file"));
		// The title must match the localized application.title, so it follows --language too.
		assertEquals(I18N.getLocalizedString("application.title"), RootFrame.getInstance().getTitle());
		// --audit-port and --audit-host must be readable through Settings, which the fixture has
		// pointed at a temp file.
		assertEquals(9443, Settings.getInt("net.audit_port"));
		assertEquals("localhost", Settings.getString("net.audit_host"));
	}

	@Test
	void helpAndVersionPrintAndEnd() throws Exception {
		// Uses the java executable of the JVM running the test, so the child runs the same
		// runtime.
		final String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		for (final String option : new String[] {"--help", "--version"}) {
			// Headless so the child needs no display; the parent's classpath lets it find
			// ConsoleStartTest. Merging stderr into stdout means the output matches wherever the
			// text was printed.
			final Process process = new ProcessBuilder(java, "-Djava.awt.headless=true", "-cp",
					System.getProperty("java.class.path"), ConsoleStartTest.class.getName(), option, "--host",
					"localhost").redirectErrorStream(true).start();
			// The child must end within 60 seconds; the option name becomes the failure message.
			assertTrue(process.waitFor(60, TimeUnit.SECONDS), option);
			final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			// On a non-zero exit the collected output is the message.
			assertEquals(0, process.exitValue(), output);
			// (?s) lets . span newlines, so the help text must start with "usage: ldc " and
			// mention --version anywhere. The version output must be exactly "LDC ", a digit, then
			// word characters, dots or hyphens, with only trailing whitespace such as the final
			// newline; "LDC dev" fails.
			assertTrue(output.matches(option.equals("--help") ? "(?s)usage: ldc .*--version.*" : "LDC \\d[\\w.-]*\\s*"),
					output);
		}
	}
}
