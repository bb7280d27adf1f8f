/*
 * Validates the buffered values of a group form, checking the cn with the UserValidator pattern
 * and helpers, and collects errors and warnings into one sorted result.
 */
package de.norrotor.ldc.domain.validator;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.validation.ValidationMessage;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.Validator;

import de.norrotor.ldc.domain.Group;
import de.norrotor.ldc.domain.repository.AbstractBeanRepository;
import de.norrotor.ldc.utils.ValidationUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Checks a group: the cn (lower case, unique when created) is mandatory, a new group needs a
 * type; a group without members gives a warning.
 */
public class GroupValidator implements Validator<PresentationModel<Group>> {
    /**
     * May be null, in which case the cn is never reported as taken.
     */
    private final AbstractBeanRepository<Group, ?> repository;
    /**
     * Only a new group is checked for a unique cn and for a type.
     */
    private final boolean created;

    /**
     * @param _repository the groups, for the uniqueness of the cn
     * @param _created true if the group is new
     */
    public GroupValidator(final AbstractBeanRepository<Group, ?> _repository, final boolean _created) {
        repository = _repository;
        created = _created;
    }

    @Override
    public ValidationResult validate(final PresentationModel<Group> _model) {
        final List<ValidationMessage> messages = new ArrayList<>();
        // Trimmed first, so " staff " is checked as staff; a blank value turns into null.
        final String cn = UserValidator.text(_model.getBufferedValue("cn"));
        // The pattern must match the whole cn: staff-1 passes, Staff fails on the capital.
        if (cn == null || !UserValidator.UID.matcher(cn).matches()) {
            messages.add(ValidationUtils.createErrorMessage("group.cn", "validation.group.cn.invalid"));
        } else if (created && UserValidator.isTaken(repository, _model.getBean(), cn)) {
            messages.add(ValidationUtils.createErrorMessage("group.cn", "validation.group.cn.duplicate"));
        }
        // A type whose text is blank counts as missing.
        if (created && UserValidator.text(_model.getBufferedValue("objectType")) == null) {
            messages.add(ValidationUtils.createErrorMessage("group.type", "validation.group.type.invalid"));
        }
        final Object member = _model.getBufferedValue("member");
        // Missing or empty members only warn; a null value counts as empty.
        if (!(member instanceof Collection) || ((Collection<?>) member).isEmpty()) {
            messages.add(ValidationUtils.createWarningMessage("group.member", "validation.group.member.empty"));
        }
        return ValidationUtils.createSortedUnmodifiableValidationResult(messages);
    }
}
