/*
 * Turns an Epoch cell value into its localized label by switching over the constants and looking
 * up the matching surfing.epoch key through I18N. Any other value, including null, renders as an
 * empty string.
 */
package de.norrotor.ldc.ui.shared.provider;

import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.analysis.surfing.Epoch;

import org.jdesktop.swingx.renderer.CellContext;

/**
 * Provider for {@link Epoch}.
 */
public class EpochProvider extends DefaultLabelProvider {
    private static final long serialVersionUID = 4723293503226440546L;

    /**
     * @see de.norrotor.ldc.ui.shared.provider.DefaultLabelProvider#getValueAsString(org.jdesktop.swingx.renderer.CellContext)
     */
    @Override
    protected String getValueAsString(final CellContext _context) {
        String string = ""; //$NON-NLS-1$

        // Null fails the instanceof test, so it keeps the empty string. A constant with no case
        // here would also render empty rather than fall back to toString.
        if (_context.getValue() instanceof Epoch) {
            switch ((Epoch) _context.getValue()) {
                case LAST_14_DAYS:
                    string = I18N.getLocalizedString("surfing.epoch.last_14_days"); //$NON-NLS-1$
                    break;
                case LAST_30_DAYS:
                    string = I18N.getLocalizedString("surfing.epoch.last_30_days"); //$NON-NLS-1$
                    break;
                case LAST_WEEK:
                    string = I18N.getLocalizedString("surfing.epoch.last_week"); //$NON-NLS-1$
                    break;
                case TODAY:
                    string = I18N.getLocalizedString("surfing.epoch.today"); //$NON-NLS-1$
                    break;
                case USER_DEFINED:
                    string = I18N.getLocalizedString("surfing.epoch.user_defined"); //$NON-NLS-1$
                    break;
            }
        }

        return string;
    }
}
