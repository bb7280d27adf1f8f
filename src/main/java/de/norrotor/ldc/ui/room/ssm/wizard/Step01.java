/*
 * First wizard step: it lists the SSM entry templates for the host's object subtype in a
 * single-selection list bound to Model.selection. The step is valid only while a template is
 * selected. setup() appends steps 02 to 05 to the wizard. submit() passes the selection through
 * SsmFactory.createEntry and hands the one resulting entry to steps 02 to 05, so they all edit the
 * same instance. Each later step is created lazily and reused on repeated setup/submit calls.
 */
package de.norrotor.ldc.ui.room.ssm.wizard;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.beans.BeanAdapter;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import de.norrotor.ldc.domain.AbstractBean;
import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.JavaBean;
import de.norrotor.ldc.domain.ssm.SsmEntry;
import de.norrotor.ldc.domain.ssm.SsmFactory;
import de.norrotor.ldc.domain.ssm.SsmTemplates;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.provider.SsmEntryProvider;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.ldc.wizard.model.Wizard;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.jdesktop.swingx.renderer.DefaultListRenderer;

public class Step01 extends AbstractSSMStep {

	/**
	 * Bean that holds the chosen template and fires a "selection" property change whenever it is
	 * set.
	 */
	public static class Model extends AbstractBean {

		public static final String PROPERTYNAME_SELECTION = "selection";

		private static final long serialVersionUID = 1L;

		private SsmEntry selection;

		public SsmEntry getSelection() {
			return selection;
		}

		public void setSelection(final SsmEntry _ssmEntry) {
			// The old value is kept before being overwritten so that the event carries both the
			// old and the new selection.
			final SsmEntry selection = this.selection;
			this.selection = _ssmEntry;
			firePropertyChange(PROPERTYNAME_SELECTION, selection, _ssmEntry);
		}

	}

	private static final long serialVersionUID = 1L;

	private BeanAdapter<Model> adapter;

	private JList listTemplate;

	private Step02 step02;

	private Step03 step03;

	private Step04 step04;

	private Step05 step05;

	private SsmEntry[] templates;

	public Step01(final Wizard _wizard, final Host _host) {
		super(_wizard, _host);
		setDescription(I18N.getLocalizedString("ssmwizard.step01.description"));
		// The model must be set before buildView(). Building the list creates the BeanAdapter from
		// getModel(), which would otherwise not yet hold the Model.
		setModel(buildModel());
		setTitle(I18N.getLocalizedString("ssmwizard.step01.title"));
		setView(buildView());
	}

	private JavaBean buildModel() {
		final Model model = new Model();
		model.addPropertyChangeListener(Model.PROPERTYNAME_SELECTION, new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent _evt) {
				// Deselecting fires null, which makes the step invalid again.
				setValid(_evt.getNewValue() != null);
			}
		});
		return model;
	}

	private JComponent buildView() {
		final String columns = "f:m:g";
		final String rows = "p, $pg, f:m:g";
		final FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);

		final PanelBuilder builder = new PanelBuilder(layout);
		builder.setDefaultDialogBorder();

		final CellConstraints cc = new CellConstraints();
		builder.addLabel(getDescription(), cc.rc(1, 1));
		builder.add(new JScrollPane(getListTemplate()), cc.rc(3, 1));
		return builder.getPanel();
	}

	@Override
	public void cancel() {
		clear();
	}

	private void clear() {
		// Removes steps 02 to 04 from the wizard. The getters create any step that was never
		// built.
		getWizard().removeSteps(getStep02(), getStep03(), getStep04());
	}

	BeanAdapter<Model> getAdapter() {
		if (adapter == null) {
			// The second argument, true, makes the adapter observe the bean, so changes to
			// Model.selection reach the list.
			adapter = new BeanAdapter<>(getModel(), true);
		}
		return adapter;
	}

	JList getListTemplate() {
		if (listTemplate == null) {
			listTemplate = new JList();
			listTemplate.setCellRenderer(new DefaultListRenderer(new SsmEntryProvider()));
			listTemplate.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			// The items are read once, while the constructor builds the view, and the list keeps
			// that array from then on.
			final SsmEntry[] listItems = getTemplates();
			final ValueModel selectionHolder = getAdapter().getValueModel(Model.PROPERTYNAME_SELECTION);
			// SelectionInList ties the list's selection to the model's selection property through
			// the adapter's value model. Picking an item therefore calls setSelection, which
			// updates validity.
			final SelectionInList<SsmEntry> sil = new SelectionInList<>(listItems, selectionHolder);
			Bindings.bind(listTemplate, sil);
		}
		return listTemplate;
	}

	@Override
	public Model getModel() {
		return (Model) super.getModel();
	}

	Step02 getStep02() {
		if (step02 == null) {
			step02 = new Step02(getWizard(), getHost());
		}
		return step02;
	}

	Step03 getStep03() {
		if (step03 == null) {
			step03 = new Step03(getWizard(), getHost());
		}
		return step03;
	}

	Step04 getStep04() {
		if (step04 == null) {
			step04 = new Step04(getWizard(), getHost());
		}
		return step04;
	}

	Step05 getStep05() {
		if (step05 == null) {
			step05 = new Step05(getWizard(), getHost());
		}
		return step05;
	}

	SsmEntry[] getTemplates() {
		if (templates == null) {
			// The lookup is keyed by the host's object subtype. A null result becomes an empty
			// array, which leaves the list empty and the step unable to become valid.
			templates = SsmTemplates.getEntryTemplatesAsArray(getHost().getObjectSubType());
			if (templates == null) {
				templates = new SsmEntry[0];
			}
		}
		return templates;
	}

	public void setTemplates(final SsmEntry[] _templates) {
		templates = _templates;
	}

	@Override
	public void setup() {
		// Steps are appended in order 02, 03, 04, 05, reusing existing instances.
		getWizard().addSteps(getStep02(), getStep03(), getStep04(), getStep05());
	}

	@Override
	public void submit() {
		// This relies on a non-null selection, which the validity listener requires. The same
		// entry object goes to all four steps; Step05 takes it through setEntry instead of
		// setModel.
		final SsmEntry clone = SsmFactory.createEntry(getModel().getSelection());
		getStep02().setModel(clone);
		getStep03().setModel(clone);
		getStep04().setModel(clone);
		getStep05().setEntry(clone);
	}

}
