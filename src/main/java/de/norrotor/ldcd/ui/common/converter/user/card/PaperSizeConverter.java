/*
 * Formats PaperSize values as display text for JIDE converters, in one direction only:
 * supportFromString reports false and fromString returns null.
 */
package de.norrotor.ldcd.ui.common.converter.user.card;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;

import de.norrotor.ldcd.ui.user.card.PaperSize;

import org.apache.commons.lang3.text.WordUtils;

/**
 * A converter for paper sizes.
 */
public class PaperSizeConverter implements ObjectConverter {

    /**
     * {@inheritDoc}
     */
    @Override
    public Object fromString(final String _string, final ConverterContext _converterContext) {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportFromString(final String _string, final ConverterContext _converterContext) {
        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean supportToString(final Object _object, final ConverterContext _converterContext) {
        return _object instanceof PaperSize;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString(final Object _object, final ConverterContext _converterContext) {
        // No type check happens here: any non-null object's text is lower-cased and the first
        // letter of each whitespace-separated word is capitalized, so LETTER becomes Letter; null
        // gives null.
        return _object == null ? null : WordUtils.capitalize(_object.toString().toLowerCase());
    }

}
