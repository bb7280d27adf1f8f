/*
 * Gson deserializer that maps a JSON string to the constant of the requested enum type. It
 * compares names in upper case, and it gives null for JSON null, empty strings and names it does
 * not know.
 */
package de.norrotor.ldc.persistence.morpher.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import de.norrotor.utils.StringUtils;
import de.norrotor.utils.logging.LogUtils;

import java.lang.reflect.Type;
import java.util.logging.Level;

/**
 * De-serializes Strings to java Enums.
 */
public class EnumDeserializer<T extends Enum<T>> implements JsonDeserializer<T>
{
    /**
     * {@inheritDoc JsonDeserializer#deserialize(JsonElement, Type, JsonDeserializationContext)}
     */
    @Override
    public T deserialize( JsonElement _json, Type _classOfT, JsonDeserializationContext _context )
        throws JsonParseException
    {
        // An empty primitive string is treated like JSON null, so no lookup is tried for it.
        if( _json.isJsonNull() || _json.isJsonPrimitive() && StringUtils.isEmptyString(_json.getAsString()) )
        {
        	return null;
        }
        T t = null;
        try
        {
            // The input is upper-cased before the lookup, so "a" and "A" both resolve to a
            // constant named A. _classOfT must be the enum class itself.
            t = Enum.valueOf( (Class<T>)_classOfT, _json.getAsString().toUpperCase() );
        }
        catch( IllegalArgumentException _iae )
        {
            // An unknown name is logged only at FINE level, and t stays null, so the caller gets
            // null rather than an exception.
            LogUtils.getLogger( getClass() ).log( Level.FINE, "", _iae );
        }
        return t;
    }

    @Override
    public String toString()
    {
        return EnumDeserializer.class.getSimpleName();
    }
}
