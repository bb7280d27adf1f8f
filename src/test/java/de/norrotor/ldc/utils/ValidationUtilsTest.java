package de.norrotor.ldc.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.jgoodies.validation.Severity;
import com.jgoodies.validation.ValidationMessage;
import com.jgoodies.validation.ValidationResult;

import de.norrotor.ldc.resources.I18N;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ValidationUtilsTest {

	@Test
	void messagesCarryLocalizedTextSeverityAndMessageKey() {
		final ValidationMessage error = ValidationUtils.createErrorMessage("SsmActionDialog.subject", "SsmActionDialog.subject_invalid");
		assertEquals(I18N.getLocalizedString("SsmActionDialog.subject_invalid"), error.formattedText());
		assertEquals(Severity.ERROR, error.severity());
		assertEquals("SsmActionDialog.subject", error.key());

		assertEquals(Severity.WARNING, ValidationUtils.createWarningMessage("a", "b").severity());
	}

	@Test
	void resultIsSortedErrorsFirstAndUnmodifiable() {
		final ValidationMessage w1 = ValidationUtils.createWarningMessage("w1", "w1");
		final ValidationMessage e1 = ValidationUtils.createErrorMessage("e1", "e1");
		final ValidationMessage w2 = ValidationUtils.createWarningMessage("w2", "w2");
		final ValidationMessage e2 = ValidationUtils.createErrorMessage("e2", "e2");

		final ValidationResult result = ValidationUtils.createSortedUnmodifiableValidationResult(Arrays.asList(w1, e1, w2, e2));
		assertEquals(Arrays.asList(e1, e2, w1, w2), result.getMessages());
		assertThrows(UnsupportedOperationException.class, () -> result.add(w1));
	}
}
