/*
 * Validates the buffered, not yet committed values of an exam form and returns its errors and
 * warnings sorted into one unmodifiable result.
 */
package de.norrotor.ldc.domain.validator;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.validation.ValidationMessage;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.Validator;

import de.norrotor.ldc.domain.Exam;
import de.norrotor.ldc.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Checks an exam: it needs a name and at least one host or room; logging off or rebooting the
 * hosts first gives a warning.
 */
public class ExamValidator implements Validator<PresentationModel<Exam>> {
    @Override
    public ValidationResult validate(final PresentationModel<Exam> _model) {
        final List<ValidationMessage> messages = new ArrayList<>();
        // Buffered values hold the user's pending edits, so the check sees what would be
        // committed.
        final Object name = _model.getBufferedValue("name");
        // A name of only whitespace counts as missing; the message is reported under exam.id.
        if (name == null || name.toString().trim().isEmpty()) {
            messages.add(ValidationUtils.createErrorMessage("exam.id", "validation.exam.id.empty"));
        }
        // One error only when hosts and rooms are both empty; a single room is enough.
        if (isEmpty(_model.getBufferedValue("hosts")) && isEmpty(_model.getBufferedValue("rooms"))) {
            messages.add(ValidationUtils.createErrorMessage("hosts", "validation.exam.hosts.empty"));
        }
        final Object before = _model.getBufferedValue("before");
        // The constant comes first, so a null value gives no message; the two warnings exclude
        // each other.
        if (Exam.Before.LOGOFF.equals(before)) {
            messages.add(ValidationUtils.createWarningMessage("exam.before", "validation.exam.before.logoff"));
        } else if (Exam.Before.REBOOT.equals(before)) {
            messages.add(ValidationUtils.createWarningMessage("exam.before", "validation.exam.before.reboot"));
        }
        return ValidationUtils.createSortedUnmodifiableValidationResult(messages);
    }

    private static boolean isEmpty(final Object _collection) {
        // Anything that is not a Collection, null included, counts as empty.
        return !(_collection instanceof Collection) || ((Collection<?>) _collection).isEmpty();
    }
}
