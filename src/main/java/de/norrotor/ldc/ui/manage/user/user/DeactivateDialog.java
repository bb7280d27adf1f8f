/*
 * Shows a one-checkbox dialog that edits the accountDisabled property of a Password bean.
 * createInstance picks the owner window from an event. doInitialize creates the checkbox,
 * buildContent places it above the OK/Cancel bar, and doBind links it to the adapter's buffered
 * accountDisabled value.
 */
package de.norrotor.ldc.ui.manage.user.user;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uifextras.panel.HeaderPanel;

import de.norrotor.ldc.domain.Password;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.dialog.AbstractPersistentBeanDialog;
import de.norrotor.ldc.utils.UiUtils;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.EventObject;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class DeactivateDialog extends AbstractPersistentBeanDialog<Password>
{
	private static final long serialVersionUID = -4676823549885447905L;

	/**
	 * Finds the window behind the event. A Dialog or Frame owner chooses the matching constructor,
	 * and any other result creates an unowned dialog. The (Frame) cast on null resolves the choice
	 * between the two private constructors.
	 */
	public static DeactivateDialog createInstance(EventObject _eo, Password _password)
	{
		DeactivateDialog instance = null;

		Window owner = UiUtils.findWindow(_eo);
		if (owner instanceof Dialog)
			instance = new DeactivateDialog((Dialog) owner, _password);
		else if (owner instanceof Frame)
			instance = new DeactivateDialog((Frame) owner, _password);
		else
			instance = new DeactivateDialog((Frame) null, _password);
		return instance;
	}

	private DeactivateDialog(Dialog _owner, Password _password)
	{
		super(_owner, _password);
	}

	private DeactivateDialog(Frame _owner, Password _password)
	{
		super(_owner, _password);
	}

	/**
	 * The checkbox to deactivate the user account.
	 */
	private JCheckBox checkAccountDisabled;

	/**
	 * {@inheritDoc}
	 */
	protected JComponent buildContent()
	{
		// A single filling column. Row 1 grows and centres the checkbox vertically, the $pg gap is
		// resolved through UiUtils.LAYOUT_MAP, and row 3 holds the OK/Cancel buttons.
		final String columns = "f:p:g";
		final String rows = "p:g, " + "$pg, " + "p";
		FormLayout lay = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
		PanelBuilder build = new PanelBuilder(lay);
		CellConstraints cc = new CellConstraints();
		build.add(checkAccountDisabled, cc.rc(1, 1, CellConstraints.CENTER, CellConstraints.DEFAULT));

		build.add(buildButtonBarWithOKCancel(), cc.rc(3, 1));

		return build.getPanel();
	}

	/**
	 * {@inheritDoc}
	 */
	protected JComponent buildHeader()
	{
		return new HeaderPanel(I18N.getLocalizedString("view.user.disable.title"), null, IconUtils
		        .getPNG("user_deactivate{64}"));
	}

	/**
	 * {@inheritDoc}
	 */
	protected void doBind()
	{
		// Binds the checkbox directly to the buffered accountDisabled model, with no converter in
		// between. checkAccountDisabled is only set in doInitialize, which therefore has to run
		// first.
		Bindings.bind(checkAccountDisabled, getAdapter().getBufferedModel("accountDisabled"));
	}

	/**
	 * {@inheritDoc}
	 */
	protected void doInitialize()
	{
		checkAccountDisabled = new JCheckBox(I18N.getLocalizedString("user.disabled"));
	}

	protected void resizeHook(JComponent _component)
	{
		UiUtils.SIXTEEN2NINE.resize(_component);
	}
}
