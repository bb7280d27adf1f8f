package de.norrotor.ldc.ui.shared.provider;

import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.converter.UserConverter;
import de.norrotor.utils.StringUtils;

import javax.swing.Icon;

import org.jdesktop.swingx.renderer.CellContext;

/**
 * Retrieves the user from the table model, gets the display name of the user and shows the user's role icon in
 * front.
 */
public class UserProvider extends DefaultLabelProvider
{
    private static final long serialVersionUID = -8511018017431183832L;

    /**
     * {@inheritDoc}
     */
    public String getString(Object _value)
    {
        if (_value != null && _value instanceof User)
        {
            // The text is the user's display name as produced by UserConverter.DISPLAY_NAME. Null
            // or values that are not User yield null.
            return StringUtils.morph((User) _value, UserConverter.DISPLAY_NAME);
        }

        return null;
    }

    /**
     * Shows the role of the retrieved {@link User}.
     * 
     * @return role icon.
     */
    protected Icon getValueAsIcon(CellContext _context)
    {
        // The cast assumes the cell holds a User or null. Null gives no icon; otherwise the icon
        // follows the user's role.
        User user = (User) _context.getValue();

        if (user == null)
        {
            return null;
        }

        return RoleProvider.getIconForRole(user.getRole());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getValueAsString(CellContext _context)
    {
        return getString(_context.getValue());
    }
}
