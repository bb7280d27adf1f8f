/*
 * Validates the buffered values of a user form, collecting errors for the identity fields and
 * warnings for unusual but allowed states into one sorted result. The constructor flags decide
 * whether uid uniqueness and the password pair are checked. The package-level helpers text and
 * isTaken and the UID pattern are reused by the group and user-list validators, and the password
 * pair is delegated to PasswordValidator.checkPasswords.
 */
package de.norrotor.ldc.domain.validator;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.validation.ValidationMessage;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.Validator;

import de.norrotor.ldc.domain.JavaBean;
import de.norrotor.ldc.domain.Role;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.filter.RoleFilter;
import de.norrotor.ldc.domain.repository.AbstractBeanRepository;
import de.norrotor.ldc.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Checks a user: uid (lower case, unique when created), given name, surname and role are
 * mandatory; the password must be typed twice alike (and given when created). A student without
 * class, a missing gender and a locked account give warnings.
 */
public class UserValidator implements Validator<PresentationModel<User>> {
    /** Lower-case letters, digits, '.', '_' and '-', starting with a letter or digit. */
    static final Pattern UID = Pattern.compile("[a-z0-9][a-z0-9._-]*");

    /**
     * May be null, in which case no uid is reported as taken.
     */
    private final AbstractBeanRepository<User, ?> repository;
    /**
     * Turns on the uid uniqueness check and makes the password mandatory.
     */
    private final boolean created;
    /**
     * When false, the password fields are not looked at at all.
     */
    private final boolean checkPassword;

    /**
     * @param _repository the users, for the uniqueness of the uid
     * @param _created true if the user is new
     * @param _checkPassword true if the password fields are checked
     */
    public UserValidator(final AbstractBeanRepository<User, ?> _repository, final boolean _created,
        final boolean _checkPassword) {
        repository = _repository;
        created = _created;
        checkPassword = _checkPassword;
    }

    @Override
    public ValidationResult validate(final PresentationModel<User> _model) {
        final List<ValidationMessage> messages = new ArrayList<>();
        final String uid = text(_model.getBufferedValue("uid"));
        // matches needs the whole trimmed uid to fit: anna.b passes, Anna and -anna fail.
        if (uid == null || !UID.matcher(uid).matches()) {
            messages.add(ValidationUtils.createErrorMessage("user.uid", "validation.user.uid.invalid"));
        } else if (created && isTaken(repository, _model.getBean(), uid)) {
            messages.add(ValidationUtils.createErrorMessage("user.uid", "validation.user.uid.duplicate"));
        }
        if (text(_model.getBufferedValue("givenname")) == null) {
            messages.add(ValidationUtils.createErrorMessage("user.givenname", "validation.user.givenname.invalid"));
        }
        if (text(_model.getBufferedValue("sn")) == null) {
            messages.add(ValidationUtils.createErrorMessage("user.sn", "validation.user.sn.invalid"));
        }
        // The buffered role must be a Role or null; anything else fails the cast.
        final Role role = (Role) _model.getBufferedValue("role");
        if (role == null) {
            messages.add(ValidationUtils.createErrorMessage("user.role", "validation.user.role.empty"));
        }
        if (checkPassword) {
            // created serves as the mandatory flag: a new user needs a password, while an existing
            // user with both fields empty keeps the old one without message.
            final ValidationMessage message = PasswordValidator.checkPasswords(_model, created);
            if (message != null) {
                messages.add(message);
            }
        }
        final Object classes = _model.getBufferedValue("classes");
        // Warns when the role counts as student and classes is missing, not a Collection or empty.
        if (RoleFilter.isStudent(role) && (!(classes instanceof Collection) || ((Collection<?>) classes).isEmpty())) {
            messages.add(ValidationUtils.createWarningMessage("user.classes", "validation.user.classes.empty"));
        }
        if (_model.getBufferedValue("gender") == null) {
            messages.add(ValidationUtils.createWarningMessage("user.gender", "validation.user.gender.empty"));
        }
        if (Boolean.TRUE.equals(_model.getBufferedValue("accountAutoLocked"))) {
            // The message key is user.locked itself rather than a validation key.
            messages.add(ValidationUtils.createWarningMessage("user.locked", "user.locked"));
        }
        return ValidationUtils.createSortedUnmodifiableValidationResult(messages);
    }

    /**
     * @param _value a buffered value
     * @return its trimmed text, null for null or blank
     */
    static String text(final Object _value) {
        // Trims before testing and returning: "  anna " gives anna, "   " gives null, and
        // non-strings go through toString.
        return _value == null || _value.toString().trim().isEmpty() ? null : _value.toString().trim();
    }

    /**
     * @param <B> the bean type
     * @param _repository the beans, or null
     * @param _bean the edited bean
     * @param _id the id it is to have
     * @return true if another bean of the repository has that id
     */
    static <B extends JavaBean> boolean isTaken(final AbstractBeanRepository<B, ?> _repository, final B _bean,
        final String _id) {
        // A null repository means nothing is taken.
        if (_repository != null) {
            for (final B bean : _repository.getBeans()) {
                // Compares by reference, so the edited bean is skipped even if it already holds
                // _id, while another instance with the same id counts; _id must be non-null.
                if (bean != _bean && _id.equals(_repository.getId(bean))) {
                    return true;
                }
            }
        }
        return false;
    }
}
