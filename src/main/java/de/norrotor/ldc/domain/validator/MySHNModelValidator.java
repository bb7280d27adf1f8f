/*
 * Validates the buffered values of a maintenance command model and yields a single warning when it
 * is set to run immediately.
 */
package de.norrotor.ldc.domain.validator;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.validation.ValidationMessage;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.Validator;

import de.norrotor.ldc.domain.MySHNModel;
import de.norrotor.ldc.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Warns when a maintenance command is to run at once (the logged-on users lose their work).
 *
 * @param <M> the model of the command
 */
public class MySHNModelValidator<M extends MySHNModel> implements Validator<PresentationModel<M>> {
    @Override
    public ValidationResult validate(final PresentationModel<M> _model) {
        final List<ValidationMessage> messages = new ArrayList<>();
        // Null or any non-Boolean value gives no warning; only a true value does.
        if (Boolean.TRUE.equals(_model.getBufferedValue("executeImmediately"))) {
            // The message is shown under mySHN.execute_immediately and uses the
            // validation.hostFormat text key.
            messages.add(ValidationUtils.createWarningMessage("mySHN.execute_immediately",
                "validation.hostFormat.execute_immediately"));
        }
        return ValidationUtils.createSortedUnmodifiableValidationResult(messages);
    }
}
