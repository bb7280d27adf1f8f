/*
 * Gson serializer that writes a Group reference as its cn string instead of the whole object.
 */
package de.norrotor.ldc.persistence.morpher.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.norrotor.ldc.domain.Group;

import java.lang.reflect.Type;

/**
 * Serializes a reference to a {@link Group} as its cn.
 */
public class GroupSerializer implements JsonSerializer<Group>
{
    @Override
    public JsonElement serialize(Group _src, Type _typeOfSrc, JsonSerializationContext _context)
    {
        // A null group and a group without a cn both map to JsonNull.
        return _src == null || _src.getCn() == null ? JsonNull.INSTANCE : new JsonPrimitive(_src.getCn());
    }
}
