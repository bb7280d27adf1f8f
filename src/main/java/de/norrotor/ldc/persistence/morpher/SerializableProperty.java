package de.norrotor.ldc.persistence.morpher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Enables the customizing of to-JSON serializing.
 *
 * @see SerializableProperties
 */
@Retention( RetentionPolicy.RUNTIME )
@Target( { ElementType.FIELD } )
public @interface SerializableProperty
{
    /**
     * Prefix for property names.
     */
    String LD_PREFIX = "ld";

    /**
     * Use {@link SerializableProperty#LD_PREFIX} or not.
     */
    boolean ldPrefix() default false;

    /** Is property to be serialized? */
    boolean readable() default true;

    /** Is property to be deserialized? */
    boolean writable() default true;
}
