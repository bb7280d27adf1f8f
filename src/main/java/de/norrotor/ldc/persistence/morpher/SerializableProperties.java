/*
 * Looks up fields carrying SerializableProperty by walking a class and its superclasses up to, but
 * not including, Object, and reads the annotation's flags to get each field's wire name and
 * whether it may be read or written. The helpers are static and keep no state: a caller lists the
 * fields of a class, then asks for each field's serialized name and access flags.
 */
package de.norrotor.ldc.persistence.morpher;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Reflection helpers for fields annotated with {@link SerializableProperty}.
 */
public final class SerializableProperties
{
    /**
     * No instances; every member is static.
     */
    private SerializableProperties()
    {
    }

    /**
     * Finds the annotated field of the given Java name in the class or its superclasses.
     *
     * @param _class the class.
     * @param _name  the Java name of the field.
     * @return the field or null.
     */
    public static Field getSerializableProperty(Class<?> _class, String _name)
    {
        // The search starts at the given class and moves upward, so a subclass field shadows a
        // superclass field of the same name. A same-named field without the annotation is skipped,
        // and the search goes on to the superclass.
        for (Class<?> c = _class; c != null && c != Object.class; c = c.getSuperclass())
        {
            try
            {
                final Field field = c.getDeclaredField(_name);
                if (field.isAnnotationPresent(SerializableProperty.class))
                {
                    return field;
                }
            }
            catch (NoSuchFieldException _nsfe)
            {
                // look further up
            }
        }
        // Reached when no class in the chain declares an annotated field of that name, and also
        // when the class is null or Object itself.
        return null;
    }

    /**
     * @param _class the class.
     * @return all annotated fields of the class and its superclasses.
     */
    public static List<Field> getSerializableProperties(Class<?> _class)
    {
        final List<Field> fields = new ArrayList<Field>();
        // Subclass fields come before superclass fields. Within one class the order is that of
        // getDeclaredFields, which is unspecified. Shadowed fields of equal name all appear.
        for (Class<?> c = _class; c != null && c != Object.class; c = c.getSuperclass())
        {
            for (Field field : c.getDeclaredFields())
            {
                if (field.isAnnotationPresent(SerializableProperty.class))
                {
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /**
     * @param _field a field, annotated or not.
     * @return its wire name: the Java name, with "ld" in front if an annotation asks for it.
     */
    public static String getSerializedName(Field _field)
    {
        final SerializableProperty ann = _field.getAnnotation(SerializableProperty.class);
        return (ann != null && ann.ldPrefix() ? SerializableProperty.LD_PREFIX : "") + _field.getName();
    }

    /**
     * @param _field an annotated field.
     * @return false if the field is never sent nor shown.
     */
    public static boolean isReadable(Field _field)
    {
        final SerializableProperty ann = _field.getAnnotation(SerializableProperty.class);
        // A field without the annotation counts as neither readable nor writable.
        return ann != null && ann.readable();
    }

    /**
     * @param _field an annotated field.
     * @return false if the field is managed by the server.
     */
    public static boolean isWritable(Field _field)
    {
        final SerializableProperty ann = _field.getAnnotation(SerializableProperty.class);
        return ann != null && ann.writable();
    }
}
