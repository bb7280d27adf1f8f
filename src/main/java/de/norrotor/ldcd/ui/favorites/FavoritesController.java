/*
 * Opens a web page in the system browser when one of the favorites buttons fires. The event's
 * action command picks a bundle key, and that key's value is the URL. The logger, the bundle and
 * the view are each created on first request and then kept. The view is built with this controller
 * as its listener, so its buttons call back into actionPerformed.
 */
package de.norrotor.ldcd.ui.favorites;

import de.norrotor.ldcd.utils.ResourceBundles;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URI;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FavoritesController implements ActionListener {

	private Logger logger;
	private ResourceBundle resourceBundle;
	private FavoritesView view;

	@Override
	public void actionPerformed(ActionEvent _ae) {

		// Commands are compared with the view's constants by string equality; an unknown command
		// matches no branch and nothing happens.
		if (_ae.getActionCommand().equals(FavoritesView.DRUPAL_COMMAND)) {
			try {
				Desktop.getDesktop().browse(new URI(getResourceBundle().getString("FavoritesController_drupal_url")));
			} catch (Exception _e) {
				// Any failure, such as a malformed URI, a missing bundle key or a desktop without
				// browse support, is only logged, never shown or rethrown.
				getLogger().error(_e.getMessage(), _e);
			}
        } else if (_ae.getActionCommand().equals(FavoritesView.MOODLE_COMMAND)) {
			try {
				Desktop.getDesktop().browse(new URI(getResourceBundle().getString("FavoritesController_moodle_url")));
			} catch (Exception _e) {
				getLogger().error(_e.getMessage(), _e);
			}
        } else if (_ae.getActionCommand().equals(FavoritesView.ZARAFA_COMMAND)) {
			try {
				Desktop.getDesktop().browse(new URI(getResourceBundle().getString("FavoritesController_zarafa_url")));
			} catch (Exception _e) {
				getLogger().error(_e.getMessage(), _e);
			}
		}
	}

	public Logger getLogger() {

		if (logger == null) {
			logger = LoggerFactory.getLogger(getClass());
		}
		return logger;
	}

	public ResourceBundle getResourceBundle() {

		if (resourceBundle == null) {
			resourceBundle = ResourceBundles.getResourceBundle(getClass());
		}
		return resourceBundle;
	}

	public FavoritesView getView() {

		if (view == null) {
			// Passing this controller lets every button action in the view forward its event to
			// actionPerformed; the view is not opaque, so its parent's background shows through.
			view = new FavoritesView(this);
			view.setOpaque(false);
		}
		return view;
	}
}
