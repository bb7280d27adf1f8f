/*
 * Holds the bundle keys PaperOrientationConverter reads its labels with; the private constructor
 * and the abstract modifier keep it from being instantiated.
 */
package de.norrotor.ldcd.ui.common.converter.user.card;

/**
 * Resource keys for translations.
 */
abstract class Resources {

    static final String PaperOrientationConverter_landscape = "PaperOrientationConverter_landscape";

    static final String PaperOrientationConverter_portrait = "PaperOrientationConverter_portrait";

    /**
     * Lock constructor.
     */
    private Resources() {
    }

}
