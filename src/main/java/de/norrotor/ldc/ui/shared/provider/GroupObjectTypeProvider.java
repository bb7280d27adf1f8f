/*
 * Shows a group-type string as a localized label with a matching icon. The text path runs from
 * getValueAsString through getString to the static toString, which asks GroupFilter in a fixed
 * order whether the string is a class, course, project or role group. The icon path asks the same
 * class, course and project checks in its own chain. Role groups therefore get their own text but
 * share the generic group icon with unrecognized types.
 */
package de.norrotor.ldc.ui.shared.provider;

import de.norrotor.ldc.domain.filter.GroupFilter;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;

import javax.swing.Icon;

import org.jdesktop.swingx.renderer.CellContext;

/**
 ** Liefert das Symbol für ein Gruppenobjekt.
 **/
public class GroupObjectTypeProvider
        extends DefaultLabelProvider {

    private static final long serialVersionUID = 3060622831926773469L;

    /**
     ** Wandelt den Typ einer Gruppe in einen Text um.
     **
     ** @param _value  Typ der Gruppe.
     **/
    public static String toString(final String _value) {
        String text = null;
        // The checks run in this order and the first match wins, so a string that satisfies more
        // than one GroupFilter test gets the text of the earliest one.
        if (GroupFilter.isGroupClass(_value)) {
            text = I18N.getLocalizedString("group.type.class");
        } else if (GroupFilter.isGroupCourse(_value)) {
            text = I18N.getLocalizedString("group.type.course");
        } else if (GroupFilter.isGroupProject(_value)) {
            text = I18N.getLocalizedString("group.type.project");
        } else if (GroupFilter.isGroupRole(_value)) {
            text = I18N.getLocalizedString("group.type.role");
        } else {
            // An unrecognized type yields an empty string rather than null.
            text = "";
        }
        return text;
    }

    /**
     ** @param _value  LDC-Objekt
     **
     ** {@inheritDoc}
     */
    @Override
    public String getString(final Object _value) {
        // Null returns null before the cast. A non-null value that is not a String makes the cast
        // throw ClassCastException.
        if (_value == null) {
            return null;
        }
        return toString((String) _value);
    }

    /**
     ** @param _context  Aktueller Zellkontext
     **
     ** {@inheritDoc}
     */
    @Override
    protected Icon getValueAsIcon(final CellContext _context) {
        if (_context.getValue() == null) {
            return null;
        }
        Icon icon = null;
        // The value's toString() is tested instead of casting it, so any object whose string form
        // is a known group type gets an icon. Role groups and everything else unmatched fall
        // through to the generic group icon.
        if (GroupFilter.isGroupClass(_context.getValue().toString())) {
            icon = IconUtils.getPNG("class{16}");
        } else if (GroupFilter.isGroupCourse(_context.getValue().toString())) {
            icon = IconUtils.getPNG("course{16}");
        } else if (GroupFilter.isGroupProject(_context.getValue().toString())) {
            icon = IconUtils.getPNG("project{16}");
        } else {
            icon = IconUtils.getPNG("group{16}");
        }
        return icon;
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
