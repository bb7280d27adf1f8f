/*
 * Shows a dialog for editing one DiskQuota bean. createInstance picks the dialog's owner from the
 * window of the triggering event. doInitialize creates the QuotaView, doBind binds it to the
 * adapter's buffered "diskQuota" model, and buildContent places it above an OK/Cancel bar.
 * quotaDisk is null until doInitialize runs, so both doBind and buildContent depend on
 * doInitialize having run first.
 */
package de.norrotor.ldc.ui.manage.user.user;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uifextras.panel.HeaderPanel;

import de.norrotor.ldc.domain.DiskQuota;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.dialog.AbstractPersistentBeanDialog;
import de.norrotor.ldc.ui.shared.view.QuotaView;
import de.norrotor.ldc.utils.BindingUtils;
import de.norrotor.ldc.utils.UiUtils;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.EventObject;

import javax.swing.JComponent;

public final class DiskQuotaDialog extends AbstractPersistentBeanDialog<DiskQuota> {
	private static final long serialVersionUID = 3105535939787303247L;

	private QuotaView quotaDisk;

	public static DiskQuotaDialog createInstance(final EventObject _eo, final DiskQuota _quota) {
		DiskQuotaDialog instance = null;
		// The constructor is chosen by the type of the owner. Any other window type, or none at
		// all, gives a dialog with no owner; the null is cast to Frame to select the Frame
		// constructor.
		Window owner = UiUtils.findWindow(_eo);
		if (owner instanceof Dialog) {
			instance = new DiskQuotaDialog((Dialog) owner, _quota);
		} else if (owner instanceof Frame) {
			instance = new DiskQuotaDialog((Frame) owner, _quota);
		} else {
			instance = new DiskQuotaDialog((Frame) null, _quota);
		}

		return instance;
	}

	private DiskQuotaDialog(final Dialog _owner, final DiskQuota _quota) {
		super(_owner, _quota);

	}

	private DiskQuotaDialog(final Frame _owner, final DiskQuota _quota) {
		super(_owner, _quota);
	}

	protected JComponent buildContent() {
		final String columns = "p:g";
		// The three rows are the quota panel, a gap, and the button bar, which is why the buttons
		// go into row 3.
		final String rows = "p:g, $pg, p";
		FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		// The quota panel is centered horizontally within the growing column.
		builder.add(quotaDisk.getPanel(), cc.rc(1, 1, CellConstraints.CENTER, CellConstraints.DEFAULT));
		builder.add(buildButtonBarWithOKCancel(), cc.rc(3, 1));

		return builder.getPanel();
	}

	@Override
	protected JComponent buildHeader() {
		return new HeaderPanel(I18N.getLocalizedString("view.user.disk_quota.modify.title"), null, IconUtils.getPNG("disk_quota{64}"));
	}

	@Override
	protected void doBind() {
		BindingUtils.extbind(quotaDisk, getAdapter().getBufferedModel("diskQuota"));
	}

	@Override
	protected void doInitialize() {
		quotaDisk = new QuotaView();
	}

	protected void resizeHook(final JComponent _component) {
		UiUtils.SIXTEEN2NINE.resize(_component);
	}
}
