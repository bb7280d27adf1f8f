/*
 * Compares the buffered password and confirmation fields and reports at most one error;
 * checkPasswords is shared with UserValidator, which decides whether an empty pair is allowed.
 */
package de.norrotor.ldc.domain.validator;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.validation.ValidationMessage;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.Validator;

import de.norrotor.ldc.domain.Password;
import de.norrotor.ldc.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Checks a new password: it must be given and typed twice alike.
 */
public class PasswordValidator implements Validator<PresentationModel<Password>> {
    @Override
    public ValidationResult validate(final PresentationModel<Password> _model) {
        final List<ValidationMessage> messages = new ArrayList<>();
        // Passes true, so this validator always requires a password.
        final ValidationMessage message = checkPasswords(_model, true);
        if (message != null) {
            messages.add(message);
        }
        return ValidationUtils.createSortedUnmodifiableValidationResult(messages);
    }

    /**
     * @param _model a model with the properties "password" and "passwordConfirm"
     * @param _mandatory whether an empty password is an error
     * @return the error, or null
     */
    static ValidationMessage checkPasswords(final PresentationModel<?> _model, final boolean _mandatory) {
        // Empty strings become null but blank ones do not: a password of spaces is kept and
        // compared as typed.
        final String password = emptyToNull(_model.getBufferedValue("password"));
        final String confirm = emptyToNull(_model.getBufferedValue("passwordConfirm"));
        // Both empty is an error only when mandatory; otherwise it means no change and gives no
        // message.
        if (password == null && confirm == null) {
            return _mandatory ? ValidationUtils.createErrorMessage("user.password", "validation.user.passwords.are.empty")
                : null;
        }
        // Covers one side empty too: abc against an empty confirmation is a mismatch.
        if (!Objects.equals(password, confirm)) {
            return ValidationUtils.createErrorMessage("user.password", "validation.user.passwords.not.equals");
        }
        return null;
    }

    private static String emptyToNull(final Object _value) {
        return _value == null || _value.toString().isEmpty() ? null : _value.toString();
    }
}
