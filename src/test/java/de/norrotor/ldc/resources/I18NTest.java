/*
 * Checks which bundle I18N.getLocalizedString reads for the default locale, restoring that locale
 * after each test because it is JVM-wide.
 */
package de.norrotor.ldc.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class I18NTest {

	/**
	 * Captured when the test instance is created, before the test changes the locale.
	 */
	private final Locale saved = Locale.getDefault();

	@AfterEach
	void restoreLocale() {
		Locale.setDefault(saved);
	}

	/**
	 * --language sets the default locale. Texts come from that language's bundle, and from the
	 * German base bundle for keys it lacks and for languages without a bundle.
	 */
	@Test
	void textComesFromChosenLanguageElseFromBaseBundle() {
		Locale.setDefault(new Locale("en"));
		assertEquals("File", I18N.getLocalizedString("view.menu.file.label"));
		// The arguments fill the placeholders of the English pattern, here step 2 and Hosts.
		assertEquals("Step 2: Hosts", I18N.getLocalizedString("wizard.step.title", 2, "Hosts"));
		// A key the English bundle lacks falls back to the German text.
		assertEquals("Geburtsdatum", I18N.getLocalizedString("user.birthday"));

		Locale.setDefault(new Locale("fr"));
		assertEquals("Datei", I18N.getLocalizedString("view.menu.file.label"));
	}
}
