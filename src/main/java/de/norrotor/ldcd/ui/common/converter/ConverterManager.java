/*
 * Sets up the JIDE converter registry used for display text. Defaults are installed first, then
 * this package's converters are registered on top of them, and finally the two sub-package
 * managers add their own. initConverter must run before any conversion that relies on these types.
 */
package de.norrotor.ldcd.ui.common.converter;

import com.jidesoft.converter.ObjectConverterManager;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Calendar;
import java.util.Collection;

public final class ConverterManager {

    private ConverterManager() {
    }

    public static void initConverter() {
        ObjectConverterManager.initDefaultConverter();
        ObjectConverterManager.registerConverter(boolean.class, new BooleanConverter());
        ObjectConverterManager.registerConverter(Boolean.class, new BooleanConverter());
        ObjectConverterManager.registerConverter(boolean.class, new BooleanConverter());
        ObjectConverterManager.registerConverter(Calendar.class, new CalendarConverter());
        ObjectConverterManager.registerConverter(Collection.class, new CollectionConverter());
        // A second Collection entry under MULTILINE_CONTEXT, so lookups with that context also
        // reach a CollectionConverter, which then joins elements with newlines.
        ObjectConverterManager.registerConverter(Collection.class, new CollectionConverter(),
                CollectionConverter.MULTILINE_CONTEXT);
        ObjectConverterManager.registerConverter(Duration.class, new DurationConverter());
        ObjectConverterManager.registerConverter(LocalDateTime.class, new LocalDateTimeConverter());

        de.norrotor.ldcd.ui.common.converter.audit.logon.ConverterManager.initConverter();
        de.norrotor.ldcd.ui.common.converter.user.card.ConverterManager.initConverter();
    }
}
