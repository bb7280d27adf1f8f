/*
 * Registers the card converters for font family, paper orientation and paper size with JIDE's
 * ObjectConverterManager, so that later lookups by one of these types find the matching converter;
 * initConverter has to run before such lookups.
 */
package de.norrotor.ldcd.ui.common.converter.user.card;

import com.jidesoft.converter.ObjectConverterManager;

import de.norrotor.ldcd.ui.user.card.FontFamily;
import de.norrotor.ldcd.ui.user.card.PaperOrientation;
import de.norrotor.ldcd.ui.user.card.PaperSize;

/**
 * Manages converters for user card features.
 */
public final class ConverterManager {

    /**
     * Lock constructor.
     */
    private ConverterManager() {
    }

    /**
     * Init converters.
     */
    public static void initConverter() {
        ObjectConverterManager.registerConverter(FontFamily.class, new FontFamilyConverter());
        ObjectConverterManager.registerConverter(PaperOrientation.class, new PaperOrientationConverter());
        ObjectConverterManager.registerConverter(PaperSize.class, new PaperSizeConverter());
    }

}
