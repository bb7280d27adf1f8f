package de.norrotor.ldc.ui.shared.provider;

import com.jgoodies.forms.util.LayoutStyle;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;

import org.jdesktop.swingx.renderer.CellContext;
import org.jdesktop.swingx.renderer.LabelProvider;
import org.jdesktop.swingx.renderer.StringValue;

/**
 * Label provider which pads the rendered table cells on both sides.
 */
public class DefaultLabelProvider extends LabelProvider {
    /** padding in the columns. */
    public static final int BORDER = (int) LayoutStyle.getCurrent()
            .getUnrelatedComponentsPadX().getValue();

    private static final long serialVersionUID = 7941986758814288955L;

    /**
     * Constructs a new default label provider which aligns the table cells to the left.
     */
    public DefaultLabelProvider() {
        this(SwingConstants.LEFT);
    }

    /**
     * Constructs a new default label provider with the specified alignment.
     * 
     * @param _alignment
     *        the alignment for the table cells, see {@link SwingConstants} for definitions
     */
    public DefaultLabelProvider(final int _alignment) {
        super(_alignment);
    }

    /**
     * Constructs a new default label provider with the specified string converter.
     * 
     * @param _converter
     *        the string converter for converting the table cell object to string
     */
    public DefaultLabelProvider(final StringValue _converter) {
        super(_converter);
    }

    /**
     * Constructs a new default label provider with the specified string converter and alignment.
     * 
     * @param _converter
     *        the string converter for converting the table cell object to string
     * @param _alignment
     *        the alignment for the table cells, see {@link SwingConstants} for definitions
     */
    public DefaultLabelProvider(final StringValue _converter, final int _alignment) {
        super(_converter, _alignment);
    }

    /**
     * @see org.jdesktop.swingx.renderer.LabelProvider#format(org.jdesktop.swingx.renderer.CellContext)
     */
    @Override
    protected void format(final CellContext _context) {
        // super.format() sets the text and icon first, and the empty border then replaces any
        // border it set.
        super.format(_context);

        rendererComponent.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
    }

    /**
     * Transforms the value of the specified {@link CellContext} to a string. If the context's value is null,
     * returns an empty string.
     * 
     * @param _context
     *        the {@link CellContext} containing the object value to transform
     * 
     * @return the string of the given value, never <code>null</code>
     */
    protected String getValueAsString(final CellContext _context) {
        // This override does not consult a StringValue passed to the constructors, and subclasses
        // that override it may return null.
        return _context.getValue() == null ? "" : _context.getValue().toString(); //$NON-NLS-1$
    }
}
