/*
 * Clears an object's reference-typed properties by reflection, calling every public setter
 * (inherited ones included) that takes one non-primitive argument with null. A setter that throws
 * is logged as a warning and the remaining setters still run.
 */
package de.norrotor.ldcd.utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Objects {
    private static final Logger LOGGER = LoggerFactory.getLogger(Objects.class);
    private static final String SETTER_METHOD_PREFIX = "set";

    private Objects() {
    }

    /**
     * Calls every public one-argument setter taking a reference type with null.
     * @param o object itself
     */
    public static void setToNull(final Object o) {
        for (final Method method : o.getClass().getMethods()) {
            if (
                    method.getName().startsWith(SETTER_METHOD_PREFIX)
                        && method.getParameterTypes().length == 1
                        && Object.class.isAssignableFrom(method.getParameterTypes()[0])
                    ) {
                try {
                    // The explicit array passes one null argument; a bare null here would be read
                    // as an empty argument list.
                    method.invoke(o, new Object[]{null});
                } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                    LOGGER.warn(e.getLocalizedMessage(), e);
                }
            }
        }
    }
}
