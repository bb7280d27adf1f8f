package de.norrotor.ldcd.ui.common;

import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.swing.StyledLabel;
import com.jidesoft.swing.StyledLabelBuilder;

import de.norrotor.ldc.ui.themes.Colors;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.MatteBorder;

/**
 * <p>
 * <strong>Rationale:</strong> Banner panel whose subtitle is rendered by a {@link StyledLabel}.
 * </p>
 */
public class StyledBannerPanel extends BannerPanel
{
    //~ Static ---------------------------------------------------------------------------------------------------------

    private static final long serialVersionUID = 1428122938690011902L;

    //~ Constructors ---------------------------------------------------------------------------------------------------

    /**
     * Creates a new styled banner panel object.
     */
    public StyledBannerPanel(final String _title, final String _subtitle, final ImageIcon _icon)
    {
        super(_title, _subtitle, _icon);

        // Insets are top, left, bottom, right, so this draws only a one-pixel line along the
        // bottom.
        setBorder(new MatteBorder(0, 0, 1, 0, Colors.getBlue()));
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    protected JComponent createSubtitleLabel()
    {
        // The subtitle text goes through StyledLabelBuilder, so it may carry that builder's style
        // markup.
        return StyledLabelBuilder.createStyledLabel(getSubtitle());
    }


    @Override
    public void lazyInitialize()
    {
        super.lazyInitialize();
        // wrap the subtitle to the panel width once the panel has been laid out
        SwingUtilities.invokeLater(new Runnable()
            {
                // The casts assume getSubtitleLabel() returns the StyledLabel built by
                // createSubtitleLabel(). Overriding that method to return any other component
                // fails here.
                @Override
                public void run()
                {
                    ((StyledLabel)getSubtitleLabel()).setPreferredWidth(getSize().width);
                    ((StyledLabel)getSubtitleLabel()).repaint();
                }
            });
    }
}
