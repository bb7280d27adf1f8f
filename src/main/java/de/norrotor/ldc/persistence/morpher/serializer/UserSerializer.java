/*
 * Gson serializer that writes a User reference as its uid string instead of the whole object.
 */
package de.norrotor.ldc.persistence.morpher.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.norrotor.ldc.domain.User;

import java.lang.reflect.Type;

/**
 * Serializes a reference to a {@link User} as its uid.
 */
public class UserSerializer implements JsonSerializer<User>
{
    @Override
    public JsonElement serialize(User _src, Type _typeOfSrc, JsonSerializationContext _context)
    {
        // A null user and a user without a uid both map to JsonNull.
        return _src == null || _src.getUid() == null ? JsonNull.INSTANCE : new JsonPrimitive(_src.getUid());
    }
}
