/*
 * Shows a one-checkbox dialog that edits the allowVPN property of a VPN bean. createInstance finds
 * the owner window from an event and calls the matching constructor. doInitialize creates the
 * checkbox, buildContent places it above the OK/Cancel button bar, and doBind ties it to the
 * adapter's buffered allowVPN value through an OptionToBooleanConverter.
 */
package de.norrotor.ldc.ui.manage.user.user;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uifextras.panel.HeaderPanel;

import de.norrotor.ldc.domain.VPN;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.converter.OptionToBooleanConverter;
import de.norrotor.ldc.ui.shared.dialog.AbstractPersistentBeanDialog;
import de.norrotor.ldc.utils.UiUtils;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.EventObject;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class AllowVPNDialog extends AbstractPersistentBeanDialog<VPN>
{
	private static final long serialVersionUID = 1295489080729461702L;

	/**
	 * Looks up the window behind the event. A Dialog or Frame owner selects the matching private
	 * constructor, and any other result gives a dialog with no owner. The (Frame) cast on null is
	 * required because a bare null would match both constructors.
	 */
	public static AllowVPNDialog createInstance(EventObject _eo, VPN _vpn)
	{
		AllowVPNDialog instance = null;

		Window owner = UiUtils.findWindow(_eo);
		if (owner instanceof Dialog)
			instance = new AllowVPNDialog((Dialog) owner, _vpn);
		else if (owner instanceof Frame)
			instance = new AllowVPNDialog((Frame) owner, _vpn);
		else
			instance = new AllowVPNDialog((Frame) null, _vpn);
		return instance;
	}

	private AllowVPNDialog(Dialog _owner, VPN _vpn)
	{
		super(_owner, _vpn);
	}

	private AllowVPNDialog(Frame _owner, VPN _vpn)
	{
		super(_owner, _vpn);
	}

	/**
	 * The checkbox to select if this user entity is allowed to connect to the VPN.
	 */
	private JCheckBox checkAllowVPN;

	/**
	 * {@inheritDoc}
	 */
	protected JComponent buildContent()
	{
		// The single column fills the width. Row 1 grows and holds the checkbox, vertically
		// centred. $pg is a layout variable resolved through UiUtils.LAYOUT_MAP, and row 3 holds
		// the buttons.
		final String columns = "f:p:g";
		final String rows = "p:g, " + "$pg, " + "p";
		FormLayout lay = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
		PanelBuilder build = new PanelBuilder(lay);
		CellConstraints cc = new CellConstraints();
		build.add(checkAllowVPN, cc.rc(1, 1, CellConstraints.CENTER, CellConstraints.DEFAULT));

		build.add(buildButtonBarWithOKCancel(), cc.rc(3, 1));

		return build.getPanel();
	}

	/**
	 * {@inheritDoc}
	 */
	protected JComponent buildHeader()
	{
		return new HeaderPanel(I18N.getLocalizedString("view.user.allowVPN.title"), null, IconUtils
		        .getPNG("vpn{64}"));
	}

	/**
	 * {@inheritDoc}
	 */
	protected void doBind()
	{
		// checkAllowVPN is only assigned in doInitialize, so that method has to run before this
		// one and before buildContent. The converter wraps the buffered allowVPN model before it
		// is bound to the checkbox.
		Bindings.bind(checkAllowVPN, new OptionToBooleanConverter(getAdapter().getBufferedModel("allowVPN")));
	}

	/**
	 * {@inheritDoc}
	 */
	protected void doInitialize()
	{
		checkAllowVPN = new JCheckBox(I18N.getLocalizedString("user.allowVPN"));
	}

	protected void resizeHook(JComponent _component)
	{
		UiUtils.SIXTEEN2NINE.resize(_component);
	}
}
