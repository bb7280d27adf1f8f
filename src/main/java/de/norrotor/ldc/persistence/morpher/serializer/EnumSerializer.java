/*
 * Gson serializer that writes any enum constant as a JSON string, choosing between its toString
 * text and its lower-cased name.
 */
package de.norrotor.ldc.persistence.morpher.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Serializes enums to their wire string: {@code toString()} where an enum overrides it (e.g. "text/html"),
 * otherwise the lower-case name.
 *
 * @param <T> the enum type.
 */
public class EnumSerializer<T extends Enum<T>> implements JsonSerializer<T>
{
    @Override
    public JsonElement serialize(T _src, Type _typeOfSrc, JsonSerializationContext _context)
    {
        if (_src == null)
        {
            return JsonNull.INSTANCE;
        }
        final String text = _src.toString();
        // Comparing toString with name() shows whether the enum overrides toString. A constant
        // TEXT without an override becomes "text". A constant whose toString returns "text/html"
        // is written unchanged.
        return new JsonPrimitive(text.equals(_src.name()) ? text.toLowerCase() : text);
    }
}
