/*
 * Adds the audit logon converters to the JIDE registry; the top-level ConverterManager calls this
 * after its own registrations.
 */
package de.norrotor.ldcd.ui.common.converter.audit.logon;

import com.jidesoft.converter.ObjectConverterManager;

import de.norrotor.ldcd.domain.audit.logon.Group;
import de.norrotor.ldcd.domain.audit.logon.Room;

public final class ConverterManager {
    private ConverterManager() {
    }

    public static void initConverter() {
        ObjectConverterManager.registerConverter(Group.class, new GroupConverter());
        ObjectConverterManager.registerConverter(Room.class, new RoomConverter());
        // Bound to String only under UserRoleConverter.CONTEXT, which leaves plain String
        // conversion as it was.
        ObjectConverterManager.registerConverter(String.class, new UserRoleConverter(), UserRoleConverter.CONTEXT);
    }
}
