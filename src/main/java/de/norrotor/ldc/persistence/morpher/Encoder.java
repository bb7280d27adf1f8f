/*
 * Turns any object into a transport string: a Gson instance, configured by buildGsonBuilder,
 * writes the object as JSON, and encode then adds the JSON prefix, Base64-encodes the bytes and
 * puts the Base64 prefix in front. Subclasses can override buildGsonBuilder to change how values
 * are written. toJsonString builds a fresh builder and Gson on every call, so the class keeps no
 * shared state between calls.
 */
package de.norrotor.ldc.persistence.morpher;

import com.google.gson.GsonBuilder;

import de.norrotor.ldc.domain.Clopen;
import de.norrotor.ldc.domain.GenderType;
import de.norrotor.ldc.domain.Group;
import de.norrotor.ldc.domain.GroupImpl;
import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.HostImpl;
import de.norrotor.ldc.domain.Option;
import de.norrotor.ldc.domain.Pykota;
import de.norrotor.ldc.domain.Quota;
import de.norrotor.ldc.domain.Role;
import de.norrotor.ldc.domain.RoleImpl;
import de.norrotor.ldc.domain.Room;
import de.norrotor.ldc.domain.RoomImpl;
import de.norrotor.ldc.domain.Switch;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.UserList;
import de.norrotor.ldc.domain.ZarafaEntity;
import de.norrotor.ldc.persistence.morpher.serializer.BooleanSerializer;
import de.norrotor.ldc.persistence.morpher.serializer.ColumnSerializer;
import de.norrotor.ldc.persistence.morpher.serializer.DateSerializer;
import de.norrotor.ldc.persistence.morpher.serializer.DoubleSerializer;
import de.norrotor.ldc.persistence.morpher.serializer.EnumSerializer;
import de.norrotor.ldc.persistence.morpher.serializer.FloatSerializer;
import de.norrotor.ldc.persistence.morpher.serializer.GroupSerializer;
import de.norrotor.ldc.persistence.morpher.serializer.HostSerializer;
import de.norrotor.ldc.persistence.morpher.serializer.IntegerSerializer;
import de.norrotor.ldc.persistence.morpher.serializer.LongSerializer;
import de.norrotor.ldc.persistence.morpher.serializer.QuotaSerializer;
import de.norrotor.ldc.persistence.morpher.serializer.RoleSerializer;
import de.norrotor.ldc.persistence.morpher.serializer.RoomSerializer;
import de.norrotor.ldc.persistence.morpher.serializer.UserSerializer;
import de.norrotor.ldc.persistence.morpher.serializer.ZarafaEntitySerializer;
import de.norrotor.ldc.ui.analysis.surfing.By;
import de.norrotor.ldc.ui.analysis.surfing.Epoch;
import de.norrotor.ldc.ui.analysis.surfing.Mimetype;
import de.norrotor.ldc.ui.analysis.surfing.Type;

import java.util.Date;

import org.apache.commons.codec.binary.Base64;

/**
 * Encodes Java objects to JSON strings, including various specialized en-/decoders to subject
 * the resulting JSON to our needs.
 * Customizing can be achieved by overwriting {@link #buildGsonBuilder()}.
 */
