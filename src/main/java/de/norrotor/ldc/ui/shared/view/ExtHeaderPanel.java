package de.norrotor.ldc.ui.shared.view;

import com.jgoodies.uifextras.panel.HeaderPanel;

import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.JTextComponent;

/**
 * Extended header panel that shows its description in an HTML editor pane and falls back to the initial
 * description when the description is set to null.
 *
 */
public class ExtHeaderPanel extends HeaderPanel {

	private static final long serialVersionUID = 1L;

	private JEditorPane descriptionPane;

	/**
	 * Shown whenever setDescription receives null.
	 */
	private final String initialDescription;

	/**
	 * @param _title
	 *            title text of the header panel
	 * @param _description
	 *            description text of the header panel
	 */
	public ExtHeaderPanel(final String _title, final String _description) {
		super(_title, _description);
		this.initialDescription = _description;
	}

	/**
	 * @param _title
	 *            title text of the header panel
	 * @param _description
	 *            description text of the header panel
	 * @param _icon
	 *            icon of the header panel
	 */
	public ExtHeaderPanel(final String _title, final String _description, final Icon _icon) {
		super(_title, _description, _icon);
		this.initialDescription = _description;
	}

	/**
	 * Adds a {@link javax.swing.event.HyperlinkListener} to the description component. This method has no effect if the
	 * description pane has not been created.
	 *
	 * @param _listener
	 */
	public void addDescriptionHyperlinkListener(final HyperlinkListener _listener) {
		// The listener is dropped, not kept for a pane that is created later.
		if (descriptionPane == null) {
			return;
		}
		descriptionPane.addHyperlinkListener(_listener);
	}

	protected JTextComponent createDescriptionArea() {
		// Keeps the pane so setDescription and the hyperlink listeners can reach it. The
		// description is rendered as HTML.
		descriptionPane = new HtmlEditorPane();
		return descriptionPane;
	}

	@Override
	public void setDescription(final String newDescription) {
		final String oldDescription = this.getDescription();
		// A null description falls back to the initial description, which may itself be null.
		descriptionPane.setText((newDescription == null ? this.initialDescription : newDescription));

		// The event carries the value passed in, including null, rather than the text shown.
		firePropertyChange("description", oldDescription, newDescription);
	}
}
