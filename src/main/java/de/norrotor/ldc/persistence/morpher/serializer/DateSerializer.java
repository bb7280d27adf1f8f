/*
 * Gson serializer that writes a Date as a JSON number of milliseconds since the epoch.
 */
package de.norrotor.ldc.persistence.morpher.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Serializes dates to epoch milliseconds.
 */
public class DateSerializer implements JsonSerializer<Date>
{
    @Override
    public JsonElement serialize(Date _src, Type _typeOfSrc, JsonSerializationContext _context)
    {
        // The epoch instant itself gives 0, and earlier dates give negative numbers. A null date
        // gives JsonNull.
        return _src == null ? JsonNull.INSTANCE : new JsonPrimitive(Long.valueOf(_src.getTime()));
    }
}
