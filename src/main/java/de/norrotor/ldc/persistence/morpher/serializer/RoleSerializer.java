/*
 * Gson serializer that writes a Role reference as its id instead of the whole object.
 */
package de.norrotor.ldc.persistence.morpher.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.norrotor.ldc.domain.Role;

import java.lang.reflect.Type;

/**
 * Serializes a reference to a {@link Role} as its id.
 */
public class RoleSerializer implements JsonSerializer<Role>
{
    @Override
    public JsonElement serialize(Role _src, Type _typeOfSrc, JsonSerializationContext _context)
    {
        // A null role and a role without an id both map to JsonNull.
        return _src == null || _src.getId() == null ? JsonNull.INSTANCE : new JsonPrimitive(_src.getId());
    }
}
