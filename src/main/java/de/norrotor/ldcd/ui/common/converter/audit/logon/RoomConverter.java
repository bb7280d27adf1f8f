/*
 * Shows a Room by what its getCn method returns. Anything that is not a Room, null included, gives
 * null, and text is never turned back into a Room.
 */
package de.norrotor.ldcd.ui.common.converter.audit.logon;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

import de.norrotor.ldcd.domain.audit.logon.Room;

public class RoomConverter implements ObjectConverter {

    @Override public Object fromString(String string, ConverterContext context) {
        return null;
    }

    @Override public boolean supportFromString(String string, ConverterContext context) {
        return false;
    }

    @Override public boolean supportToString(Object object, ConverterContext context) {
        return object instanceof Room;
    }

    @Override public String toString(Object object, ConverterContext context) {
        // The instanceof test both filters the input and makes the cast below valid.
        if (object instanceof Room){
            return ((Room)object).getCn();
        } else {
            return null;
        }
    }
}
