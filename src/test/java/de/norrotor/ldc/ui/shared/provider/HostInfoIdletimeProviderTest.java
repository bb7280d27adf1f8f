/*
 * Checks that HostInfoIdletimeProvider shows an empty map of idle times as an empty string.
 */
package de.norrotor.ldc.ui.shared.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;

import org.jdesktop.swingx.renderer.CellContext;
import org.junit.jupiter.api.Test;

/**
 * The idle time column of the host table.
 */
class HostInfoIdletimeProviderTest {

	/** A host without idle times, e.g. after its users logged off, shows an empty cell. */
	@Test
	void showsNothingWithoutIdleTimes() {
		final CellContext context = new CellContext();
		// The empty map becomes the value that the provider reads from the context.
		context.replaceValue(Collections.emptyMap());
		assertEquals("", new HostInfoIdletimeProvider().getValueAsString(context));
	}
}
