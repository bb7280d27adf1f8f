/*
 * Gson serializer that writes each entity constant as a JSON string made from its name.
 */
package de.norrotor.ldc.persistence.morpher.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.norrotor.ldc.domain.ZarafaEntity;

import java.lang.reflect.Type;

/**
 * Serializes a {@link ZarafaEntity} to the lower-case name that {@link ZarafaEntity#forString(String)} reads.
 */
public class ZarafaEntitySerializer implements JsonSerializer<ZarafaEntity>
{
    @Override
    public JsonElement serialize(ZarafaEntity _src, Type _typeOfSrc, JsonSerializationContext _context)
    {
        // This ignores any toString override and always uses name() in lower case. Null maps to
        // JsonNull.
        return _src == null ? JsonNull.INSTANCE : new JsonPrimitive(_src.name().toLowerCase());
    }
}
