/*
 * Renders an Impersonator by its display name, with an icon chosen by its concrete type. Contacts
 * get the contact icon, and users get the icon for their role through RoleProvider.getIconForRole.
 * Any value that is not an Impersonator shows no text and no icon.
 */
package de.norrotor.ldc.ui.shared.provider;

import de.norrotor.ldc.domain.Contact;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.rpc.Impersonator;
import de.norrotor.ldc.icons.IconUtils;

import javax.swing.Icon;

import org.jdesktop.swingx.renderer.CellContext;

/**
 ** ComponentProvider für Impersonator-Objekte.
 **/
public final class ImpersonatorProvider
        extends  DefaultLabelProvider {

    private static final long serialVersionUID = 1L;

    /**
     ** @param _value  LDC-Objekt
     **
     ** @see DefaultLabelProvider#getString(java.lang.Object)
     */
    @Override
    public String getString(final Object _value) {
        // instanceof is false for null, so a null value also returns null.
        if (_value instanceof Impersonator) {
            return ((Impersonator) _value).getDisplayName();
        }
        return null;
    }

    /**
     ** @param _context  Aktueller Zellkontext
     **
     ** @see DefaultLabelProvider#getValueAsIcon(org.jdesktop.swingx.renderer.CellContext)
     */
    @Override
    protected Icon getValueAsIcon(final CellContext _context) {
        if (_context.getValue() instanceof Impersonator) {
            // An Impersonator that is neither a Contact nor a User falls through to the final
            // return and gets no icon.
            if (_context.getValue() instanceof Contact) {
                return IconUtils.getPNG("contact{16}");
            } else if (_context.getValue() instanceof User) {
                // A user whose role is null gets no icon, because getIconForRole returns null for
                // a null role.
                return RoleProvider.getIconForRole(((User) _context.getValue()).getRole());
            }
        }
        return null;
    }

    /**
     ** @param _context  Aktueller Zellkontext
     **
     ** @see DefaultLabelProvider#getValueAsString(org.jdesktop.swingx.renderer.CellContext)
     */
    @Override
    protected String getValueAsString(final CellContext _context) {
        return this.getString(_context.getValue());
    }

}
