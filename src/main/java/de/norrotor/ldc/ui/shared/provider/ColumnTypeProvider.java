package de.norrotor.ldc.ui.shared.provider;

import de.norrotor.ldc.domain.UserList;
import de.norrotor.ldc.resources.I18N;

import org.jdesktop.swingx.renderer.CellContext;

/**
 * Provider class for {@link UserList.Column.ColumnType}s.
 */
public class ColumnTypeProvider extends DefaultLabelProvider {
    private static final long serialVersionUID = 5735395149150545312L;

    /**
     * Converts the enumeration of a {@link UserList.Column.ColumnType type} to the localized string.
     * 
     * @param _type
     *        the enumeration to convert
     * 
     * @return the string of the given type
     */
    public static String toString(final UserList.Column.ColumnType _type) {
        // null gives "", while getString() returns null for values that are not a ColumnType.
        if (_type == null) {
            return ""; //$NON-NLS-1$
        }

        // The key comes from the lowercased constant name, so a constant named ABC_DEF looks up
        // "userList.columnType.abc_def".
        return I18N.getLocalizedString("userList.columnType." + _type.name().toLowerCase()); //$NON-NLS-1$
    }

    /**
     * Determines the string of the specified column by calling {@link #toString(UserList.Column.ColumnType)}
     * with the specified column value.
     * 
     * @param _value
     *        the column value to transform
     * 
     * @return string representation of specified value, <code>null</code> if column value is not a
     *         {@link UserList.Column.ColumnType}
     * @see #toString(UserList.Column.ColumnType)
     */
    public String getString(final Object _value) {
        // instanceof excludes null, so the empty-string branch of toString() is never reached from
        // here.
        if (!(_value instanceof UserList.Column.ColumnType)) {
            return null;
        }

        return toString((UserList.Column.ColumnType) _value);
    }

    /**
     * @see de.norrotor.ldc.ui.shared.provider.DefaultLabelProvider#getValueAsString(org.jdesktop.swingx.renderer.CellContext)
     */
    @Override
    protected String getValueAsString(final CellContext _context) {
        return getString(_context.getValue());
    }
}
