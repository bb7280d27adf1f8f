/*
 * Table model that maps each SsmEntry to ten columns whose localized headers are COLUMNS;
 * getValueAt picks the getter by column index. The entry list starts empty inside an
 * IndirectListModel.
 */
package de.norrotor.ldc.ui.room.ssm;

import com.jgoodies.binding.list.IndirectListModel;

import de.norrotor.ldc.domain.ssm.SsmEntry;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.table.AbstractBeanTableModel;

/**
 * Provides a table model for SSM entries.
 *
 */
public class EntryTableModel extends AbstractBeanTableModel<SsmEntry> {
    /**
     * The order must match the indices in getValueAt. For example, index 6 is the type header and
     * returns getCategory, and index 7 is the subtype header and returns getSubcategory.
     * EntryTable looks up columns by these same strings.
     */
    public static final String[] COLUMNS = {
    I18N.getLocalizedString("rpc.id"),
    I18N.getLocalizedString("rpc.tsCreated"),
    I18N.getLocalizedString("rpc.tsUpdated"),
    I18N.getLocalizedString("ssmEntry.state"),
    I18N.getLocalizedString("ssmEntry.priority"),
    I18N.getLocalizedString("ssmEntry.subject"),
    I18N.getLocalizedString("ssmEntry.type"),
    I18N.getLocalizedString("ssmEntry.subtype"),
    I18N.getLocalizedString("rpc.creatorName"),
    I18N.getLocalizedString("ssmEntry.personInCharge") };

    private static final long serialVersionUID = 1L;

    /**
     * Constructs a new table model for all SSM entries.
     */
    public EntryTableModel() {
        super(new IndirectListModel<SsmEntry>(), COLUMNS);
    }

    @Override
    protected Object getValueAt(final SsmEntry _object, final int _column) {
        switch (_column) {
        case 0:
            return _object.getId();
        case 1:
            return _object.getTsCreated();
        case 2:
            return _object.getTsUpdated();
        case 3:
            return _object.getState();
        case 4:
            return _object.getPriority();
        case 5:
            return _object.getSubject();
        case 6:
            return _object.getCategory();
        case 7:
            return _object.getSubcategory();
        case 8:
            return _object.getCreatorName();
        case 9:
            return _object.getPersonInChargeName();
        // Any index outside 0 to 9 yields null instead of throwing.
        default:
            return null;
        }
    }
}
