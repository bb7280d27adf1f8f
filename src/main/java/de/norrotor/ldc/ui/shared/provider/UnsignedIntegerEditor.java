package de.norrotor.ldc.ui.shared.provider;

import de.norrotor.ldc.utils.FormatUtils;

import javax.swing.DefaultCellEditor;
import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatterFactory;

/**
 * Simple editor for UnsignedIntegers.
 */
public class UnsignedIntegerEditor extends DefaultCellEditor
{
    private static final long serialVersionUID = -6136725802452079508L;

    /**
     * Creates an intnumber editor and prepares it to display unsigned integers only.
     */
    public UnsignedIntegerEditor()
    {
        // The editor component must be a JFormattedTextField so that the unsigned-integer
        // formatter can be attached right after the super call.
        super(new JFormattedTextField());

        ((JFormattedTextField) getComponent()).setFormatterFactory(
                new DefaultFormatterFactory(FormatUtils.UNSIGNED_INTEGER_FORMATTER));
    }
}
