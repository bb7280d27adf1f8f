package de.norrotor.ldc.persistence.morpher;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to specify the RPC scope of a field.
 *
 * @see SerializableProperty
 */
@Retention( RetentionPolicy.RUNTIME )
@Target( { ElementType.FIELD } )
public @interface RpcScope
{
    /**
     * Set scope.
     *
     * @return a String representing the scope
     */
    String scope() default "";
}
