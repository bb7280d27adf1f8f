/*
 * Joins the elements of a collection into one display string. Each element is converted by
 * whatever converter ObjectConverterManager holds for that element's class, with the same context
 * passed along. The context picks the separator: MULTILINE_CONTEXT puts each element on its own
 * line, and any other context uses a comma and a space. Text is not converted back to a
 * collection.
 */
package de.norrotor.ldcd.ui.common.converter;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;
import com.jidesoft.converter.ObjectConverterManager;

import java.util.Collection;

public class CollectionConverter implements ObjectConverter {
    public static final ConverterContext MULTILINE_CONTEXT = new ConverterContext(CollectionConverter.class.getName());

    @Override public Object fromString(String string, ConverterContext context) {
        return null;
    }

    @Override public boolean supportFromString(String string, ConverterContext context) {
        return false;
    }

    @Override public boolean supportToString(Object object, ConverterContext context) {
        return object instanceof Collection;
    }

    @Override public String toString(Object object, ConverterContext context) {
        if (object instanceof Collection) {
            final StringBuilder sb = new StringBuilder();
            for (final Object obj : (Collection<?>) object) {
                if (sb.length() > 0) {
                    // Compared by identity, so only the shared MULTILINE_CONTEXT instance gives
                    // newlines; for example, [a, b] becomes "a\nb" there and "a, b" otherwise.
                    if (context == MULTILINE_CONTEXT) {
                        sb.append("\n");
                    } else {
                        sb.append(",").append(" ");
                    }
                }
                if (obj == null) {
                    // Appending a null String adds the text "null".
                    sb.append((String) null);
                } else {
                    sb.append(ObjectConverterManager.toString(obj, obj.getClass(), context));
                }
            }
            return sb.toString();
        } else {
            return object == null ? null : object.toString();
        }
    }
}
