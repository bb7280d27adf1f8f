package de.norrotor.ldc.ui.shared.provider;

import de.norrotor.ldc.domain.Clopen;
import de.norrotor.ldc.domain.Option;
import de.norrotor.ldc.domain.Switch;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.converter.ClopenToBooleanConverter;
import de.norrotor.ldc.ui.shared.converter.OptionToBooleanConverter;
import de.norrotor.ldc.ui.shared.converter.SwitchToBooleanConverter;

import javax.swing.Icon;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.renderer.CellContext;

/**
 * This provider is able to render open/close clopens, topen/tclose switches, on/off/noset options and
 * true/false java primitive booleans with the following icons on grounds of their boolean values <li>
 * <ul>
 * true &rarr; ok
 * </ul>
 * <ul>
 * false &rarr; delete (lock for switches)
 * </ul>
 * <ul>
 * null &rarr; <i>no icon</i>
 * </ul>
 * </li>.
 * 
 */
public class BooleanProvider extends DefaultLabelProvider {
    private static final long serialVersionUID = 6099428297393737549L;

    /**
     * Flips the mapping for every supported kind and is passed on to each converter.
     */
    private final boolean inverse;

    /**
     * Constructs a new BooleanProvider which provides icons for non-inverse boolean values.
     */
    public BooleanProvider() {
        this(false);
    }

    /**
     * Constructs a new BooleanProvider which provides icons for boolean values.
     * 
     * @param _inverse
     *        defines whether the boolean values should be inverse
     */
    public BooleanProvider(final boolean _inverse) {
        this(SwingConstants.CENTER, _inverse);
    }

    /**
     * Constructs a new BooleanProvider which provides rendering for the specified alignment of boolean values.
     * 
     * @param _alignment
     *        the alignment for the icon
     * @param _inverse
     *        defines whether the boolean values should be inverse
     */
    public BooleanProvider(final int _alignment, final boolean _inverse) {
        super(_alignment);

        inverse = _inverse;
    }

    /**
     * Returns the icon matching the boolean value of the context's value.
     * 
     * @param _context
     *        the cell context
     * @return the icon, <code>null</code> if the value is <code>null</code>
     */
    protected Icon getValueAsIcon(final CellContext _context) {
        // Values of an unsupported type stay unselected and get the delete icon, not null.
        boolean selected = false;

        // null is the only value that renders without an icon.
        if (_context.getValue() == null) {
            return null;
        }

        // With inverse set, Boolean.TRUE becomes unselected and shows the delete icon, and
        // Boolean.FALSE shows ok.
        if (_context.getValue() instanceof Boolean) {
            // 1st: try to cast to a java boolean primitive
            selected = ((Boolean) _context.getValue()).booleanValue() ? !inverse : inverse;
        } else if (_context.getValue() instanceof Clopen) {
            // 2nd: try to cast to a Clopen enumerator
            selected = ClopenToBooleanConverter.convert(_context.getValue(), inverse);
        } else if (_context.getValue() instanceof Option) {
            // 3rd: try to cast to an Option enumerator
            selected = OptionToBooleanConverter.convert(_context.getValue(), inverse);
        } else if (_context.getValue() instanceof Switch) {
            // 4th: try to cast to a Switch enumerator
            selected = SwitchToBooleanConverter.convert(_context.getValue(), inverse);
        }

        // specifically return icons depending on the selected state
        if (selected) {
            return IconUtils.getPNG("ok{16}"); //$NON-NLS-1$
        } else {
            // An unselected Switch shows the lock icon; every other kind shows delete.
            return _context.getValue() instanceof Switch ? IconUtils.getPNG("lock{16}")  //$NON-NLS-1$
                : IconUtils.getPNG("delete{16}"); //$NON-NLS-1$
        }
    }

    /**
     * @see de.norrotor.ldc.ui.shared.provider.DefaultLabelProvider#getValueAsString(org.jdesktop.swingx.renderer.CellContext)
     */
    @Override
    protected String getValueAsString(final CellContext _context) {
        if (_context.getValue() == null) {
            return null;
        }

        // Only Clopen values get text, and open or close follows the same inverse mapping as the
        // icon; all other kinds render as an icon only.
        if (_context.getValue() instanceof Clopen) {
            if (ClopenToBooleanConverter.convert(_context.getValue(), inverse)) {
                return I18N.getLocalizedString("clopen.open"); //$NON-NLS-1$
            }
            return I18N.getLocalizedString("clopen.close"); //$NON-NLS-1$
        } else {
            return null;
        }
    }
}
