/*
 * Builds a panel of three rows of hyperlink-style buttons, with one icon button and one text
 * button for each favorite site. Each button wraps its own Action, created on first use. The
 * Action tags its events with a command string shared by both buttons of its row and forwards them
 * to the listener given at construction. A click on either button in a row therefore reaches that
 * listener with the same command. Labels and icon names come from this class's resource bundle,
 * which is also loaded on first use. The constructor builds the layout at once, so every getter
 * runs while the object is still being constructed.
 */
package de.norrotor.ldcd.ui.favorites;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.swing.JideButton;

import de.norrotor.ldcd.ui.common.Icons;
import de.norrotor.ldcd.utils.ResourceBundles;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPanel;

class FavoritesView extends JPanel {

	private static final long serialVersionUID = 4640687880781261537L;

	/**
	 * Each command is the fully qualified class name plus a suffix; the controller compares
	 * against these constants, so only the constant a row uses matters, not its suffix.
	 */
	static final String DRUPAL_COMMAND = FavoritesView.class.getName() + ".zarafa";
	static final String MOODLE_COMMAND = FavoritesView.class.getName() + ".moodle";
	static final String ZARAFA_COMMAND = FavoritesView.class.getName() + ".drupal";
	/**
	 * Receives the events from all six buttons; the actions read it only when an event fires.
	 */
	private final ActionListener actionListener;
	private Action drupalIconAction;
	private JideButton drupalIconButton;
	private Action drupalTextAction;
	private JideButton drupalTextButton;
	private Action moodleIconAction;
	private JideButton moodleIconButton;
	private Action moodleTextAction;
	private JideButton moodleTextButton;
	private ResourceBundle resourceBundle;
	private Action zarafaIconAction;
	private JideButton zarafaIconButton;
	private Action zarafaTextAction;
	private JideButton zarafaTextButton;

	FavoritesView(ActionListener _actionListener) {

		actionListener = _actionListener;

		build();
	}

	private void build() {

		// The first column is as wide as the icon buttons need, and the second fills and takes all
		// extra width.
		String columns = "f:p, f:p:g";
		// Buttons go in rows 1, 3 and 5, and rows 2 and 4 are the standard line gap between them.
		String rows = "p, $lg, p, $lg, p";

		FormLayout layout = new FormLayout(columns, rows);
		PanelBuilder builder = new PanelBuilder(layout, this);

		CellConstraints cc = new CellConstraints();
		// Icons are centred in column 1 and titles left-aligned in column 2, with vertical
		// alignment left at the default; from the top, the rows are Moodle, Zarafa and Drupal.
		builder.add(getMoodleIconButton(), cc.rc(1, 1, CellConstraints.DEFAULT, CellConstraints.CENTER));
		builder.add(getMoodleTextButton(), cc.rc(1, 2, CellConstraints.DEFAULT, CellConstraints.LEFT));
		builder.add(getZarafaIconButton(), cc.rc(3, 1, CellConstraints.DEFAULT, CellConstraints.CENTER));
		builder.add(getZarafaTextButton(), cc.rc(3, 2, CellConstraints.DEFAULT, CellConstraints.LEFT));
		builder.add(getDrupalIconButton(), cc.rc(5, 1, CellConstraints.DEFAULT, CellConstraints.CENTER));
		builder.add(getDrupalTextButton(), cc.rc(5, 2, CellConstraints.DEFAULT, CellConstraints.LEFT));
	}

	ActionListener getActionListener() {

		return actionListener;
	}

