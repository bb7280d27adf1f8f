/*
 * Shows one role icon for a cell holding a collection of log groups, checking admin, course, misc,
 * student and teacher in that order and falling back to an unknown icon. Icon names come from a
 * resource bundle that is either loaded lazily or set from outside, and the renderer is chosen for
 * cells carrying CONTEXT.
 */
package de.norrotor.ldcd.ui.common.renderer.audit.logon;

import com.jidesoft.grid.ContextSensitiveCellRenderer;
import com.jidesoft.grid.EditorContext;

import de.norrotor.ldcd.domain.audit.logon.Group;
import de.norrotor.ldcd.domain.audit.logon.Groups;
import de.norrotor.ldcd.ui.common.Icons;
import de.norrotor.ldcd.utils.ResourceBundles;

import java.awt.Component;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Table cell renderer showing a user role icon for a collection of log groups.
 */
public class UserRoleTableCellRenderer extends ContextSensitiveCellRenderer {

    /** Context for user roles. */
    public static final EditorContext CONTEXT = new EditorContext(UserRoleTableCellRenderer.class.getName());

    private static final long serialVersionUID = -6269743178014625017L;

    /** Translations. */
    private ResourceBundle resourceBundle;

    /**
     * Get the resource bundle for translations.
     * 
     * @return the resource bundle for translations
     */
    public ResourceBundle getResourceBundle() {
        // A bundle given through setResourceBundle is kept; only a null field triggers a lookup,
        // whose result is then cached.
        if (resourceBundle == null) {
            resourceBundle = ResourceBundles.getResourceBundle(getClass());
        }
        return resourceBundle;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getTableCellRendererComponent(final JTable _table, final Object _value, final boolean _isSelected,
            final boolean _hasFocus, final int _row, final int _column) {
        // The superclass component is cast to JLabel so its icon can be set; the text it prepared
        // is left as it is.
        JLabel jl = (JLabel) super.getTableCellRendererComponent(_table, _value, _isSelected, _hasFocus, _row, _column);

        // Elements are not checked when cast below; the Groups helpers receive the collection as
        // it is.
        if (_value instanceof Collection) {
            @SuppressWarnings("unchecked")
            Collection<Group> c = (Collection<Group>) _value;
            // The first matching role wins, so a collection holding both admin and student groups
            // shows the admin icon.
            if (Groups.containsAdmin(c)) {
                jl.setIcon(Icons.getIcon(getClass(),
                        getResourceBundle().getString(Resources.UserRoleTableCellRenderer_admin_icon)));
            } else if (Groups.containsCourse(c)) {
                jl.setIcon(Icons.getIcon(getClass(),
                        getResourceBundle().getString(Resources.UserRoleTableCellRenderer_course_icon)));
            } else if (Groups.containsMisc(c)) {
                jl.setIcon(Icons.getIcon(getClass(),
                        getResourceBundle().getString(Resources.UserRoleTableCellRenderer_misc_icon)));
            } else if (Groups.containsStudent(c)) {
                jl.setIcon(Icons.getIcon(getClass(),
                        getResourceBundle().getString(Resources.UserRoleTableCellRenderer_student_icon)));
            } else if (Groups.containsTeacher(c)) {
                jl.setIcon(Icons.getIcon(getClass(),
                        getResourceBundle().getString(Resources.UserRoleTableCellRenderer_teacher_icon)));
            } else {
                jl.setIcon(Icons.getIcon(getClass(),
                        getResourceBundle().getString(Resources.UserRoleTableCellRenderer_unknown_icon)));
            }
        } else {
            // Null and any value that is not a Collection show the unknown icon.
            jl.setIcon(Icons.getIcon(getClass(),
                    getResourceBundle().getString(Resources.UserRoleTableCellRenderer_unknown_icon)));
        }

        return jl;
    }

    /**
     * Set the resource bundle for translations.
     * @param _resourceBundle translations
     */
    public void setResourceBundle(final ResourceBundle _resourceBundle) {
        // Replacing the bundle affects the next render; passing null makes getResourceBundle load
        // the default bundle again.
        resourceBundle = _resourceBundle;
    }

}
