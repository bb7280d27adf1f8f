/*
 * Shows a form dialog for one SsmEntry: either an entry passed in, or one built from a template
 * the first time the entry is requested. Every editor is built lazily and bound to a buffered
 * model of one shared PresentationModel. That model is tied to the dialog's trigger channel, so
 * edits reach the entry only when that channel commits. buildContent lays the editors out in a
 * FormLayout grid, and the first editor it asks for creates the adapter, which in turn creates the
 * entry and sets the created flag. Cancel and close both release the adapter and, when present,
 * the description connector.
 */
package de.norrotor.ldc.ui.room.ssm;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.beans.PropertyConnector;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uif.AbstractDialog;

import de.norrotor.ldc.domain.ssm.SsmEntry;
import de.norrotor.ldc.domain.ssm.SsmFactory;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.converter.ImpersonatorConverter;
import de.norrotor.ldc.ui.shared.provider.SsmEntryPriorityProvider;
import de.norrotor.ldc.ui.shared.provider.SsmEntryStateProvider;
import de.norrotor.ldc.ui.shared.provider.SsmEntrySubtypeProvider;
import de.norrotor.ldc.ui.shared.provider.SsmEntryTypeProvider;
import de.norrotor.ldc.ui.shared.view.ExtHeaderPanel;
import de.norrotor.ldc.utils.UiUtils;

import java.awt.Dialog;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.renderer.DefaultListRenderer;

/**
 * An AbstractDialog to create new SSM tickets. The user is able to set some
 * essential values like the type of the new entry or the description.
 */
public class SsmEntryDialog extends AbstractDialog
{
	private static final long serialVersionUID = 1L;
	
	private PresentationModel<SsmEntry> adapter;
	private JComboBox comboPriority;
	private JComboBox comboState;
	private JComboBox comboSubtype;
	private JComboBox comboType;
	/**
	 * Set only when getEntry builds the entry itself; getComboState reads it to decide whether the
	 * state choice is editable.
	 */
	private boolean created;
	private JXDatePicker dateDeadline;
	/**
	 * Non-null only for entries built by getEntry, where it links the entry's description to its
	 * first action's description.
	 */
	private PropertyConnector descriptionConnector;
	private SsmEntry entry;
	private SelectionInList<SsmEntry.Subcategory> silSubtype;
	private SelectionInList<SsmEntry.Category> silType;
	private SsmEntry template;
	private JTextField textCreatorName;
	private JTextArea textDescription;
	private JTextField textPersonInChargeName;
	private JTextField textSubject;

	
	SsmEntryDialog(Dialog _owner)
	{
		this(_owner, null);
	}
	
	
	/**
	 * A null entry makes getEntry build one from the template on first access.
	 */
	SsmEntryDialog(Dialog _owner, SsmEntry _entry)
	{
		super(_owner);
		entry = _entry;
	}
	
	
	@Override
	protected void build()
	{
		super.build();
		// Focus is requested after super.build so that the description area already sits in the
		// dialog.
		getTextDescription().requestFocusInWindow();
	}

