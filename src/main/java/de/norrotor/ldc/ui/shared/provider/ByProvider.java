package de.norrotor.ldc.ui.shared.provider;

import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.analysis.surfing.By;

import org.jdesktop.swingx.renderer.CellContext;

/**
 * Provider class for {@link By} object.
 */
public class ByProvider extends DefaultLabelProvider {
    private static final long serialVersionUID = -1436814279941371066L;

    /**
     * Helper method for reuse in some renderers. Returns a unique string for each {@link By} object.
     * 
     * @param _by
     *        the by to convert
     * 
     * @return string representation
     */
    public static String asString(final By _by) {
        // _by must not be null, since switching on a null enum throws NullPointerException.
        switch (_by) {
            case ACCESS:
                return I18N.getLocalizedString("surfing.by.access"); //$NON-NLS-1$
            case TIME:
                return I18N.getLocalizedString("surfing.by.time"); //$NON-NLS-1$
            case TRANSFER:
                return I18N.getLocalizedString("surfing.by.transfer"); //$NON-NLS-1$
        }
        // Reached for any constant without a case, which then renders as empty text.
        return ""; //$NON-NLS-1$
    }

    /**
     * @see de.norrotor.ldc.ui.shared.provider.DefaultLabelProvider#getValueAsString(org.jdesktop.swingx.renderer.CellContext)
     */
    @Override
    protected String getValueAsString(final CellContext _context) {
        String string = ""; //$NON-NLS-1$

        // instanceof excludes null, so asString never gets null here; other values render as empty
        // text.
        if (_context.getValue() instanceof By) {
            string = asString((By) _context.getValue());
        }

        return string;
    }
}
