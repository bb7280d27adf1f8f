/*
 * Lists users in a sortable table with one column for each user property. The nested Model turns a
 * User and a column index into a raw cell value. The table then attaches comparators, renderers,
 * visibility and the default sort by localized column title, so those titles must equal the
 * headers the model is built with. buildCustomFilters supplies a filter on the role column that
 * drops users without a role and users whose role id contains "computer".
 */
package de.norrotor.ldc.ui.manage.user.user;

import de.norrotor.ldc.domain.Group;
import de.norrotor.ldc.domain.Pykota;
import de.norrotor.ldc.domain.Role;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.comparator.DiskUsageComparator;
import de.norrotor.ldc.domain.comparator.GroupComparator;
import de.norrotor.ldc.domain.comparator.QuotaComparator;
import de.norrotor.ldc.domain.comparator.RoleComparator;
import de.norrotor.ldc.domain.converter.GroupConverter;
import de.norrotor.ldc.domain.filter.GroupFilter;
import de.norrotor.ldc.domain.repository.UserRepository;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.manage.user.ColumnStrings;
import de.norrotor.ldc.ui.shared.provider.BooleanProvider;
import de.norrotor.ldc.ui.shared.provider.CollectionProvider;
import de.norrotor.ldc.ui.shared.provider.DateProvider;
import de.norrotor.ldc.ui.shared.provider.DiskQuotaUsageProvider;
import de.norrotor.ldc.ui.shared.provider.GenderTypeProvider;
import de.norrotor.ldc.ui.shared.provider.PykotaProvider;
import de.norrotor.ldc.ui.shared.provider.QuotaProvider;
import de.norrotor.ldc.ui.shared.provider.RoleProvider;
import de.norrotor.ldc.ui.shared.provider.ZarafaEntityProvider;
import de.norrotor.ldc.ui.shared.table.AbstractBeanRepositoryTableModel;
import de.norrotor.ldc.ui.shared.table.AbstractBeanTable;
import de.norrotor.ldc.utils.FormatUtils;
import de.norrotor.utils.filter.Filters;
import de.norrotor.utils.filter.NotFilter;

import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.PatternFilter;

public class BigUserTable extends AbstractBeanTable<User>
{
	private static final long serialVersionUID = -5090701043555555238L;

	/**
	 * Column labels come from ColumnStrings.ALL_USER_COLUMS, and the case numbers in getValueAt
	 * must follow the order of those labels.
	 */
	private static class Model extends AbstractBeanRepositoryTableModel<User>
	{
		private static final long serialVersionUID = 495988103250638155L;

		/**
		 * Builds the model without a repository, whereas the other constructor hands one to the
		 * superclass.
		 */
		Model()
		{
			super(I18N.getLocalizedStrings(ColumnStrings.ALL_USER_COLUMS));
		}

		Model(UserRepository _repo)
		{
			super(_repo, I18N.getLocalizedStrings(ColumnStrings.ALL_USER_COLUMS));
		}

		/**
		 * Returns the unformatted property for columns 0 to 26, leaving display to the providers
		 * set in configureRenderers. Any other index falls through to the default and returns
		 * null.
		 */
		protected Object getValueAt(User _object, int _column)
		{
			Object value = null;
			switch (_column)
			{
				case 0:
					value = _object.getRole();
					break;
				case 1:
					value = _object.getUid();
					break;
				case 2:
					value = _object.getGivenname();
					break;
				case 3:
					value = _object.getSn();
					break;
				case 4:
					// Creates a fresh list on every call that leaves out groups matched by
					// GroupFilter.ROLE and sorts the rest with GroupComparator.CN.
					List<Group> groups = Filters.filterAsList(_object.getGroups(), new NotFilter<Group>(
							GroupFilter.ROLE));
					Collections.sort(groups, GroupComparator.CN);
					value = groups;
					break;
				case 5:
					value = _object.getBirthday();
					break;
				case 6:
					value = _object.getGender();
					break;
				case 7:
					value = _object.getInitialPassword();
					break;
				case 8:
					// The cell type depends on the limit mode. BALANCE with a balance of 12.5
					// yields the Double 12.5, and any other mode yields the mode value itself.
					value =
							Pykota.PykotaLimitBy.BALANCE.equals(_object.getPykotaLimitBy()) ? Double.valueOf(_object
									.getPykotaBalance()) : _object.getPykotaLimitBy();
					break;
				case 9:
					value = _object.getDiskQuota();
					break;
				case 10:
					// Packs soft limit, hard limit and used amount, in that order, into one int
					// array so a single cell carries all three figures.
					value =
							new int[] { _object.get_dq_kb_soft(), _object.get_dq_kb_hard(), _object.get_dq_kb_used() };
					break;
				case 11:
					value = _object.getMailQuota();
					break;
				case 12:
					value = _object.getMail();
					break;
				case 13:
					value = _object.getZarafaEntity();
					break;
				case 14:
					value = _object.getComment();
					break;
				case 15:
					value = _object.isPwdMustChange();
					break;
				case 16:
					value = _object.isPwdCannotChange();
					break;
				case 17:
					value = _object.isPwdNeverExpires();
					break;
				case 18:
					value = _object.isAccountDisabled();
					break;
				case 19:
					value = _object.isAccountAutoLocked();
					break;
				case 20:
					value = _object.getServerProfile();
					break;
				case 21:
					value = _object.getAllowVPN();
					break;
				case 22:
					value = _object.getAllowWLAN();
					break;
				case 23:
					value = _object.getCreated();
					break;
				case 24:
					value = _object.getCreationMethod();
					break;
				case 25:
					value = _object.getLastModified();
					break;
				case 26:
					value = _object.getUniqueid();
					break;
				default:
					break;
			}
			return value;
		}
	}

