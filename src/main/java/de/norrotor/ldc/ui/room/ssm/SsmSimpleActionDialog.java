/*
 * Reuses SsmAbstractActionDialog for an SsmEntry unchanged and only supplies its own header.
 */
package de.norrotor.ldc.ui.room.ssm;

import de.norrotor.ldc.domain.ssm.SsmEntry;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.view.ExtHeaderPanel;

import java.awt.Dialog;

import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Action dialog that only adds its own header to the content of the base dialog.
 *
 */
class SsmSimpleActionDialog extends SsmAbstractActionDialog
{
	private static final long serialVersionUID = 1L;

	
	public SsmSimpleActionDialog(Dialog _owner, SsmEntry _entry)
	{
		super(_owner, _entry);
	}
	
	@Override
	protected JComponent buildHeader()
	{
		// Uses the same icon key as the entry dialog's header, with an empty description and a
		// localized title.
		final String title = I18N.getLocalizedString("SsmSimpleActionDialog.title");
		final String description = "";
		final Icon icon = IconUtils.getPNG("ssm_add_new_action{64}");
		return new ExtHeaderPanel(title, description, icon);
	}
}
