/*
 * Second step: it edits the subject and description of the entry handed over by Step01. It works
 * through a PresentationModel whose buffered models hold the typed text until submit() commits it.
 * The step is valid only while the buffered subject is non-empty. cancel() discards the buffered
 * edits and releases the adapter. submit() also copies the entry's description onto its first
 * action.
 */
package de.norrotor.ldc.ui.room.ssm.wizard;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.JavaBean;
import de.norrotor.ldc.domain.ssm.SsmEntry;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.ldc.wizard.model.Wizard;
import de.norrotor.utils.StringUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class Step02 extends AbstractSSMStep {

	private static final long serialVersionUID = 1L;

	private PresentationModel<SsmEntry> adapter;

	private JTextArea textDescription;

	private JTextField textSubject;

	public Step02(final Wizard _wizard, final Host _host) {
		super(_wizard, _host);
		setDescription(I18N.getLocalizedString("ssmwizard.step02.description"));
		setTitle(I18N.getLocalizedString("ssmwizard.step02.title"));
		// The view, and with it the adapter, is built here, which may be before Step01 supplies an
		// entry. setModel later points the adapter at the real bean.
		setView(buildView());
	}

	private JComponent buildView() {
		final String columns = "r:p, $lcg, f:m:g";
		final String rows = "p, $pg, p, $lg, f:m:g";
		final FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);

		final PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		final CellConstraints cc = new CellConstraints();

		builder.addLabel(getDescription(), cc.rcw(1, 1, 3));
		builder.addLabel(I18N.getLocalizedString("ssmEntry.subject") + ":", cc.rc(3, 1));
		builder.add(getTextSubject(), cc.rc(3, 3));
		builder.addLabel(I18N.getLocalizedString("ssmEntry.description") + ":", cc.rc(5, 1));
		builder.add(new JScrollPane(getTextDescription()), cc.rc(5, 3));

		return builder.getPanel();
	}

	@Override
	public void cancel() {
		// The flush discards uncommitted edits before release() detaches the adapter from the
		// bean.
		getAdapter().triggerFlush();
		getAdapter().release();
	}

	@SuppressWarnings("unchecked")
	PresentationModel<SsmEntry> getAdapter() {
		if (adapter == null) {
			adapter = new PresentationModel<>(getModel());
			// Validity follows the buffered subject. Clearing the field makes the step invalid,
			// and typing any text makes it valid again.
			adapter.getBufferedModel("subject").addValueChangeListener(new PropertyChangeListener() {
				@Override
				public void propertyChange(final PropertyChangeEvent _evt) {
					setValid(!StringUtils.isEmptyString((String) _evt.getNewValue()));
				}
			});
		}
		return adapter;
	}

	@Override
	public SsmEntry getModel() {
		return (SsmEntry) super.getModel();
	}

	JTextArea getTextDescription() {
		if (textDescription == null) {
			textDescription = new JTextArea();
			Bindings.bind(textDescription, getAdapter().getBufferedModel("description"));
		}
		return textDescription;
	}

	JTextField getTextSubject() {
		if (textSubject == null) {
			textSubject = new JTextField();
			Bindings.bind(textSubject, getAdapter().getBufferedModel("subject"));
		}
		return textSubject;
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setModel(final JavaBean _data) {
		if (_data instanceof SsmEntry) {
			super.setModel(_data);
			// The flush drops pending edits made for the previous entry, so they are not carried
			// over into the new bean.
			getAdapter().triggerFlush();
			getAdapter().setBean((SsmEntry) _data);
		}
	}

	@Override
	public void submit() {
		// The commit writes subject and description into the entry. The following line then
		// expects the entry to have at least one action, since get(0) fails on an empty list.
		getAdapter().triggerCommit();
		getModel().getActions().getBeans().get(0).setDescription(getModel().getDescription());
	}

}
