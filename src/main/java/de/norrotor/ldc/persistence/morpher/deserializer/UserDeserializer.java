package de.norrotor.ldc.persistence.morpher.deserializer;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.repository.UserRepository;

import java.lang.reflect.Type;
import java.util.Iterator;

/**
 * De-serializes Strings to {@link User}s.
 */
public class UserDeserializer implements JsonDeserializer<User>
{
    private final UserRepository users;

    /**
     * Deserialize a {@link User} from its id if present in a given {@link UserRepository}, otherwise instantiate it.
     *
     * @param _users         the user repository to lookup {@link User}s from
     * @param _id            the user id, optionally preceded by a domain and a backslash
     * @return the user. Instantiated, if no user for the given id can be found.
     */
    public static User deserialize( UserRepository _users, String _id )
    {
        String id = _id;
        // strip a leading domain part ("DOMAIN\\user")
        if( id.indexOf( '\\' ) > 0 )
        {
            // The regex "\\\\" matches one backslash. "A\\B\\C" yields "B", since only the second
            // part is kept.
            final String[] splits = id.split( "\\\\" );
            // "DOMAIN\\" splits into one element because split drops trailing empty strings, so
            // the id stays unchanged.
            if( splits.length > 1 )
            {
                id = splits[1];
            }
        }
        return _users.getByIdOrInstantiate( id );
    }

    /**
     * Constructor.
     *
     * @param _users user repository to retrieve users from
     */
    public UserDeserializer( UserRepository _users )
    {
        this.users = _users;
    }

    /**
     * {@inheritDoc JsonDeserializer#deserialize(JsonElement, Type, JsonDeserializationContext)}
     */
    @Override
    public User deserialize( JsonElement _json, Type _typeOfT, JsonDeserializationContext _context )
        throws JsonParseException
    {
        if( _json.isJsonNull() )
        {
        	return null;
        }
        // Only the first array element is used. An empty array or a JSON object leaves id null.
        String id = null;
        if( _json.isJsonArray() )
        {
            final Iterator<JsonElement> it = _json.getAsJsonArray().iterator();
            if( it.hasNext() )
            {
                id = it.next().getAsString();
            }
        }
        else if( _json.isJsonPrimitive() )
        {
            id = _json.getAsString();
        }
        return id == null ? null : UserDeserializer.deserialize( this.users, id );
    }

    @Override
    public String toString()
    {
        return UserDeserializer.class.getSimpleName();
    }
}
