/*
 * Configures a table of SsmEntry rows on top of AbstractBeanTable, which calls the configure hooks
 * below. Columns are found by their localized header text, so every key used here must be one of
 * the EntryTableModel.COLUMNS entries. Comparators, per-column renderers, hidden columns and the
 * initial sort by creation time are all set up through that lookup.
 */
package de.norrotor.ldc.ui.room.ssm;

import de.norrotor.ldc.domain.comparator.LongComparator;
import de.norrotor.ldc.domain.ssm.SsmEntry;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.provider.DateProvider;
import de.norrotor.ldc.ui.shared.provider.ImpersonatorProvider;
import de.norrotor.ldc.ui.shared.provider.SsmEntryPriorityProvider;
import de.norrotor.ldc.ui.shared.provider.SsmEntryStateProvider;
import de.norrotor.ldc.ui.shared.provider.SsmEntrySubtypeProvider;
import de.norrotor.ldc.ui.shared.provider.SsmEntryTypeProvider;
import de.norrotor.ldc.ui.shared.table.AbstractBeanTable;
import de.norrotor.ldc.ui.shared.table.AbstractBeanTableModel;
import de.norrotor.ldc.utils.FormatUtils;

/**
 * Provides visualization of all messages in a table.
 *
 */
public class EntryTable extends AbstractBeanTable<SsmEntry> {
    private static final long serialVersionUID = 1L;

    /**
     * Constructs a new table with UI elements to visualize all messages in a table.
     *
     * @param _model
     *            the SSM entry table model to use for this table.
     */
    public EntryTable(final AbstractBeanTableModel<SsmEntry> _model) {
        super(_model);
    }

    /**
     * Configures the comparators for the columns.
     */
    @Override
    protected void configureComparators() {
        // Both timestamps use LongComparator, so sorting follows the numeric value rather than the
        // rendered date text.
        getColumnExt(I18N.getLocalizedString("rpc.tsCreated")).setComparator(new LongComparator());
        getColumnExt(I18N.getLocalizedString("rpc.tsUpdated")).setComparator(new LongComparator());
    }

    @Override
    protected void configureMisc() {
        // A single toggle sorts by creation time when the table is set up; getDefaultSortOrder
        // names the same column.
        toggleSortOrder(I18N.getLocalizedString("rpc.tsCreated"));
    }

    /**
     * Configure the renderers for the columns.
     */
    @Override
    protected void configureRenderers() {
        // Creator and person in charge share ImpersonatorProvider, and both timestamp columns are
        // rendered with the same FormatUtils.yyyy_MM_dd DateProvider.
        setProvider(this, I18N.getLocalizedString("rpc.creatorName"), new ImpersonatorProvider());
        setProvider(this, I18N.getLocalizedString("rpc.tsCreated"), new DateProvider(FormatUtils.yyyy_MM_dd));
        setProvider(this, I18N.getLocalizedString("rpc.tsUpdated"), new DateProvider(FormatUtils.yyyy_MM_dd));
        setProvider(this, I18N.getLocalizedString("ssmEntry.personInCharge"), new ImpersonatorProvider());
        setProvider(this, I18N.getLocalizedString("ssmEntry.priority"), new SsmEntryPriorityProvider());
        setProvider(this, I18N.getLocalizedString("ssmEntry.state"), new SsmEntryStateProvider());
        setProvider(this, I18N.getLocalizedString("ssmEntry.subtype"), new SsmEntrySubtypeProvider());
        setProvider(this, I18N.getLocalizedString("ssmEntry.type"), new SsmEntryTypeProvider());
    }

    /**
     * Configure the visibility of columns.
     */
    @Override
    protected void configureVisibility() {
        // The id and update time stay in the model, and the update time keeps its comparator, but
        // both columns are hidden.
        setColumnVisibility(false, I18N.getLocalizedString("rpc.id"), I18N.getLocalizedString("rpc.tsUpdated"));
    }

    @Override
    protected String getDefaultSortOrder() {
        return I18N.getLocalizedString("rpc.tsCreated");
    }
}
