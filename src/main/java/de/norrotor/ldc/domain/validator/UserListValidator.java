/*
 * Validates the buffered values of a user-list import form, giving name, charset, delimiter, file
 * type, role and content each their own check. When content is present, checkColumns walks the
 * column settings for repeated types and for a key column, which is required unless the file type
 * is COURSES. Every message goes into one list, so all problems show at once, sorted into an
 * unmodifiable result.
 */
package de.norrotor.ldc.domain.validator;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.validation.ValidationMessage;
import com.jgoodies.validation.ValidationResult;
import com.jgoodies.validation.Validator;

import de.norrotor.ldc.domain.UserList;
import de.norrotor.ldc.domain.repository.AbstractBeanRepository;
import de.norrotor.ldc.utils.ValidationUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Checks a user list: unique name, a known charset, a delimiter, a file type and a role are
 * mandatory; the list needs content, no column type twice and, for user lists, a key column.
 * A missing initial password gives a warning.
 */
public class UserListValidator implements Validator<PresentationModel<UserList>> {
    /**
     * May be null; isTaken then reports no duplicates.
     */
    private final AbstractBeanRepository<UserList, ?> repository;

    /**
     * @param _repository the user lists, for the uniqueness of the name
     */
    public UserListValidator(final AbstractBeanRepository<UserList, ?> _repository) {
        repository = _repository;
    }

    @Override
    public ValidationResult validate(final PresentationModel<UserList> _model) {
        final List<ValidationMessage> messages = new ArrayList<>();
        // Uniqueness is checked for new and existing lists alike; isTaken skips the edited list
        // itself by identity.
        final String id = UserValidator.text(_model.getBufferedValue("id"));
        if (id == null) {
            messages.add(ValidationUtils.createErrorMessage("userList.id", "validation.userList.id.invalid"));
        } else if (UserValidator.isTaken(repository, _model.getBean(), id)) {
            messages.add(ValidationUtils.createErrorMessage("userList.id", "validation.userList.id.duplicate"));
        }
        // The name is trimmed before lookup, and a missing name fails like an unknown one.
        if (!isCharset(UserValidator.text(_model.getBufferedValue("originalCodePage")))) {
            messages.add(ValidationUtils.createErrorMessage("userList.codePage", "validation.userList.codePage.invalid"));
        }
        // Not trimmed, so a single space is a valid delimiter; only null or the empty string
        // fails.
        if (_model.getBufferedValue("delimiter") == null || _model.getBufferedValue("delimiter").toString().isEmpty()) {
            messages.add(ValidationUtils.createErrorMessage("userList.delimiter", "validation.userList.delimiter.invalid"));
        }
        // Kept because it also decides below whether a key column is needed.
        final Object fileType = _model.getBufferedValue("fileType");
        if (fileType == null) {
            messages.add(ValidationUtils.createErrorMessage("userList.fileType", "validation.userList.fileType.invalid"));
        }
        if (_model.getBufferedValue("role") == null) {
            messages.add(ValidationUtils.createErrorMessage("userList.role", "validation.userList.role.invalid"));
        }
        if (UserValidator.text(_model.getBufferedValue("initialPassword")) == null) {
            messages.add(ValidationUtils.createWarningMessage("userList.initialPassword",
                "validation.userList.initialPassword.empty"));
        }
        // Empty content stops here, so column errors appear only for a list that has text.
        if (UserValidator.text(_model.getBufferedValue("list")) == null) {
            messages.add(ValidationUtils.createErrorMessage("userList.list", "validation.userList.list.empty"));
        } else {
            // COURSES.equals handles a null type, which counts as not courses and so needs a key
            // column.
            checkColumns(_model.getBufferedValue("column"), UserList.FileType.COURSES.equals(fileType), messages);
        }
        return ValidationUtils.createSortedUnmodifiableValidationResult(messages);
    }

    private static void checkColumns(final Object _columns, final boolean _courses, final List<ValidationMessage> _messages) {
        // Records each column type seen, so a second use of one is found at once.
        final Set<UserList.Column.ColumnType> seen = EnumSet.noneOf(UserList.Column.ColumnType.class);
        boolean pkey = false;
        // Anything but a List is treated as no columns, which leaves pkey false.
        if (_columns instanceof List) {
            for (final Object o : (List<?>) _columns) {
                final UserList.Column column = (UserList.Column) o;
                // Columns without a type are ignored and cannot supply the key.
                if (column == null || column.getColumnType() == null) {
                    continue;
                }
                pkey |= column.isPrimaryKey();
                // SKIP_COLUMN may appear any number of times; any other type seen twice adds one
                // error and ends the scan, so a key column after the repeat is not counted.
                if (column.getColumnType() != UserList.Column.ColumnType.SKIP_COLUMN && !seen.add(column.getColumnType())) {
                    _messages.add(ValidationUtils.createErrorMessage("userList.list", "validation.userList.column.duplicate"));
                    break;
                }
            }
        }
        if (!_courses && !pkey) {
            _messages.add(ValidationUtils.createErrorMessage("userList.list", "validation.userList.column.pkey_not_set"));
        }
    }

    private static boolean isCharset(final String _name) {
        try {
            // The null test comes first because Charset.isSupported rejects null with
            // IllegalArgumentException.
            return _name != null && Charset.isSupported(_name);
        } catch (final IllegalArgumentException _iae) {
            // Also catches IllegalCharsetNameException, a subclass thrown for malformed names such
            // as one containing a space.
            return false;
        }
    }
}
