/*
 * Starts Launcher in a separate headless JVM, built from this JVM's java.home and class path, and
 * checks that the start stops on its own with exit code 1 and a message saying the licence is not
 * valid.
 */
package de.norrotor.ldcd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The start through Launcher ends at the JIDE licence check, whose stand-in refuses every
 * key; the console is never launched.
 */
class LauncherTest {

	@Test
	void endsAtTheRefusedLicenceCheck() throws Exception {
		final String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// redirectErrorStream merges stderr into stdout, so the message is found whichever stream
		// it was printed to.
		final Process process = new ProcessBuilder(java, "-Djava.awt.headless=true", "-cp",
				System.getProperty("java.class.path"), Launcher.class.getName(), "--host", "localhost")
				.redirectErrorStream(true).start();
		// The wait is asserted so that a start that hangs fails after 60 seconds; exitValue below
		// would throw on a process still running.
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(1, process.exitValue());
		assertTrue(output.contains("licence") && output.contains("not valid"), output);
	}
}
