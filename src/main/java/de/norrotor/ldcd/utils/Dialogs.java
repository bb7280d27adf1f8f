package de.norrotor.ldcd.utils;

import com.jidesoft.dialog.AbstractDialogPage;
import com.jidesoft.wizard.WizardDialog;

import java.awt.Dimension;

import javax.swing.JDialog;

/**
 * Dialogs adds some helper methods for sizing dialogs.
 */
public final class Dialogs {
    /**
     * A dialog is 5 by 4.
     */
    public static final Dialogs FIVE2FOUR = new Dialogs(5F / 4);
    /**
     * A dialog is 4 by 3.
     */
    public static final Dialogs FOUR2THREE = new Dialogs(4F / 3);
    /**
     * A dialog is 1 by 1.
     */
    public static final Dialogs ONE2ONE = new Dialogs(1F);
    /**
     * A dialog is 16 by 9.
     */
    public static final Dialogs SIXTEEN2NINE = new Dialogs(16F / 9);
    /**
     * A dialog is 16 by 10.
     */
    public static final Dialogs SIXTEEN2TEN = new Dialogs(16F / 10);

    private final float aspectRatio;

    private Dialogs(final float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    /**
     * Sets the preferred size of the wizard dialog so that the largest of its pages
     * fits beside the left pane and between the banner panel and the button panel.
     */
    public static void setPreferredSize(final WizardDialog d) {
        // Initialized first so the page list, banner and buttons exist before their sizes are
        // read.
        d.initialize();

        int maxPageWidth = 0;
        int maxPageHeight = 0;

        int i = d.getPageList().getPageCount();
        while (--i >= 0) {
            final AbstractDialogPage page = d.getPageList().getPage(i);
            // Each page is initialized before its preferred size is queried.
            page.initialize();
            maxPageWidth = Math.max(maxPageWidth, page.getPreferredSize().width);
            maxPageHeight = Math.max(maxPageHeight, page.getPreferredSize().height);
        }

        int dialogWidth = d.getPreferredSize().width;
        int dialogHeight = d.getPreferredSize().height;

        // The wider left pane width is used so the largest page fits beside either one.
        dialogWidth = Math.max(dialogWidth, Math.max(d.getStandardLeftPaneWidth(), d.getLargerLeftPaneWidth()) + maxPageWidth);
        dialogHeight = Math.max(dialogHeight, d.getBannerPanel().getPreferredSize().height + maxPageHeight
                + d.getButtonPanel().getPreferredSize().height);

        d.setPreferredSize(new Dimension(dialogWidth, dialogHeight));
    }

    private Dimension from(final Dimension d) {
        final int cw = d.width; // current width
        final int ch = d.height; // current height
        // Example with FOUR2THREE and a packed size of 500x300: nw = 400 and nh = 375. Since 500
        // >= 400, the result is 500x375. Only one side changes, and it only grows when the shape
        // is too narrow.
        final int nw = Math.round(ch * aspectRatio); // new width
        final int nh = Math.round(cw / aspectRatio); // new height
        return cw < nw ? new Dimension(nw, ch) : new Dimension(cw, nh);
    }

    public void resize(final JDialog d) {
        // Packing first makes the preferred size reflect the laid-out content before the ratio is
        // applied.
        d.pack();

        final Dimension preferredSize = from(d.getPreferredSize());
        d.setPreferredSize(preferredSize);
        // pack() already sized the dialog to the old preferred size, so the adjusted size has to
        // be applied explicitly.
        d.setSize(d.getPreferredSize());
    }
}
