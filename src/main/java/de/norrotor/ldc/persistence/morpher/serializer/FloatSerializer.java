/*
 * Gson serializer that writes a Float as a JSON number.
 */
package de.norrotor.ldc.persistence.morpher.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Serializes Float values to JSON numbers; null stays JSON null.
 */
public class FloatSerializer implements JsonSerializer<Float>
{
    @Override
    public JsonElement serialize(Float _src, Type _typeOfSrc, JsonSerializationContext _context)
    {
        // Null is returned as JsonNull.INSTANCE, because a JsonPrimitive cannot wrap null.
        return _src == null ? JsonNull.INSTANCE : new JsonPrimitive(_src);
    }
}
