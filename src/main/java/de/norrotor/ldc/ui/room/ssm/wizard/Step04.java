/*
 * A wizard step that edits the priority and state of an SsmEntry through a JGoodies
 * PresentationModel whose buffered value models hold edits apart from the entry itself. The view
 * is built once in the constructor, and its fields create the adapter lazily. setModel later
 * points that adapter at the real entry. submit copies the buffered values into the entry with
 * triggerCommit, while cancel discards them with triggerFlush and then releases the adapter.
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
import de.norrotor.ldc.ui.shared.converter.SsmEntryStateConverter;
import de.norrotor.ldc.ui.shared.provider.SsmEntryPriorityProvider;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.ldc.wizard.model.Wizard;

import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.renderer.DefaultListRenderer;

public class Step04 extends AbstractSSMStep {

    private static final long serialVersionUID = 1L;

    private PresentationModel<SsmEntry> adapter;

    private JComboBox comboPriority;
    private JXDatePicker dateDeadline;
    private JTextField textState;

    /**
     * No model is set here, so the adapter created during buildView wraps whatever the superclass
     * holds at that moment; setModel later swaps the bean underneath the already bound fields.
     */
    public Step04(final Wizard _wizard, final Host _host) {
        super(_wizard, _host);

        setDescription(I18N.getLocalizedString("ssmwizard.step04.description"));
        setTitle(I18N.getLocalizedString("ssmwizard.step04.title"));
        setView(buildView());
    }

    /**
     * assembles the UI.
     * 
     * @return a built panel containing all required informations.
     */
    private JComponent buildView() {
        // Three columns (right-aligned label, gap, growing field) and four content rows: the
        // description spans the full width, then priority, deadline and state.
        final String columns = "r:p, $lcg, f:m:g";
        final String rows = "p, $pg, p, $lg, p, $lg, p";
        FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();

        // description
        builder.addLabel(getDescription(), cc.rcw(1, 1, 3));

        // priority
        builder.addLabel(I18N.getLocalizedString("ssmEntry.priority") + ":", cc.rc(3, 1));
        builder.add(getComboPriority(), cc.rc(3, 3));

        // deadline
        builder.addLabel(I18N.getLocalizedString("ssmEntry.deadline") + ":", cc.rc(5, 1));
        builder.add(getDateDeadline(), cc.rc(5, 3));

        // state
        builder.addLabel(I18N.getLocalizedString("ssmEntry.state") + ":", cc.rc(7, 1));
        builder.add(getTextState(), cc.rc(7, 3));

        return builder.getPanel();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void cancel() {
        // Flushing before release drops any uncommitted edits, so cancelling leaves the entry
        // untouched.
        getAdapter().triggerFlush();
        getAdapter().release();
    }

    /**
     * @return adapter - lazy init.
     */
    PresentationModel<SsmEntry> getAdapter() {
        // Every bound field shares this one adapter, so a single commit or flush covers priority
        // and state together.
        if (adapter == null) {
            adapter = new PresentationModel<SsmEntry>(getModel());
        }
        return adapter;
    }

    /**
     * @return comboPriority - lazy init.
     */
    JComboBox getComboPriority() {
        if (comboPriority == null) {
            comboPriority = new JComboBox();
            // The combo's selection is held in the buffered "priority" model, so choosing an item
            // changes the entry only after triggerCommit.
            ValueModel model = getAdapter().getBufferedModel("priority");
            SelectionInList list = new SelectionInList(SsmEntry.Priority.values(), model);
            Bindings.bind(comboPriority, list);
            // When the buffered priority is null at creation time, P1 is selected, which writes P1
            // into the buffered model.
            if (list.getSelection() == null) {
                list.setSelection(SsmEntry.Priority.P1);
            }
            comboPriority.setRenderer(new DefaultListRenderer(new SsmEntryPriorityProvider()));
        }
        return comboPriority;
    }

    JXDatePicker getDateDeadline() {
        if (dateDeadline == null) {
            // Starts at the date and time when this picker is first requested.
            dateDeadline = new JXDatePicker(new Date());
        }
        return dateDeadline;
    }

    /**
     * @return the model of this step.
     */
    @Override
    public SsmEntry getModel() {
        return (SsmEntry) super.getModel();
    }

    /**
     * @return textState - lazy init.
     */
    JTextField getTextState() {
        if (textState == null) {
            textState = new JTextField();
            // The state is shown read-only, passed through SsmEntryStateConverter from the
            // buffered "state" model.
            textState.setEditable(false);
            Bindings.bind(textState,
                new SsmEntryStateConverter(getAdapter().getBufferedModel("state")));
        }
        return textState;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setModel(final JavaBean _data) {
        // Data that is not an SsmEntry, including null, is ignored. Pending edits are flushed
        // before setBean so that values typed for the previous entry are not carried over to the
        // new one.
        if (_data instanceof SsmEntry) {
            super.setModel(_data);
            getAdapter().triggerFlush();
            getAdapter().setBean((SsmEntry) _data);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setup() {
        // The step has nothing to check, so it is always valid.
        setValid(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void submit() {
        // Writes the buffered priority and state into the entry.
        getAdapter().triggerCommit();
    }

}
