// Stand-in for JGoodies UIF, written from the console's callers (no published source used).
package com.jgoodies.uifextras.panel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

/**
 * A dialog header: a bold title over a description, with an optional icon on the right.
 */
public class HeaderPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JLabel titleLabel;
	private final JTextComponent descriptionArea;
	private String description;

	/**
	 * @param _title the title
	 * @param _description the description, may be null
	 */
	public HeaderPanel(final String _title, final String _description) {
		this(_title, _description, null);
	}

	/**
	 * @param _title the title
	 * @param _description the description, may be null
	 * @param _icon the icon, may be null
	 */
	public HeaderPanel(final String _title, final String _description, final Icon _icon) {
		super(new BorderLayout(12, 4));
		setBackground(Color.WHITE);
		setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(0, 0, 1, 0, UIManager.getColor("Separator.foreground")),
				BorderFactory.createEmptyBorder(8, 12, 8, 12)));

		titleLabel = new JLabel(_title);
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
		add(titleLabel, BorderLayout.NORTH);

		descriptionArea = createDescriptionArea();
		add(descriptionArea, BorderLayout.CENTER);

		if (_icon != null) {
			add(new JLabel(_icon), BorderLayout.EAST);
		}
		setDescription(_description);
	}

	/**
	 * Called once by the constructor, before the description is set.
	 *
	 * @return the component showing the description: a read-only, wrapping text area
	 */
	protected JTextComponent createDescriptionArea() {
		final JTextArea area = new JTextArea();
		area.setEditable(false);
		area.setFocusable(false);
		area.setOpaque(false);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		area.setFont(UIManager.getFont("Label.font"));
		return area;
	}

	/**
	 * @param _title the new title
	 */
	public void setTitle(final String _title) {
		titleLabel.setText(_title);
	}

	/**
	 * @return the description last set, may be null
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param _description the new description, may be null
	 */
	public void setDescription(final String _description) {
		final String old = description;
		description = _description;
		descriptionArea.setText(_description);
		firePropertyChange("description", old, _description);
	}
}
