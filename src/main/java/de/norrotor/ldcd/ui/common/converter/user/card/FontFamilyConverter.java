/*
 * Converts FontFamily values to and from display text for JIDE converters and for the forked
 * binding layer, with sourceValue and targetValue delegating to fromString and toString using a
 * null context.
 */
package de.norrotor.ldcd.ui.common.converter.user.card;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

import de.norrotor.ldcd.ui.user.card.FontFamily;

import fork.com.jgoodies.binding.value.BindingConverter;

import org.apache.commons.lang3.text.WordUtils;

/**
 * A converter for font families.
 */
public class FontFamilyConverter implements BindingConverter<FontFamily, String>, ObjectConverter {

    /**
     * {@inheritDoc}
     */
    @Override
    public FontFamily fromString(final String _string, final ConverterContext _converterContext) {
        // Hyphens become underscores and letters become upper case before the enum lookup, so
        // Sans-serif is looked up as SANS_SERIF; text matching no constant makes valueOf throw
        // IllegalArgumentException, and null yields null.
        return _string == null ? null : FontFamily.valueOf(_string.replaceAll("-", "_").toUpperCase());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FontFamily sourceValue(final String _string) {
        return fromString(_string, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportFromString(final String _string, final ConverterContext _converterContext) {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportToString(final Object _object, final ConverterContext _converterContext) {
        return _object instanceof FontFamily;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String targetValue(final FontFamily _value) {
        return toString(_value, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString(final Object _object, final ConverterContext _converterContext) {
        // Underscores become hyphens, then the text is lower-cased, and WordUtils capitalizes only
        // whitespace-separated words, so SANS_SERIF is shown as Sans-serif, which fromString maps
        // back to the same constant.
        return _object == null ? null : WordUtils.capitalize(_object.toString().replaceAll("_", "-").toLowerCase());
    }

}
