/*
 * Third step: it shows the entry's category and subcategory as combos over the sorted enum values,
 * and the creator and person-in-charge names as read-only fields. All of these go through buffered
 * models of one PresentationModel. When the combos are first built, a missing category or
 * subcategory is set in the buffer to UNKNOWN or MISC. The step marks itself valid on setup, so no
 * field here blocks progress. submit() commits the buffers into the entry, and cancel() flushes
 * and releases them.
 */
package de.norrotor.ldc.ui.room.ssm.wizard;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.JavaBean;
import de.norrotor.ldc.domain.ssm.SsmEntry;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.converter.ImpersonatorConverter;
import de.norrotor.ldc.ui.shared.provider.SsmEntrySubtypeProvider;
import de.norrotor.ldc.ui.shared.provider.SsmEntryTypeProvider;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.ldc.wizard.model.Wizard;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.jdesktop.swingx.renderer.DefaultListRenderer;

public class Step03 extends AbstractSSMStep {

	private static final long serialVersionUID = 1L;

	private PresentationModel<SsmEntry> adapter;

	private JComboBox comboCategory;

	private JComboBox comboSubcategory;

	private SelectionInList<SsmEntry.Category> silCategory;

	private SelectionInList<SsmEntry.Subcategory> silSubcategory;

	private JTextField textCreatorName;

	private JTextField textPersonInChargeName;

	public Step03(final Wizard _wizard, final Host _host) {
		super(_wizard, _host);
		setDescription(I18N.getLocalizedString("ssmwizard.step03.description"));
		setTitle(I18N.getLocalizedString("ssmwizard.step03.title"));
		// The view and adapter are built here, possibly before any entry is set, so the defaulting
		// in the combo getters runs against that initial state.
		setView(buildView());
	}

	private JComponent buildView() {
		final String columns = "r:p, $lcg, f:m:g";
		final String rows = "p, $pg, p, $lg, p, $lg, p, $lg, p";
		final FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);

		final PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();
		final CellConstraints cc = new CellConstraints();

		builder.addLabel(getDescription(), cc.rcw(1, 1, 3));
		builder.addLabel(I18N.getLocalizedString("ssmEntry.type") + ":", cc.rc(3, 1));
		builder.add(getComboCategory(), cc.rc(3, 3));
		builder.addLabel(I18N.getLocalizedString("ssmEntry.subtype") + ":", cc.rc(5, 1));
		builder.add(getComboSubcategory(), cc.rc(5, 3));
		builder.addLabel(I18N.getLocalizedString("ssmEntry.creator") + ":", cc.rc(7, 1));
		builder.add(getTextCreatorName(), cc.rc(7, 3));
		builder.addLabel(I18N.getLocalizedString("ssmEntry.personInCharge") + ":", cc.rc(9, 1));
		builder.add(getTextPersonInChargeName(), cc.rc(9, 3));

		return builder.getPanel();
	}

	@Override
	public void cancel() {
		// The flush discards buffered combo choices before release() detaches the adapter from the
		// bean.
		getAdapter().triggerFlush();
		getAdapter().release();
	}

	@SuppressWarnings("unchecked")
	PresentationModel<SsmEntry> getAdapter() {
		if (adapter == null) {
			adapter = new PresentationModel<>(getModel());
		}
		return adapter;
	}

	JComboBox getComboCategory() {
		if (comboCategory == null) {
			comboCategory = new JComboBox();
			Bindings.bind(comboCategory, getSilCategory());
			// This check runs only once, when the combo is created during construction. Later
			// setModel calls reload the buffers from the new bean and do not repeat it.
			if (getSilCategory().getSelection() == null) {
				getAdapter().setBufferedValue("category", SsmEntry.Category.UNKNOWN);
			}
			comboCategory.setRenderer(new DefaultListRenderer(new SsmEntryTypeProvider()));
		}
		return comboCategory;
	}

	JComboBox getComboSubcategory() {
		if (comboSubcategory == null) {
			comboSubcategory = new JComboBox();
			Bindings.bind(comboSubcategory, getSilSubcategory());
			// Same one-time defaulting as for the category, here using MISC.
			if (getSilSubcategory().getSelection() == null) {
				getAdapter().setBufferedValue("subcategory", SsmEntry.Subcategory.MISC);
			}
			comboSubcategory.setRenderer(new DefaultListRenderer(new SsmEntrySubtypeProvider()));
		}
		return comboSubcategory;
	}

	@Override
	public SsmEntry getModel() {
		return (SsmEntry) super.getModel();
	}

	SelectionInList<SsmEntry.Category> getSilCategory() {
		if (silCategory == null) {
			final ValueModel model = getAdapter().getBufferedModel("category");
			// The selection lives in the buffered "category" model. A combo choice changes only
			// the buffer, and the bean changes when submit() commits.
			silCategory = new SelectionInList<>(SsmEntry.Category.sortedValues(), model);
		}
		return silCategory;
	}

	SelectionInList<SsmEntry.Subcategory> getSilSubcategory() {
		if (silSubcategory == null) {
			final ValueModel model = getAdapter().getBufferedModel("subcategory");
			// Same pattern as the category, over the sorted subcategory values and the buffered
			// "subcategory" model.
			silSubcategory = new SelectionInList<>(SsmEntry.Subcategory.sortedValues(), model);
		}
		return silSubcategory;
	}

	JTextField getTextCreatorName() {
		if (textCreatorName == null) {
			textCreatorName = new JTextField();
			textCreatorName.setEditable(false);
			// The name is shown through ImpersonatorConverter and the field is not editable, so
			// this value is display only.
			Bindings.bind(textCreatorName, new ImpersonatorConverter(getAdapter().getBufferedModel("creatorName")));
		}
		return textCreatorName;
	}

	JTextField getTextPersonInChargeName() {
		if (textPersonInChargeName == null) {
			textPersonInChargeName = new JTextField();
			textPersonInChargeName.setEditable(false);
			// Same read-only display as the creator name, for the buffered "personInChargeName"
			// model.
			Bindings.bind(textPersonInChargeName, new ImpersonatorConverter(getAdapter().getBufferedModel("personInChargeName")));
		}
		return textPersonInChargeName;
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setModel(final JavaBean _data) {
		if (_data instanceof SsmEntry) {
			super.setModel(_data);
			// The flush before setBean drops pending combo choices made for the previous entry.
			getAdapter().triggerFlush();
			getAdapter().setBean((SsmEntry) _data);
		}
	}

	@Override
	public void setup() {
		// No input here can make the step invalid, so it becomes valid as soon as it is set up.
		setValid(true);
	}

	@Override
	public void submit() {
		// Writes the buffered category and subcategory into the shared entry, along with any other
		// buffered values.
		getAdapter().triggerCommit();
	}

}
