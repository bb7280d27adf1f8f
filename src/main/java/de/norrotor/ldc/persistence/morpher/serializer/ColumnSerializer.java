/*
 * Gson serializer that turns a user-list column into a JSON object with its index, its lower-cased
 * column type and its primary-key flag.
 */
package de.norrotor.ldc.persistence.morpher.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import de.norrotor.ldc.domain.UserList;

import java.lang.reflect.Type;

/**
 * Serializes a column of a user list to {@code {"index":n,"columnType":"uid","pkey":false}}.
 */
public class ColumnSerializer implements JsonSerializer<UserList.Column>
{
    @Override
    public JsonElement serialize(UserList.Column _src, Type _typeOfSrc, JsonSerializationContext _context)
    {
        // A null column maps to JsonNull instead of an object.
        if (_src == null)
        {
            return JsonNull.INSTANCE;
        }
        final JsonObject json = new JsonObject();
        json.addProperty("index", Integer.valueOf(_src.getIndex()));
        // A missing type is written as an explicit null member. For example, a column with index
        // 2, a type constant named UID and the primary-key flag set gives
        // {"index":2,"columnType":"uid","pkey":true}.
        json.addProperty("columnType", _src.getColumnType() == null ? null : _src.getColumnType().name().toLowerCase());
        json.addProperty("pkey", Boolean.valueOf(_src.isPrimaryKey()));
        return json;
    }
}
