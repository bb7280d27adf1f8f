/*
 * Gson serializer that writes a Room reference as its cn string instead of the whole object.
 */
package de.norrotor.ldc.persistence.morpher.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.norrotor.ldc.domain.Room;

import java.lang.reflect.Type;

/**
 * Serializes a reference to a {@link Room} as its cn.
 */
public class RoomSerializer implements JsonSerializer<Room>
{
    @Override
    public JsonElement serialize(Room _src, Type _typeOfSrc, JsonSerializationContext _context)
    {
        // A null room and a room without a cn both map to JsonNull.
        return _src == null || _src.getCn() == null ? JsonNull.INSTANCE : new JsonPrimitive(_src.getCn());
    }
}
