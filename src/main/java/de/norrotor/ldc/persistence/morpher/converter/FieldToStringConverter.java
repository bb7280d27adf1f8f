/*
 * Serves as a StringConverter for reflected fields, handing each field to SerializableProperties
 * to get the name it is serialized under.
 */
package de.norrotor.ldc.persistence.morpher.converter;

import de.norrotor.ldc.persistence.morpher.SerializableProperties;
import de.norrotor.utils.StringConverter;

import java.lang.reflect.Field;

/**
 * Converts Field objects to their (serialized) Strings.
 *
 * @see SerializableProperties#getSerializedName(Field)
 */
public class FieldToStringConverter implements StringConverter<Field>
{
    @Override
    public String convert( Field _obj )
    {
        return SerializableProperties.getSerializedName( _obj );
    }
}
