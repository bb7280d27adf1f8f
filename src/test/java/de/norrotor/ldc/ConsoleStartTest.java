package de.norrotor.ldc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.main.RootFrame;
import de.norrotor.utils.Settings;

import java.awt.Dimension;

import org.junit.jupiter.api.Test;

/**
 * J01, J04, J05 and J06: behind the licence check, Application.launch(ConsoleImpl.class, args)
 * opens the main window in the size that --geometry asks for, logged in with --user and --password,
 * in the language of --language and pointed at the audit service of --audit-host/--audit-port.
 */
class ConsoleStartTest {

	@Test
	void opensTheMainWindowInTheGivenGeometry() throws Exception {
		ConsoleFixture.start("admin", "admin", "--geometry", "1100x700", "--language", "en", "--audit-host",
				"localhost", "--audit-port", "9443");
		assertTrue(ConsoleFixture.onEdt(() -> RootFrame.getInstance().isShowing()));
		assertEquals(new Dimension(1100, 700), ConsoleFixture.onEdt(() -> RootFrame.getInstance().getSize()));
		assertEquals("admin", Session.getInstance().getThisUser().getUid());
		assertEquals("File", I18N.getLocalizedString("view.menu.file"));
		assertEquals(9443, Settings.getInt("net.audit_port"));
		assertEquals("localhost", Settings.getString("net.audit_host"));
	}
}
