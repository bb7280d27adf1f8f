package de.norrotor.ldc.ui.shared.provider;

import de.norrotor.ldc.domain.UserList;
import de.norrotor.ldc.resources.I18N;

import org.jdesktop.swingx.renderer.CellContext;

/**
 * Column provider for file types in exported data of a user list. Returns the localized representation of the
 * file type attribute.
 */
public class FileTypeProvider extends DefaultLabelProvider {
    private static final long serialVersionUID = -8948494695852521994L;

    /**
     * Returns the localized string representation of the file type.
     * 
     * @param _value
     *        the column value
     * 
     * @return the string of the file type
     */
    public String getString(final Object _value) {
        if ((_value == null) || !(_value instanceof UserList.FileType)) {
            return null;
        }

        // The key uses toString() rather than name(), so a FileType that overrides toString()
        // changes the key it looks up.
        return I18N.getLocalizedString("userList.fileType." + _value.toString().toLowerCase()); //$NON-NLS-1$
    }

    /**
     * @see de.norrotor.ldc.ui.shared.provider.DefaultLabelProvider#getValueAsString(org.jdesktop.swingx.renderer.CellContext)
     */
    @Override
    protected String getValueAsString(final CellContext _context) {
        return getString(_context.getValue());
    }
}
