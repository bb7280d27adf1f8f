/*
 * Displays a Role by name, with an icon chosen by its role category. getString prefers the full
 * name and falls back to the id. getIconForRole, which ImpersonatorProvider also calls, checks
 * admin, course, student and teacher in that order and otherwise uses a generic icon.
 */
package de.norrotor.ldc.ui.shared.provider;

import de.norrotor.ldc.domain.Role;
import de.norrotor.ldc.domain.filter.RoleFilter;
import de.norrotor.ldc.icons.IconUtils;

import javax.swing.Icon;

import org.jdesktop.swingx.renderer.CellContext;

/**
 ** Liefert das Icon für eine Rolle.
 **/
public class RoleProvider
        extends DefaultLabelProvider {

    private static final long serialVersionUID = 6089404766440921399L;

    public static Icon getIconForRole(final Role _role) {
        // A null role returns no icon, so cells without a role stay icon-free.
        if (_role == null) {
            return null;
        }

        Icon icon = null;
        // The first matching check wins. A role that none of the four checks accept gets the
        // "other" icon.
        if (RoleFilter.isAdmin(_role)) {
            icon = IconUtils.getPNG("admin{16}");
        } else if (RoleFilter.isCourse(_role)) {
            icon = IconUtils.getPNG("course{16}");
        } else if (RoleFilter.isStudent(_role)) {
            icon = IconUtils.getPNG("student{16}");
        } else if (RoleFilter.isTeacher(_role)) {
            icon = IconUtils.getPNG("teacher{16}");
        } else {
            icon = IconUtils.getPNG("other{16}");
        }

        return icon;
    }

    /**
     ** {@inheritDoc}
     */
    @Override
    public String getString(final Object _value) {
        if ((_value == null) || !(_value instanceof Role)) {
            return null;
        }
        String text = null;
        final Role role = (Role) _value;
        // The id is used only when the full name is null; an empty full name is still shown.
        if (role.getFullName() == null) {
            text = role.getId();
        } else {
            text = role.getFullName();
        }
        return text;
    }

    /**
     ** @param _context  Aktueller Zellkontext
     **
     ** {@inheritDoc}
     */
    @Override
    protected Icon getValueAsIcon(final CellContext _context) {
        // The value is cast without a type check. Null passes through to the null branch of
        // getIconForRole, and any other type throws ClassCastException.
        return getIconForRole((Role) _context.getValue());
    }

    /**
     ** @param _context  Aktueller Zellkontext
     **
     ** {@inheritDoc}
     */
    @Override
    protected String getValueAsString(final CellContext _context) {
        return this.getString(_context.getValue());
    }

}
