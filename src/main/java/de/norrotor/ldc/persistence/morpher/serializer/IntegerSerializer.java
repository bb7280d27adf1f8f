/*
 * Gson serializer that writes an Integer as a JSON number.
 */
package de.norrotor.ldc.persistence.morpher.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Serializes Integer values to JSON numbers; null stays JSON null.
 */
public class IntegerSerializer implements JsonSerializer<Integer>
{
    @Override
    public JsonElement serialize(Integer _src, Type _typeOfSrc, JsonSerializationContext _context)
    {
        // Null is returned as JsonNull.INSTANCE, because a JsonPrimitive cannot wrap null.
        return _src == null ? JsonNull.INSTANCE : new JsonPrimitive(_src);
    }
}