	/**
	 * Passes its event on unchanged; a button built from this action takes ACTION_COMMAND_KEY as
	 * its own action command, which is how the listener tells the rows apart.
	 */
	Action getDrupalIconAction() {

		if (drupalIconAction == null) {
			drupalIconAction = new AbstractAction() {

				// AbstractAction is Serializable, so each anonymous action declares its own serial
				// version.
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent _ae) {

					getActionListener().actionPerformed(_ae);
				}
			};
			drupalIconAction.putValue(AbstractAction.ACTION_COMMAND_KEY, DRUPAL_COMMAND);
			// A missing bundle key throws MissingResourceException out of this getter, and so out
			// of the constructor through build.
			Icon icon = Icons.getIcon(getClass(), getResourceBundle().getString("FavoritesView_drupal_small_icon"));
			drupalIconAction.putValue(AbstractAction.SMALL_ICON, icon);
		}
		return drupalIconAction;
	}

	JideButton getDrupalIconButton() {

		if (drupalIconButton == null) {
			drupalIconButton = new JideButton(getDrupalIconAction());
			// Gives the button JIDE's hyperlink look instead of a normal raised button.
			drupalIconButton.setButtonStyle(JideButton.HYPERLINK_STYLE);
		}
		return drupalIconButton;
	}

	Action getDrupalTextAction() {

		if (drupalTextAction == null) {
			drupalTextAction = new AbstractAction() {

				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent _ae) {

					getActionListener().actionPerformed(_ae);
				}
			};
			drupalTextAction.putValue(AbstractAction.ACTION_COMMAND_KEY, DRUPAL_COMMAND);
			// NAME becomes the button's visible text, so the text buttons show the localized
			// title.
			drupalTextAction.putValue(AbstractAction.NAME, getResourceBundle().getString("FavoritesView_drupal_title"));
		}
		return drupalTextAction;
	}

	JideButton getDrupalTextButton() {

		if (drupalTextButton == null) {
			drupalTextButton = new JideButton(getDrupalTextAction());
			drupalTextButton.setButtonStyle(JideButton.HYPERLINK_STYLE);
		}
		return drupalTextButton;
	}

	/**
	 * Built the same way as the Drupal icon action, with the Moodle command and icon key.
	 */
	Action getMoodleIconAction() {

		if (moodleIconAction == null) {
			moodleIconAction = new AbstractAction() {

				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent _ae) {

					getActionListener().actionPerformed(_ae);
				}
			};
			moodleIconAction.putValue(AbstractAction.ACTION_COMMAND_KEY, MOODLE_COMMAND);
			Icon icon = Icons.getIcon(getClass(), getResourceBundle().getString("FavoritesView_moodle_small_icon"));
			moodleIconAction.putValue(AbstractAction.SMALL_ICON, icon);
		}
		return moodleIconAction;
	}

	JideButton getMoodleIconButton() {

		if (moodleIconButton == null) {
			moodleIconButton = new JideButton(getMoodleIconAction());
			moodleIconButton.setButtonStyle(JideButton.HYPERLINK_STYLE);
		}
		return moodleIconButton;
	}

	Action getMoodleTextAction() {

		if (moodleTextAction == null) {
			moodleTextAction = new AbstractAction() {

				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent _ae) {

					getActionListener().actionPerformed(_ae);
				}
			};
			moodleTextAction.putValue(AbstractAction.ACTION_COMMAND_KEY, MOODLE_COMMAND);
			moodleTextAction.putValue(AbstractAction.NAME, getResourceBundle().getString("FavoritesView_moodle_title"));
		}
		return moodleTextAction;
	}

	JideButton getMoodleTextButton() {

		if (moodleTextButton == null) {
			moodleTextButton = new JideButton(getMoodleTextAction());
			moodleTextButton.setButtonStyle(JideButton.HYPERLINK_STYLE);
		}
		return moodleTextButton;
	}

	/**
	 * Loaded on the first label or icon lookup during build and then reused by every later getter.
	 */
	public ResourceBundle getResourceBundle() {

		if (resourceBundle == null) {
			resourceBundle = ResourceBundles.getResourceBundle(getClass());
		}
		return resourceBundle;
	}

	Action getZarafaIconAction() {

		if (zarafaIconAction == null) {
			zarafaIconAction = new AbstractAction() {

				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent _ae) {

					getActionListener().actionPerformed(_ae);
				}
			};
			zarafaIconAction.putValue(AbstractAction.ACTION_COMMAND_KEY, ZARAFA_COMMAND);
			Icon icon = Icons.getIcon(getClass(), getResourceBundle().getString("FavoritesView_zarafa_small_icon"));
			zarafaIconAction.putValue(AbstractAction.SMALL_ICON, icon);
		}
		return zarafaIconAction;
	}

	JideButton getZarafaIconButton() {

		if (zarafaIconButton == null) {
			zarafaIconButton = new JideButton(getZarafaIconAction());
			zarafaIconButton.setButtonStyle(JideButton.HYPERLINK_STYLE);
		}
		return zarafaIconButton;
	}

	/**
	 * The Zarafa text action follows the same pattern, so both Zarafa buttons send ZARAFA_COMMAND.
	 */
	Action getZarafaTextAction() {

		if (zarafaTextAction == null) {
			zarafaTextAction = new AbstractAction() {

				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent _ae) {

					getActionListener().actionPerformed(_ae);
				}
			};
			zarafaTextAction.putValue(AbstractAction.ACTION_COMMAND_KEY, ZARAFA_COMMAND);
			zarafaTextAction.putValue(AbstractAction.NAME, getResourceBundle().getString("FavoritesView_zarafa_title"));
		}
		return zarafaTextAction;
	}

	JideButton getZarafaTextButton() {

		if (zarafaTextButton == null) {
			zarafaTextButton = new JideButton(getZarafaTextAction());
			zarafaTextButton.setButtonStyle(JideButton.HYPERLINK_STYLE);
		}
		return zarafaTextButton;
	}
}
