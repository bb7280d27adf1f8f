/*
 * Checks that ValidationUtils turns a mixed list of messages into a result with errors ahead of
 * warnings, keeping the input order within each severity, and that the result rejects later
 * additions.
 */
package de.norrotor.ldc.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.jgoodies.validation.ValidationMessage;
import com.jgoodies.validation.ValidationResult;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ValidationUtilsTest {

	@Test
	void resultIsSortedErrorsFirstAndUnmodifiable() {
		final ValidationMessage w1 = ValidationUtils.createWarningMessage("w1", "w1");
		final ValidationMessage e1 = ValidationUtils.createErrorMessage("e1", "e1");
		final ValidationMessage w2 = ValidationUtils.createWarningMessage("w2", "w2");
		final ValidationMessage e2 = ValidationUtils.createErrorMessage("e2", "e2");

		// The input w1, e1, w2, e2 comes out as e1, e2, w1, w2, so messages of equal severity keep
		// their relative order.
		final ValidationResult result = ValidationUtils.createSortedUnmodifiableValidationResult(Arrays.asList(w1, e1, w2, e2));
		assertEquals(Arrays.asList(e1, e2, w1, w2), result.getMessages());
		// Adding to the returned result throws, so callers must build a new result instead of
		// extending this one.
		assertThrows(UnsupportedOperationException.class, () -> result.add(w1));
	}
}
