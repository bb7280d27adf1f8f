/*
 * Derives one localized role label from a collection of Group objects, registered for String under
 * its own CONTEXT. The Groups checks run in a fixed order, the first one that matches picks the
 * label key, and the text comes from a bundle loaded on first use. In the other direction, a
 * string is returned unchanged.
 */
package de.norrotor.ldcd.ui.common.converter.audit.logon;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

import de.norrotor.ldcd.domain.audit.logon.Group;
import de.norrotor.ldcd.domain.audit.logon.Groups;
import de.norrotor.ldcd.utils.ResourceBundles;

import java.util.Collection;
import java.util.ResourceBundle;

public class UserRoleConverter implements ObjectConverter {
    /**
     * Matched by identity in both support methods, so only this exact instance enables the
     * converter.
     */
    public static final ConverterContext CONTEXT = new ConverterContext(UserRoleConverter.class.getName());
    private ResourceBundle resourceBundle;

    @Override public Object fromString(String string, ConverterContext context) {
        return string;
    }

    public ResourceBundle getResourceBundle() {
        if (resourceBundle == null) {
            resourceBundle = ResourceBundles.getResourceBundle(getClass());
        }
        return resourceBundle;
    }

    @Override public boolean supportFromString(String string, ConverterContext context) {
        // Null strings are refused here, even though fromString would return them as they are.
        return context == CONTEXT && string != null;
    }

    @Override public boolean supportToString(Object object, ConverterContext context) {
        return context == CONTEXT && object instanceof Collection;
    }

    @Override public String toString(Object object, ConverterContext context) {
        // Any non-null object is cast to a Collection of Group without a type test;
        // supportToString is what keeps other types away.
        if (object == null) {
            return null;
        } else {
            //noinspection unchecked
            final Collection<Group> l = (Collection<Group>) object;
            // Order sets priority: if both containsStudent and containsTeacher hold, the student
            // label wins, and containsAdmin wins over all the others.
            if (Groups.containsAdmin(l)){
                return getResourceBundle().getString(Resources.UserRoleConverter_admin);
            } else if (Groups.containsCourse(l)){
                return getResourceBundle().getString(Resources.UserRoleConverter_course);
            } else if (Groups.containsMisc(l)){
                return getResourceBundle().getString(Resources.UserRoleConverter_misc);
            } else if (Groups.containsStudent(l)){
                return getResourceBundle().getString(Resources.UserRoleConverter_student);
            } else if (Groups.containsTeacher(l)){
                return getResourceBundle().getString(Resources.UserRoleConverter_teacher);
            } else {
                return getResourceBundle().getString(Resources.UserRoleConverter_unknown);
            }
        }
    }
}
