/*
 * Gson serializer that writes a Quota as a single JSON number in kilobytes.
 */
package de.norrotor.ldc.persistence.morpher.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.norrotor.ldc.domain.Quota;

import java.lang.reflect.Type;

/**
 * Serializes a quota to its size in KB; 0 means unlimited.
 */
public class QuotaSerializer implements JsonSerializer<Quota>
{
    @Override
    public JsonElement serialize(Quota _src, Type _typeOfSrc, JsonSerializationContext _context)
    {
        if (_src == null)
        {
            return JsonNull.INSTANCE;
        }
        // The unlimited case is checked first and written as 0. Any other quota is written as the
        // value of toKilobytes, boxed as a Long.
        return new JsonPrimitive(Long.valueOf(_src.isUnlimited() ? 0L : _src.toKilobytes()));
    }
}
