/*
 * Shows a one-checkbox dialog that edits the allowWLAN property of a WLAN bean. createInstance
 * finds the owner window from an event and calls the matching constructor. doInitialize creates
 * the checkbox, buildContent lays it out above the OK/Cancel bar, and doBind connects it to the
 * adapter's buffered allowWLAN value through an OptionToBooleanConverter.
 */
package de.norrotor.ldc.ui.manage.user.user;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uifextras.panel.HeaderPanel;

import de.norrotor.ldc.domain.WLAN;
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

public class AllowWLANDialog extends AbstractPersistentBeanDialog<WLAN>
{
	private static final long serialVersionUID = -2146203522986837929L;

	/**
	 * Resolves the window that produced the event. A Dialog or Frame owner picks the corresponding
	 * private constructor, and anything else yields an unowned dialog. The explicit (Frame) cast
	 * on null keeps the call from being ambiguous between the two constructors.
	 */
	public static AllowWLANDialog createInstance(EventObject _eo, WLAN _wlan)
	{
		AllowWLANDialog instance = null;

		Window owner = UiUtils.findWindow(_eo);
		if (owner instanceof Dialog)
			instance = new AllowWLANDialog((Dialog) owner, _wlan);
		else if (owner instanceof Frame)
			instance = new AllowWLANDialog((Frame) owner, _wlan);
		else
			instance = new AllowWLANDialog((Frame) null, _wlan);
		return instance;
	}

	private AllowWLANDialog(Dialog _owner, WLAN _wlan)
	{
		super(_owner, _wlan);
	}

	private AllowWLANDialog(Frame _owner, WLAN _wlan)
	{
		super(_owner, _wlan);
	}

	/**
	 * The checkbox to select if this user entity is allowed to connect to the WLAN.
	 */
	private JCheckBox checkAllowWLAN;

	/**
	 * {@inheritDoc}
	 */
	protected JComponent buildContent()
	{
		// One filling column. Row 1 grows and centres the checkbox vertically, the $pg gap comes
		// from UiUtils.LAYOUT_MAP, and the OK/Cancel bar sits in row 3.
		final String columns = "f:p:g";
		final String rows = "p:g, " + "$pg, " + "p";
		FormLayout lay = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
		PanelBuilder build = new PanelBuilder(lay);
		CellConstraints cc = new CellConstraints();
		build.add(checkAllowWLAN, cc.rc(1, 1, CellConstraints.CENTER, CellConstraints.DEFAULT));

		build.add(buildButtonBarWithOKCancel(), cc.rc(3, 1));

		return build.getPanel();
	}

	/**
	 * {@inheritDoc}
	 */
	protected JComponent buildHeader()
	{
		return new HeaderPanel(I18N.getLocalizedString("view.user.allowWLAN.title"), null, IconUtils
		        .getPNG("wireless{64}"));
	}

	/**
	 * {@inheritDoc}
	 */
	protected void doBind()
	{
		// The checkbox field is null until doInitialize runs, so initialization must come before
		// binding and before buildContent. The converter wraps the buffered allowWLAN model before
		// it is bound to the checkbox.
		Bindings.bind(checkAllowWLAN, new OptionToBooleanConverter(getAdapter().getBufferedModel("allowWLAN")));
	}

	/**
	 * {@inheritDoc}
	 */
	protected void doInitialize()
	{
		checkAllowWLAN = new JCheckBox(I18N.getLocalizedString("user.allowWLAN"));
	}

	protected void resizeHook(JComponent _component)
	{
		UiUtils.SIXTEEN2NINE.resize(_component);
	}
}
