/*
 * Builds the modal OK/Cancel dialog in which forward targets are entered. It has a banner with a
 * title and a subtitle formatted with the current session user's uid, and a form that holds one
 * text field list. StandardDialog calls the create methods to assemble these parts, and the
 * controller reaches the same list through getTextFieldList to fill it and read it back. The list
 * refuses duplicate entries, and it shows entries without an @ through a localized template, in
 * bold.
 */
package de.norrotor.ldcd.ui.mail_forward;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.list.StyledListCellRenderer;
import com.jidesoft.list.TextFieldList;
import com.jidesoft.swing.StyleRange;

import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldcd.ui.common.ExtTextFieldList;
import de.norrotor.ldcd.ui.common.StyledBannerPanel;
import de.norrotor.ldcd.utils.ResourceBundles;

import java.awt.Font;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.util.Formatter;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JList;

/**
 * The dialog to edit {@link de.norrotor.ldcd.domain.user.MailForward}s.
 */
class MailForwardDialog extends StandardDialog
{

	private static final long serialVersionUID = 471839136531703385L;

	private ResourceBundle resourceBundle;
	private TextFieldList textFieldList;

	/**
	 * @param _frame the frame in which to open this dialog.
	 * @throws HeadlessException if
	 *             {@link java.awt.GraphicsEnvironment#isHeadless()} returns
	 *             true
	 */
	MailForwardDialog(final Frame _frame) throws HeadlessException
	{
		// The true argument makes the dialog modal, so setVisible(true) blocks its caller until
		// the dialog closes.
		super(_frame, true);
	}

	/**
	 * @see com.jidesoft.dialog.StandardDialog#createBannerPanel()
	 */
	@Override
	public JComponent createBannerPanel()
	{
		final String title = getResourceBundle().getString(Resources.MailForwardDialog_title);
		// The subtitle template from the bundle receives the uid as its only argument.
		final String subtitle = getFormatter().format(getResourceBundle().getString(Resources.MailForwardDialog_subtitle), Session.getInstance().getThisUser().getUid())
				.toString();
		final ImageIcon icon = IconUtils.getPNG("email_forward{64}");
		return new StyledBannerPanel(title, subtitle, icon);
	}

	/**
	 * @see com.jidesoft.dialog.StandardDialog#createButtonPanel()
	 */
	@Override
	public ButtonPanel createButtonPanel()
	{
		return createOKCancelButtonPanel();
	}

	/**
	 * @see com.jidesoft.dialog.StandardDialog#createContentPanel()
	 */
	@Override
	public JComponent createContentPanel()
	{
		// There is one column and one row, each fill-aligned, at minimum size and growing, so the
		// list takes all the space inside the dialog border.
		final String columns = "f:m:g";
		final String rows = "f:m:g";
		final FormLayout layout = new FormLayout(columns, rows);
		final PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();

		final CellConstraints cc = new CellConstraints();
		builder.add(getTextFieldList(), cc.rc(1, 1));

		return builder.getPanel();
	}

	/**
	 * @return a formatter.
	 */
	public Formatter getFormatter()
	{
		// A new Formatter is made on every call, because a Formatter appends to its output and
		// reusing one would put earlier text in front of each result.
		return new Formatter();
	}

	/**
	 * @return the resource bundle.
	 */
	public ResourceBundle getResourceBundle()
	{
		if (this.resourceBundle == null)
		{
			this.resourceBundle = ResourceBundles.getResourceBundle(getClass());
		}
		return this.resourceBundle;
	}

	/**
	 * @return the text field list.
	 */
	TextFieldList getTextFieldList()
	{
		// The list is created once, so the content panel and the controller act on the same
		// component.
		if (this.textFieldList == null)
		{
			this.textFieldList = new ExtTextFieldList();
			// Duplicates are refused, so the same target cannot be entered twice.
			this.textFieldList.setAllowDuplicates(false);
			this.textFieldList.getSelectedList().setCellRenderer(new StyledListCellRenderer()
			{

				private static final long serialVersionUID = 1L;

				@Override
				protected void customizeStyledLabel(final JList list, final Object item, final int index, final boolean isSelected, final boolean hasFocus)
				{
					String value = (String) item;
					// An entry counts as local when it has no @. A bare name such as admin is
					// local and is rewritten through the template, while any value containing an @
					// is shown as typed. A null entry is not local.
					final boolean local = value != null && !value.contains("@");
					if (local)
					{
						/*
						 * Show the name of the local user to which the mail is
						 * redirected.
						 */
						final String unformatted = getResourceBundle().getString(Resources.MailForwardDialog_renderer_local_user);
						final String formatted = getFormatter().format(unformatted, value).toString();
						value = formatted;
					}

					/*
					 * Apply the default rendering.
					 */
					super.customizeStyledLabel(list, value, index, isSelected, hasFocus);

					if (local)
					{
						/*
						 * show local recipients in bold.
						 */
						setStyleRanges(new StyleRange[] { new StyleRange(Font.BOLD) });
					}
				}
			});
		}
		return this.textFieldList;
	}
}
