package de.norrotor.ldc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.ui.main.RootFrame;

import java.awt.Dimension;

import org.junit.jupiter.api.Test;

/**
 * J01 and J05: behind the licence check, Application.launch(ConsoleImpl.class, args) opens the
 * main window in the size that --geometry asks for, logged in with --user and --password.
 */
class ConsoleStartTest {

	@Test
	void opensTheMainWindowInTheGivenGeometry() throws Exception {
		ConsoleFixture.start("admin", "admin", "--geometry", "1100x700");
		assertTrue(ConsoleFixture.onEdt(() -> RootFrame.getInstance().isShowing()));
		assertEquals(new Dimension(1100, 700), ConsoleFixture.onEdt(() -> RootFrame.getInstance().getSize()));
		assertEquals("admin", Session.getInstance().getThisUser().getUid());
	}
}
