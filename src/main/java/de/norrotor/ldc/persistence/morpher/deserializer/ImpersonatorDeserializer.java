/*
 * Gson deserializer that resolves an id from JSON to an Impersonator by looking it up in the
 * repositories of a RepositoryContext. The public deserialize picks the id out of an array or a
 * primitive. The private String overload then sends ids made only of digits to the contacts
 * repository and all other ids to the users repository.
 */
package de.norrotor.ldc.persistence.morpher.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.domain.rpc.Impersonator;

import java.lang.reflect.Type;
import java.util.Iterator;

/**
 * De-serializes Strings to {@link Impersonator}s.
 */
public class ImpersonatorDeserializer implements JsonDeserializer<Impersonator>
{
    /**
     * Source of both repositories. It is set once in the constructor and read through getContext
     * for every lookup.
     */
    private final RepositoryContext context;

    /**
     * Constructor.
     *
     * @param _context context to retrieve {@link Impersonator}s from.
     */
    public ImpersonatorDeserializer( RepositoryContext _context )
    {
        this.context = _context;
    }

    // numeric ids refer to contacts, all others to users
    private Impersonator deserialize( JsonElement _id )
    {
        final String id = _id.getAsString();
        // The id must be all ASCII digits to count as a contact id. So "42" becomes Long 42 and is
        // looked up among contacts, while "jdoe", "-5" and "" go to users.
        return id.matches("^[0-9]+$") ? deserialize( Long.valueOf(id) ) : deserialize( id );
    }

    /**
     * {@inheritDoc JsonDeserializer#deserialize(JsonElement, Type, JsonDeserializationContext)}
     */
    @Override
    public Impersonator deserialize( JsonElement _je, Type _t, JsonDeserializationContext _jdc )
    {
        if( _je.isJsonNull() )
        {
        	return null;
        }
        JsonElement id = null;
        // Only the first element of an array is used, and an empty array gives null.
        if( _je.isJsonArray() )
        {
            final Iterator<JsonElement> it = _je.getAsJsonArray().iterator();
            if( it.hasNext() )
            {
                id = it.next();
            }
        }
        else if( _je.isJsonPrimitive() )
        {
            id = _je;
        }
        // A JSON object is neither an array nor a primitive, so id stays null and the result is
        // null.
        return id == null ? null : deserialize( id );
    }

    private Impersonator deserialize( Long _id )
    {
        return getContext().getContacts().getById( _id );
    }

    private Impersonator deserialize( String _id )
    {
        return getContext().getUsers().getById( _id );
    }

    public RepositoryContext getContext()
    {
        return this.context;
    }

    @Override
    public String toString()
    {
        return ImpersonatorDeserializer.class.getSimpleName();
    }
}