	public BigUserTable()
	{
		super(new Model());
	}

	public BigUserTable(UserRepository _repo)
	{
		super(new Model(_repo));
	}

	/**
	 * {@inheritDoc}
	 */
	public Filter[] buildCustomFilters()
	{
		// Matches case-insensitively against column 0, which getValueAt fills with the role.
		return new Filter[] { new PatternFilter("computer", Pattern.CASE_INSENSITIVE, 0)
		{
			// Replaces the plain text test. A row passes only when its role is not null and the
			// role id contains no match of "computer", ignoring case. For example, an id of
			// "Computers" is rejected and "teacher" is kept.
			public boolean test(int _row)
			{
				Role role = (Role) BigUserTable.this.getModel().getValueAt(_row, getColumnIndex());
				return role == null ? false : !pattern.matcher(role.getId()).find();
			}
		} };
	}

	/**
	 * {@inheritDoc}
	 */
	protected void configureComparators()
	{
		// Columns are found by localized title, so each key must name one of the model's headers.
		// Groups sort by common name, quotas and disk usage use their own comparators, and roles
		// sort by id.
		getColumnExt(I18N.getLocalizedString("user.groups")).setComparator(GroupComparator.LIST_CN);
		getColumnExt(I18N.getLocalizedString("user.diskquota")).setComparator(QuotaComparator.DEFAULT);
		getColumnExt(I18N.getLocalizedString("user.diskquota_used")).setComparator(DiskUsageComparator.DEFAULT);
		getColumnExt(I18N.getLocalizedString("user.mailquota")).setComparator(QuotaComparator.DEFAULT);
		getColumnExt(I18N.getLocalizedString("user.role")).setComparator(RoleComparator.ID);
	}

	/**
	 * {@inheritDoc}
	 */
	protected void configureRenderers()
	{
		// Each column is looked up by localized title and given a provider that formats the raw
		// value from getValueAt. For example, the account flags use BooleanProvider and the mail
		// list uses CollectionProvider.
		setProvider(this, I18N.getLocalizedString("common.created"), new DateProvider(FormatUtils.DEFAULT_DATE_TIME_FORMAT));
		setProvider(this, I18N.getLocalizedString("common.last_modified"), new DateProvider(
				FormatUtils.DEFAULT_DATE_TIME_FORMAT));
		setProvider(this, I18N.getLocalizedString("pykota"), new PykotaProvider());
		setProvider(this, I18N.getLocalizedString("user.allowVPN"), new BooleanProvider());
		setProvider(this, I18N.getLocalizedString("user.allowWLAN"), new BooleanProvider());
		setProvider(this, I18N.getLocalizedString("user.birthday"), new DateProvider(FormatUtils.DATE_FORMAT));
		setProvider(this, I18N.getLocalizedString("user.disabled"), new BooleanProvider());
		setProvider(this, I18N.getLocalizedString("user.diskquota"), new QuotaProvider());
		setProvider(this, I18N.getLocalizedString("user.diskquota_used"), new DiskQuotaUsageProvider());
		setProvider(this, I18N.getLocalizedString("user.gender"), new GenderTypeProvider());
		setProvider(this, I18N.getLocalizedString("user.groups"), new CollectionProvider<Group>(GroupConverter.CN));
		setProvider(this, I18N.getLocalizedString("user.locked"), new BooleanProvider());
		setProvider(this, I18N.getLocalizedString("user.mail"), new CollectionProvider<String>());
		setProvider(this, I18N.getLocalizedString("user.mailquota"), new QuotaProvider());
		setProvider(this, I18N.getLocalizedString("user.password_must_change"), new BooleanProvider());
		setProvider(this, I18N.getLocalizedString("user.password_never_expires"), new BooleanProvider());
		setProvider(this, I18N.getLocalizedString("user.password_not_changeable"), new BooleanProvider());
		setProvider(this, I18N.getLocalizedString("user.role"), new RoleProvider());
		setProvider(this, I18N.getLocalizedString("user.serverProfile"), new BooleanProvider());
		setProvider(this, I18N.getLocalizedString("user.zarafaEntity"), new ZarafaEntityProvider());
	}

	/**
	 * {@inheritDoc}
	 */
	protected void configureVisibility()
	{
		// Hands ColumnStrings.VISIBLE_USER_COLUMNS to setColumnVisibility with true, marking those
		// columns as visible.
		setColumnVisibility(true, ColumnStrings.VISIBLE_USER_COLUMNS);
	}

	/**
	 * {@inheritDoc}
	 */
	protected String getDefaultSortOrder()
	{
		// The initial sort column is the user id, identified by its localized title like every
		// other column lookup here.
		return I18N.getLocalizedString("user.uid");
	}
}
