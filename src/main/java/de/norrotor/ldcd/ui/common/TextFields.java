package de.norrotor.ldcd.ui.common;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

public final class TextFields
{
    //~ Constructors ---------------------------------------------------------------------------------------------------

    /**
     * Creates a new TextFields object.
     */
    private TextFields()
    {
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    /**
     * Builds a borderless, read-only, transparent text field that looks like a label.
     */
    public static JTextField buildAsLabel()
    {
        // A text field is used instead of a label so its text can still be selected and copied,
        // but it cannot be edited.
        final JTextField jtf = new JTextField();
        jtf.setBorder(BorderFactory.createEmptyBorder());
        jtf.setEditable(false);
        // Not opaque, so the parent's background shows through like a label.
        jtf.setOpaque(false);

        return jtf;
    }
}
