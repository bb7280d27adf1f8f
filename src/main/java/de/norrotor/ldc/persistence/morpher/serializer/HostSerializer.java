/*
 * Gson serializer that writes a Host reference as its cn string instead of the whole object.
 */
package de.norrotor.ldc.persistence.morpher.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.norrotor.ldc.domain.Host;

import java.lang.reflect.Type;

/**
 * Serializes a reference to a {@link Host} as its cn.
 */
public class HostSerializer implements JsonSerializer<Host>
{
    @Override
    public JsonElement serialize(Host _src, Type _typeOfSrc, JsonSerializationContext _context)
    {
        // A null host and a host without a cn both map to JsonNull.
        return _src == null || _src.getCn() == null ? JsonNull.INSTANCE : new JsonPrimitive(_src.getCn());
    }
}
