/*
 * Lists groups in a sortable, filterable table whose columns come from a repository-backed model.
 * The nested Model maps each column index to one Group property. The overridden hooks then attach
 * comparators, renderers, visibility and the default sort by looking up columns through their
 * localized header names. The custom filter narrows rows to a fixed set of group types while
 * excluding the "computer" subtype.
 */
package de.norrotor.ldc.ui.manage.user.group;

import de.norrotor.ldc.domain.Group;
import de.norrotor.ldc.domain.comparator.DiskUsageComparator;
import de.norrotor.ldc.domain.comparator.GroupComparator;
import de.norrotor.ldc.domain.comparator.QuotaComparator;
import de.norrotor.ldc.domain.comparator.UserComparator;
import de.norrotor.ldc.domain.converter.UserConverter;
import de.norrotor.ldc.domain.repository.GroupRepository;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.manage.user.ColumnStrings;
import de.norrotor.ldc.ui.shared.provider.BooleanProvider;
import de.norrotor.ldc.ui.shared.provider.CollectionProvider;
import de.norrotor.ldc.ui.shared.provider.DiskQuotaUsageProvider;
import de.norrotor.ldc.ui.shared.provider.GroupObjectTypeProvider;
import de.norrotor.ldc.ui.shared.provider.QuotaProvider;
import de.norrotor.ldc.ui.shared.provider.UserProvider;
import de.norrotor.ldc.ui.shared.table.AbstractBeanRepositoryTableModel;
import de.norrotor.ldc.ui.shared.table.AbstractBeanTable;

import java.util.regex.Pattern;

import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.PatternFilter;

/**
 * Extended table used to display <code>Group</code> instances.
 *
 *
 */
public class GroupTable extends AbstractBeanTable<Group> {


  /**
   * Column headers come from ColumnStrings.ALL_GROUP_COLUMNS. The header at each position must
   * correspond to the case with the same index in getValueAt.
   */
  private static class Model extends AbstractBeanRepositoryTableModel<Group> {


    private static final long serialVersionUID = -8955044894861137829L;


    /**
     * No repository is given, so the rows come from whatever the base model is given later.
     */
    Model() {
      super(I18N.getLocalizedStrings(ColumnStrings.ALL_GROUP_COLUMNS));
    }


    Model(final GroupRepository _repo) {
      super(_repo, I18N.getLocalizedStrings(ColumnStrings.ALL_GROUP_COLUMNS));
    }


    /**
     * Indices 0 to 11 map to group properties, and any other index yields null. Column 3 returns
     * the members ordered by display name. Column 7 packs soft limit, hard limit and used
     * kilobytes into one int array, in that order.
     */
    @Override
    protected Object getValueAt(final Group _group, final int _column) {
      Object value = null;

      switch (_column) {
      case 0:
        value = _group.getObjectType();
        break;
      case 1:
        value = _group.getObjectSubType();
        break;
      case 2:
        value = _group.getCn();
        break;
      case 3:
        value = _group.getMember(UserComparator.DISPLAYNAME);
        break;
      case 4:
        value = _group.getOwner();
        break;
      case 5:
        value = _group.getState();
        break;
      case 6:
        value = _group.getDiskQuota();
        break;
      case 7:
        value = new int[] {_group.get_dq_kb_soft(), _group.get_dq_kb_hard(), _group.get_dq_kb_used()};
        break;
      case 8:
        value = _group.getComment();
        break;
      case 9:
        value = (_group.getCreated());
        break;
      case 10:
        value = _group.getCreationMethod();
        break;
      case 11:
        value = _group.getLastModified();
        break;
      default:
        break;
      }

      return value;
    }
  }


  private static final long serialVersionUID = -8618825346963835951L;


  /**
   * Creates a new <code>GroupTable</code> instance, th corresponding
   * <code>GroupRepository</code> is not set.
   */
  public GroupTable() {
    super(new Model());
  }


  /**
   * Creates a new <code>GroupTable</code> instance, th corresponding
   * <code>GroupRepository</code> is set to <code>_repo</code>.
   */
  public GroupTable(final GroupRepository _repo) {
    super(new Model(_repo));
  }


  @Override
  public Filter[] buildCustomFilters() {
    // Both patterns are applied with String.matches, so the whole value must match
    // case-sensitively. The flag passed to PatternFilter is not used by test.
    final String typePattern = "classgroup|coursegroup|projectgroup|rolegroup";
    final String subTypePattern = "computer";

    return new Filter[] {
        new PatternFilter(null, Pattern.CASE_INSENSITIVE, 0) {
          @Override
          public boolean test(final int _row) {
            // Columns 0 and 1 of the model are the object type and subtype, as mapped in
            // Model.getValueAt.
            final Object type = GroupTable.this.getModel().getValueAt(_row, 0);
            final Object subType = GroupTable.this.getModel().getValueAt(_row, 1);
            // A row passes only if its type is one of the four listed and its subtype is absent or
            // not exactly "computer". Example: "classgroup" with subtype "computer" is hidden,
            // "rolegroup" with a null subtype is shown, and a null type is always hidden.
            boolean result = type == null ? false : type.toString().matches(typePattern);

            result &= subType == null ? true : !subType.toString().matches(subTypePattern);

            return result;
          }
        }
    };
  }


  @Override
  protected void configureComparators() {
    // Columns are found by their localized header text, so these keys must produce the same
    // strings as the model's headers.
    getColumnExt(I18N.getLocalizedString("group.cn")).setComparator(GroupComparator.STRING_CN); //$NON-NLS-1$ //$NON-NLS-2$
    getColumnExt(I18N.getLocalizedString("user.diskquota")).setComparator(QuotaComparator.DEFAULT); //$NON-NLS-1$ //$NON-NLS-2$
    getColumnExt(I18N.getLocalizedString("user.diskquota_used")).setComparator(DiskUsageComparator.DEFAULT); //$NON-NLS-1$ //$NON-NLS-2$
  }


  @Override
  protected void configureRenderers() {
    // Members are rendered as a collection of user display names, and the state column through a
    // BooleanProvider.
    setProvider(this, I18N.getLocalizedString("group.member"), new CollectionProvider<>(UserConverter.DISPLAY_NAME)); //$NON-NLS-1$
    setProvider(this, I18N.getLocalizedString("group.owner"), new UserProvider()); //$NON-NLS-1$
    setProvider(this, I18N.getLocalizedString("group.state"), new BooleanProvider(2, false)); //$NON-NLS-1$
    setProvider(this, I18N.getLocalizedString("group.type"), new GroupObjectTypeProvider());  //$NON-NLS-1$
    setProvider(this, I18N.getLocalizedString("user.diskquota"), new QuotaProvider()); //$NON-NLS-1$
    setProvider(this, I18N.getLocalizedString("user.diskquota_used"), new DiskQuotaUsageProvider()); //$NON-NLS-1$
  }


  @Override
  protected void configureVisibility() {
    setColumnVisibility(true, ColumnStrings.VISIBLE_GROUP_COLUMNS);
  }


  @Override
  protected String getDefaultSortOrder() {
    // Rows are sorted by default by the column headed with the localized group name.
    return I18N.getLocalizedString("group.cn"); //$NON-NLS-1$
  }
}