	protected JComponent buildContent()
	{
		// Two label/field pairs side by side: right-aligned labels in columns 1 and 5, growing
		// fields in columns 3 and 7, with an unrelated gap between the pairs.
		String columns = "r:p, $lcg, f:m:g, $ug, r:p, $lcg, f:m:g";
		// Row 3 holds the description and is the only content row that grows, starting at 50dlu.
		String rows = "p, $lg, f:50dlu:g, $lg, p, $lg, p, $pg, $pg, p, $lg, p, $lg, p, $pg, p";
		FormLayout layout = new FormLayout(
				columns,
				rows,
				UiUtils.LAYOUT_MAP);
		// Both label columns share one width and both field columns share another, so the two
		// pairs line up.
		layout.setColumnGroups(new int[][] {{1, 5}, {3, 7}});
		
		PanelBuilder builder = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		// Row walks 1, 3, 5, 7, 9, 12, 14, 16; the step of three after the separator skips rows 10
		// and 11.
		int row = 1;
		
		builder.addLabel(I18N.getLocalizedString("ssmEntry.subject") + ":",
				cc.rc(row, 1));
		
		// Spans columns 3 to 7, so the subject takes the full width to the right of its label.
		builder.add(getTextSubject(),
				cc.rcw(row, 3, 5));
		
		row += 2;
		
		builder.addLabel(I18N.getLocalizedString("ssmEntry.description") + ":",
				cc.rc(row, 1));
		
		builder.add(new JScrollPane(getTextDescription()),
				cc.rcw(row, 3, 5));
		
		row += 2;
		
		builder.addLabel(I18N.getLocalizedString("ssmEntry.creator") + ":",
				cc.rc(row, 1));
		
		builder.add(getTextCreatorName(),
				cc.rc(row, 3));
		
		builder.addLabel(I18N.getLocalizedString("ssmEntry.personInCharge") + ":",
				cc.rc(row, 5));
		
		builder.add(getTextPersonInChargeName(),
				cc.rc(row, 7));
		
		row += 2;
		
		builder.addLabel(I18N.getLocalizedString("ssmEntry.type") + ":",
				cc.rc(row, 1));
		
		builder.add(getComboType(),
				cc.rc(row, 3));
		
		builder.addLabel(I18N.getLocalizedString("ssmEntry.subtype") + ":",
				cc.rc(row, 5));
		
		builder.add(getComboSubtype(),
				cc.rc(row, 7));
		
		row += 2;
		
		builder.addSeparator(I18N.getLocalizedString("SsmEntryDialog.evaluation"),
				cc.rcw(row, 1, 7));
		
		row += 3;
		
		builder.addLabel(I18N.getLocalizedString("ssmEntry.priority") + ":",
				cc.rc(row, 1));
		
		builder.add(getComboPriority(),
				cc.rc(row, 3));
		
		builder.addLabel(I18N.getLocalizedString("ssmEntry.deadline") + ":",
				cc.rc(row, 5));
		
		builder.add(getDateDeadline(),
				cc.rc(row, 7));
		
		row += 2;
		
		builder.addLabel(I18N.getLocalizedString("ssmEntry.state") + ":",
				cc.rc(row, 1));
		
		builder.add(getComboState(),
				cc.rc(row, 3));
		
		row += 2;
		
		// The OK/Cancel bar spans all seven columns in the last row, row 16.
		builder.add(this.buildButtonBarWithOKCancel(),
				cc.rcw(row, 1, 7));
		
		return builder.getPanel();
	}

	@Override
	protected JComponent buildHeader()
	{
		final String title = I18N.getLocalizedString("SsmEntryDialog.title_add");
		final String description = "";
		final Icon icon = IconUtils.getPNG("ssm_add_new_action{64}");
		return new ExtHeaderPanel(title, description, icon);
	}
	
	@Override
	public void doCancel()
	{
		// Releasing detaches the adapter from the entry; the connector exists only for entries
		// built here, hence the null check.
		getAdapter().release();
		if (getDescriptionConnector() != null) {
			getDescriptionConnector().release();
		}
		super.doCancel();
	}
	
	@Override
	public final void doClose()
	{
		// Same cleanup as doCancel, because the dialog can end through either path.
		getAdapter().release();
		if (getDescriptionConnector() != null) {
			getDescriptionConnector().release();
		}
		super.doClose();
	}
	
	PresentationModel<SsmEntry> getAdapter()
	{
		if (adapter == null) {
			// Calling getEntry here is what creates a new entry and sets created on first access;
			// buffered values wait on the trigger channel.
			adapter = new PresentationModel<SsmEntry>(getEntry(), getTriggerChannel());
		}
		return adapter;
	}
	
	JComboBox getComboPriority()
	{
		if (comboPriority == null) {
			comboPriority = new JComboBox();
			ValueModel model = getAdapter().getBufferedModel("priority");
			SelectionInList<SsmEntry.Priority> list = new SelectionInList<SsmEntry.Priority>(SsmEntry.Priority.values(), model);
			Bindings.bind(comboPriority, list);
			// A null priority on the entry shows as P1; selecting it writes P1 into the buffered
			// model, so it reaches the entry on commit.
			if (list.getSelection() == null) {
				list.setSelection(SsmEntry.Priority.P1);
			}
			comboPriority.setRenderer(new DefaultListRenderer(new SsmEntryPriorityProvider()));
		}
		return comboPriority;
	}
	
	JComboBox getComboState()
	{
		if (comboState == null) {
			comboState = new JComboBox();
			// The flag is read before this method touches the adapter; in buildContent the subject
			// field has already created the entry, so a new entry's state is fixed while an
			// existing entry's stays editable.
			comboState.setEnabled(!isCreated());
			ValueModel model = getAdapter().getBufferedModel("state");
			SelectionInList<SsmEntry.State> list = new SelectionInList<SsmEntry.State>(SsmEntry.State.sortedValues(), model);
			Bindings.bind(comboState, list);
			// A null state defaults to OPENED through the same buffered model.
			if (list.getSelection() == null) {
				list.setSelection(SsmEntry.State.OPENED);
			}
			comboState.setRenderer(new DefaultListRenderer(new SsmEntryStateProvider()));
		}
		return comboState;
	}
	
