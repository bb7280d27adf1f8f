/*
 * Gson serializer that writes a Boolean as a JSON true or false literal.
 */
package de.norrotor.ldc.persistence.morpher.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Serializes Boolean values to JSON booleans; null stays JSON null.
 */
public class BooleanSerializer implements JsonSerializer<Boolean>
{
    @Override
    public JsonElement serialize(Boolean _src, Type _typeOfSrc, JsonSerializationContext _context)
    {
        // A null value is returned as JsonNull.INSTANCE, because a JsonPrimitive cannot wrap null.
        return _src == null ? JsonNull.INSTANCE : new JsonPrimitive(_src);
    }
}
