/*
 * Supplies the lower split area's content through the AbstractViewContainer hooks. For the
 * "openFileBrowser" key it returns the file manager panel and its localized title. The right
 * decoration is a close button that triggers closeSecondaryView; the left decoration is empty, and
 * keys other than "openFileBrowser" yield null content and title.
 */
package de.norrotor.ldc.ui.main;

import com.jgoodies.uif.application.Application;

import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.Actions;
import de.norrotor.ldc.ui.shared.CloseButton;

import javax.swing.JComponent;

/**
 * Container view for the lower part of the main split pane, showing the file browser
 * with a close button.
 */
public class SecondaryView extends AbstractViewContainer {

    @Override
    protected void bind() {
        super.bind();
        // Adds this view as a listener for "openFileBrowser", on top of whatever the base class
        // binds.
        Actions.getInstance().addPropertyChangeListener("openFileBrowser", this);
	}

	@Override
	protected JComponent getContent(final String _key) {
        JComponent content = null;
        if ("openFileBrowser".equals(_key)) {
			// The file manager comes from FileManagerView.getInstance, not from a new view.
			content = FileManagerView.getInstance().getPanel();
		}
		return content;
	}

	@Override
	protected JComponent getLeftDecoration(final String _key) {
        return null;
	}

	@Override
	protected JComponent getRightDecoration(final String _key) {
		// A new button is built on each call, always wrapping the closeSecondaryView action, which
		// RootView listens for to hide this view.
		return new CloseButton(Application.getAction(Actions.getInstance(), "closeSecondaryView"));
	}

	@Override
	protected String getTitle(final String _key) {
        String title = null;
        if ("openFileBrowser".equals(_key)) {
            title = I18N.getLocalizedString("view.fileBrowser");
		}
		return title;
	}
}
