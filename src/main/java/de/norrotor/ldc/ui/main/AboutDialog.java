/*
 * Customizes the standard about dialog. The button bar holds only a right-aligned close button.
 * The default tool tab shows a single SVG image. The header combines a localized title with the
 * localized application name, a description, and an icon whose resource name is itself read from
 * the localized strings.
 */
package de.norrotor.ldc.ui.main;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.uif.application.Action;
import com.jgoodies.uifextras.convenience.DefaultAboutDialog;

import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.view.ExtHeaderPanel;
import de.norrotor.ldc.utils.UiUtils;

import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutDialog extends DefaultAboutDialog {

    private static final long serialVersionUID = -7686490830232315004L;

    public AboutDialog(Frame _owner) {
        super(_owner);
    }

    /**
     * Exposed under the action name "showLicense" so that a UI action of that name opens the
     * license view through doShowLicense.
     */
    @Action(name = "showLicense")
    public void actionShowLicense() {
        doShowLicense();
    }

    @Override
    protected JComponent buildButtonBar() {
        JPanel panel = ButtonBarFactory.buildRightAlignedBar(createCloseButton(true));

        panel.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
        return panel;
    }

    @Override
    protected JComponent buildDefaultToolTab() {
        JPanel toolPanel = new JPanel();
        // The icon spec string is handed to IconUtils.getSVG as it stands, which resolves the
        // image and its sizing.
        JLabel toolLabel = new JLabel(IconUtils.getSVG("about_splash{900}:§{500}"));

        toolPanel.add(toolLabel);

        return toolPanel;
    }

    @Override
    protected JComponent buildHeader() {
        String description = I18N.getLocalizedString("view.aboutDialog.description");
        // The PNG resource name is itself looked up from the localized strings, so the icon can
        // differ per locale.
        Icon icon = IconUtils.getPNG(I18N.getLocalizedString("aboutDialog.icon"));
        String title = I18N.getLocalizedString("view.aboutDialog.title") + " " + I18N.getLocalizedString("application.name");

        return new ExtHeaderPanel(title, description, icon);
    }

    /**
     * Loads "<name>.png" relative to this class's package. An IOException is only printed, which
     * leaves the image null before it is wrapped in the ImageIcon.
     */
    public ImageIcon getImageIcon(String _imageName) {
        BufferedImage image = null;
        try {
            image = ImageIO.read(getClass().getResource(_imageName + ".png"));
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return new ImageIcon(image);
    }

    @Override
    protected void resizeHook(JComponent _component) {
        // Gives the dialog a 16:10 shape.
        UiUtils.SIXTEEN2TEN.resize(_component);
    }
}
