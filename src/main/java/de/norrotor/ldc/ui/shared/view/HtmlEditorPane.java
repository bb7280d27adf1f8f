package de.norrotor.ldc.ui.shared.view;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JEditorPane;
import javax.swing.UIManager;
import javax.swing.text.html.HTMLEditorKit;

/**
 * This implementation of {@link javax.swing.JEditorPane} is a little bit more sophisticated than the default one. The
 * following list provides a brief overview of the differences.
 *
 * <ul>
 * <li>color and font synchronize with the look and feel's label appearance</li>
 * <li>opaque is set to <code>false</code> by default</li>
 * </ul>
 *
 */
public class HtmlEditorPane extends JEditorPane {

    private static final long serialVersionUID = 3457741562349140453L;

    /**
     */
    public HtmlEditorPane() {
        this("");
    }

    /**
     * @param _text
     *            the text to display.
     */
    public HtmlEditorPane(final String _text) {
        // Content type text/html makes the editor kit an HTMLEditorKit, which the cast in
        // initialize relies on.
        super("text/html", _text);
        initialize();
    }

    private void initialize() {
        this.setEditable(false);
        this.setOpaque(false);

        // The look and feel must define both keys. The values are read once, so later look and
        // feel changes are not picked up.
        final Color lcolor = UIManager.getColor("Label.foreground");
        final Font lfont = UIManager.getFont("Label.font");

        final StringBuilder builder = new StringBuilder();
        // For example, foreground (51,51,51) and family Dialog give "body
        // {color:rgb(51,51,51);font-family:Dialog;font-size:small;}".
        builder.append("body {");
        builder.append("color:rgb(").append(lcolor.getRed()).append(",").append(lcolor.getGreen())
            .append("," + lcolor.getBlue()).append(");");
        builder.append("font-family:").append(lfont.getFamily())
            .append(";");
        builder.append("font-size:small;");
        builder.append("}");

        final HTMLEditorKit kit = (HTMLEditorKit) getEditorKit();
        // By default the kit's style sheet is shared by all HTMLEditorKit instances, so this body
        // rule reaches other HTML panes as well.
        kit.getStyleSheet().addRule(builder.toString());
    }
}