	JComboBox getComboSubtype()
	{
		if (comboSubtype == null) {
			comboSubtype = new JComboBox();
			Bindings.bind(comboSubtype, getSilSubtype());
			// Writing MISC into the buffer rather than the list still selects it, since the list's
			// selection holder is that same buffered model.
			if (getSilSubtype().getSelection() == null) {
				getAdapter().setBufferedValue("subcategory", SsmEntry.Subcategory.MISC);
			}
			comboSubtype.setRenderer(new DefaultListRenderer(new SsmEntrySubtypeProvider()));
		}
		return comboSubtype;
	}
	
	JComboBox getComboType()
	{
		if (comboType == null) {
			comboType = new JComboBox();
			Bindings.bind(comboType, getSilType());
			// Same approach as the subtype: UNKNOWN goes into the buffered category value.
			if (getSilType().getSelection() == null) {
				getAdapter().setBufferedValue("category", SsmEntry.Category.UNKNOWN);
			}
			comboType.setRenderer(new DefaultListRenderer(new SsmEntryTypeProvider()));
		}
		return comboType;
	}
	
	JXDatePicker getDateDeadline()
	{
		if (dateDeadline == null) {
			// Starts at the current date and time; unlike the other editors, it is not bound to
			// the adapter.
			dateDeadline = new JXDatePicker(new Date());
		}
		return dateDeadline;
	}
    
    PropertyConnector getDescriptionConnector()
    {
    	return descriptionConnector;
    }
	
	SsmEntry getEntry()
	{
		if (entry == null) {
			// The template must be set before this first call, since the factory reads it only
			// here.
			entry = SsmFactory.createEntry(getTemplate());
			// Keeps the entry's description and that of its first action in step; get(0) needs the
			// created entry to have at least one action.
			descriptionConnector = PropertyConnector.connect(
					entry, "description",
					entry.getActions().getBeans().get(0), "description");
			created = true;
		}
		return entry;
	}
	
	SelectionInList<SsmEntry.Subcategory> getSilSubtype()
	{
		if (silSubtype == null) {
			ValueModel model = getAdapter().getBufferedModel("subcategory");
			silSubtype = new SelectionInList<SsmEntry.Subcategory>(SsmEntry.Subcategory.sortedValues(), model);
		}
		return silSubtype;
	}
	
	SelectionInList<SsmEntry.Category> getSilType()
	{
		if (silType == null) {
			ValueModel model = getAdapter().getBufferedModel("category");
			silType = new SelectionInList<SsmEntry.Category>(SsmEntry.Category.sortedValues(), model);
		}
		return silType;
	}

	/**
	 * @see #setTemplate(SsmEntry)
	 * @return The template for the new SSM ticket
	 */
	public SsmEntry getTemplate()
	{
		return template;
	}
	
	JTextField getTextCreatorName()
	{
		if (textCreatorName == null) {
			textCreatorName = new JTextField();
			textCreatorName.setEditable(false);
			// Read-only, and shows the buffered creator name through ImpersonatorConverter.
			Bindings.bind(textCreatorName, new ImpersonatorConverter(
					getAdapter().getBufferedModel("creatorName")));
		}
		return textCreatorName;
	}
	
	JTextArea getTextDescription()
	{
		if (textDescription == null) {
			textDescription = new JTextArea();
			Bindings.bind(textDescription, getAdapter().getBufferedModel("description"));
		}
		return textDescription;
	}
	
	JTextField getTextPersonInChargeName()
	{
		if (textPersonInChargeName == null) {
			textPersonInChargeName = new JTextField();
			textPersonInChargeName.setEditable(false);
			// Same read-only, converted binding as the creator name.
			Bindings.bind(textPersonInChargeName, new ImpersonatorConverter(
					getAdapter().getBufferedModel("personInChargeName")));
		}
		return textPersonInChargeName;
	}
	
	JTextField getTextSubject()
	{
		if (textSubject == null) {
			textSubject = new JTextField();
			Bindings.bind(textSubject, getAdapter().getBufferedModel("subject"));
		}
		return textSubject;
	}
	
	boolean isCreated()
	{
		return created;
	}
	
	protected void resizeHook(JComponent _component)
	{
		UiUtils.SIXTEEN2NINE.resize(_component);
	}
	
	/**
	 * When a new SSM ticket is created, it is prefilled with the data contained in
	 * the template. This method should be called before the components of this
	 * dialog are created.
	 * @param _template The template for the new SSM ticket.
	 */
	public void setTemplate(SsmEntry _template)
	{
		// Has no effect once getEntry has built or received an entry.
		this.template = _template;
	}
}
