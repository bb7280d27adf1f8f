package de.norrotor.ldc.ui.analysis.surfing;

/**
 * Patterns use % as a wildcard, so ALL matches any type and WEBPAGE matches only text/html.
 * toString returns the pattern, not the name.
 */
public enum Mimetype {
    ALL ("%"), //$NON-NLS-1$
    AUDIO ("audio/%"), //$NON-NLS-1$
    IMAGE ("image/%"), //$NON-NLS-1$
    VIDEO ("video/%"), //$NON-NLS-1$
    WEBPAGE ("text/html"), //$NON-NLS-1$
    ;

    private final String type;

    private Mimetype(String _type) {
        type = _type;
    }

    /**
     * Returns the type.
     *
     * @return the type
     */
    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return type;
    }
}
