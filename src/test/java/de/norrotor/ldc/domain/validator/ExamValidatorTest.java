/*
 * Checks the exam validator by wrapping an Exam in a PresentationModel and reading the
 * ValidationResult it returns. A blank exam yields errors keyed exam.id and hosts, in that order.
 * A named exam with a room yields no messages at all, and a reboot before the exam yields a
 * warning but no error. Each test builds its own Exam, so nothing is shared between them.
 */
package de.norrotor.ldc.domain.validator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.validation.ValidationMessage;
import com.jgoodies.validation.ValidationResult;

import de.norrotor.ldc.domain.Exam;
import de.norrotor.ldc.domain.HostImpl;
import de.norrotor.ldc.domain.RoomImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The rules of the exam dialog.
 */
class ExamValidatorTest {
    /**
     * Builds a new validator and model on every call, so each result reflects only the exam's
     * fields at that moment.
     */
    private static ValidationResult validate(final Exam _exam) {
        return new ExamValidator().validate(new PresentationModel<>(_exam));
    }

    @Test
    void nameAndAHostOrRoomAreRequired() {
        final Exam exam = new Exam();
        final ValidationResult empty = validate(exam);
        final List<Object> keys = new ArrayList<>();
        for (final Object message : empty.getErrors()) {
            // The keys are collected in order, so the next assertion checks both which rules fired
            // and the order they were reported in.
            keys.add(((ValidationMessage) message).key());
        }
        assertEquals(Arrays.asList("exam.id", "hosts"), keys);

        exam.setName("Mathe 5a");
        // A room alone satisfies the hosts rule, since the test expects no messages with no host
        // set.
        exam.setRooms(Collections.singletonList(new RoomImpl("r101")));
        assertFalse(validate(exam).hasMessages());
    }

    @Test
    void logoffOrRebootBeforeTheExamOnlyWarns() {
        final Exam exam = new Exam();
        exam.setName("Mathe 5a");
        exam.setHosts(Collections.singletonList(new HostImpl("pc01")));
        exam.setBefore(Exam.Before.REBOOT);
        final ValidationResult result = validate(exam);
        assertFalse(result.hasErrors());
        assertTrue(result.hasWarnings());
        // Only the first warning's key is checked; further warnings would not fail the test.
        assertEquals("exam.before", result.getWarnings().get(0).key());
    }
}
