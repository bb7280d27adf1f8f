/*
 * Gson deserializer that turns a JSON string into a ZarafaEntity through ZarafaEntity.forString.
 * It returns null for JSON null, for an empty string and for any input that forString rejects with
 * IllegalArgumentException.
 */
package de.norrotor.ldc.persistence.morpher.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import de.norrotor.ldc.domain.ZarafaEntity;
import de.norrotor.utils.StringUtils;
import de.norrotor.utils.logging.LogUtils;

import java.lang.reflect.Type;
import java.util.logging.Level;

/**
 * De-serializes Strings to {@link ZarafaEntity}s.
 */
public class ZarafaEntityDeserializer implements JsonDeserializer<ZarafaEntity>
{
    /**
     * {@inheritDoc JsonDeserializer#deserialize(JsonElement, Type, JsonDeserializationContext)}
     */
    @Override
    public ZarafaEntity deserialize( JsonElement _json, Type _classOfT, JsonDeserializationContext _context )
        throws JsonParseException
    {
        // An empty string is treated as JSON null, so forString is only reached with non-empty
        // text.
        if( _json.isJsonNull() || _json.isJsonPrimitive() && StringUtils.isEmptyString(_json.getAsString()) )
        {
        	return null;
        }
        ZarafaEntity za = null;
        try
        {
            // The raw string goes to forString unchanged, with no upper-casing or trimming done
            // here.
            za = ZarafaEntity.forString( _json.getAsString() );
        }
        catch( IllegalArgumentException _iae )
        {
            // The IllegalArgumentException is logged at FINE level and swallowed, so za stays null
            // for input that forString does not recognise.
            LogUtils.getLogger( getClass() ).log( Level.FINE, "", _iae );
        }
        return za;
    }

    @Override
    public String toString()
    {
        return ZarafaEntityDeserializer.class.getSimpleName();
    }
}