public class Encoder
{
    /**
     * Construct a GsonBuilder that only serializes exposed fields and uses our specialized serializers.
     *
     * @return builder for Gson serialization by {@link Encoder#encode(Object)}.
     */
    protected GsonBuilder buildGsonBuilder()
    {
        // A new builder is made on each call, so adapters registered here never pile up across
        // calls.
        final GsonBuilder builder = new GsonBuilder();
        // Only fields marked with Gson's Expose annotation are written; any other field is left
        // out of the JSON.
        builder.excludeFieldsWithoutExposeAnnotation();
        // Gson picks adapters by exact type, so the wrapper class and its primitive TYPE are each
        // registered; otherwise fields declared as primitives would skip the custom serializer.
        builder.registerTypeAdapter( Boolean.class, new BooleanSerializer() );
        builder.registerTypeAdapter( Boolean.TYPE, new BooleanSerializer() );
        builder.registerTypeAdapter( Double.class, new DoubleSerializer() );
        builder.registerTypeAdapter( Double.TYPE, new DoubleSerializer() );
        builder.registerTypeAdapter( Float.class, new FloatSerializer() );
        builder.registerTypeAdapter( Float.TYPE, new FloatSerializer() );
        builder.registerTypeAdapter( Integer.class, new IntegerSerializer() );
        builder.registerTypeAdapter( Integer.TYPE, new IntegerSerializer() );
        builder.registerTypeAdapter( Long.class, new LongSerializer() );
        builder.registerTypeAdapter( Long.TYPE, new LongSerializer() );
        // A generic EnumSerializer is registered separately for every enum type listed here; an
        // enum that is not listed falls back to Gson's default enum handling.
        builder.registerTypeAdapter( By.class, new EnumSerializer<>() );
        builder.registerTypeAdapter( Clopen.class, new EnumSerializer<>() );
        builder.registerTypeAdapter( UserList.Column.class, new ColumnSerializer() );
        builder.registerTypeAdapter( Date.class, new DateSerializer() );
        builder.registerTypeAdapter( Epoch.class, new EnumSerializer<>() );
        builder.registerTypeAdapter( UserList.FileType.class, new EnumSerializer<>() );
        builder.registerTypeAdapter( GenderType.class, new EnumSerializer<>() );
        // The interface and its implementation are both registered because registerTypeAdapter
        // matches only the exact declared type, not its subclasses.
        builder.registerTypeAdapter( Group.class, new GroupSerializer() );
        builder.registerTypeAdapter( GroupImpl.class, new GroupSerializer() );
        builder.registerTypeAdapter( Host.class, new HostSerializer() );
        builder.registerTypeAdapter( HostImpl.class, new HostSerializer() );
        builder.registerTypeAdapter( Host.HostType.class, new EnumSerializer<>() );
        builder.registerTypeAdapter( Mimetype.class, new EnumSerializer<>() );
        builder.registerTypeAdapter( Option.class, new EnumSerializer<>() );
        builder.registerTypeAdapter( Pykota.PykotaLimitBy.class, new EnumSerializer<>() );
        builder.registerTypeAdapter( Quota.class, new QuotaSerializer() );
        builder.registerTypeAdapter( Role.class, new RoleSerializer() );
        builder.registerTypeAdapter( RoleImpl.class, new RoleSerializer() );
        builder.registerTypeAdapter( Room.class, new RoomSerializer() );
        builder.registerTypeAdapter( RoomImpl.class, new RoomSerializer() );
        builder.registerTypeAdapter( Switch.class, new EnumSerializer<>() );
        builder.registerTypeAdapter( Type.class, new EnumSerializer<>() );
        builder.registerTypeAdapter( User.class, new UserSerializer() );
        // Only the ZarafaEntity type itself is registered here, so only values whose type is
        // exactly ZarafaEntity use this serializer.
        builder.registerTypeAdapter( ZarafaEntity.class, new ZarafaEntitySerializer() );
        return builder;
    }

    /**
     * Encode object as String to Base64 of JSON of objects.
     *
     * @param _obj object to encode
     * @return base64 encoded JSON of object
     */
    public String encode( Object _obj )
    {
        // The JSON prefix goes inside the Base64 payload, while the Base64 prefix stays outside
        // it. For a plain String "abc", Gson gives "abc" with quotes, so the payload is %j:"abc",
        // and the result is %b: followed by the Base64 of those bytes.
        final String json = Defaults.JSON_PREFIX.concat( toJsonString( _obj ) );
        // getBytes() without an argument uses the platform default charset.
        return Defaults.BASE64_PREFIX.concat( toBase64String( json.getBytes() ) );
    }

    /**
     * Converts bytes to Base64 String.
     *
     * @param _bytes array of bytes to be converted
     * @return converted String in Base64 format
     */
    public String toBase64String( byte[] _bytes )
    {
        // Commons Codec's single-argument encodeBase64 returns unchunked output with no line
        // breaks, and that output contains only ASCII characters.
        return new String( Base64.encodeBase64( _bytes ) );
    }

    /**
     * Converts java object to JSON String.
     *
     * @param _obj object to be converted to JSON String
     * @return converted java objects in JSON format
     */
    public String toJsonString( Object _obj )
    {
        // Because a new Gson is created per call, an override of buildGsonBuilder takes effect on
        // every encode.
        return buildGsonBuilder().create().toJson( _obj );
    }
}
