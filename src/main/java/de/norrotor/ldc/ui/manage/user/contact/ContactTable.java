/*
 * Shows contacts in a bean table whose columns are identified by localized header labels. The
 * nested Model ties each position in COLUMNS to one Contact getter by index in getValueAt. The
 * outer table then picks its visible columns and default sort column by those same header strings.
 * Each class has a no-argument constructor and one taking a ContactRepository, which is passed on
 * to the model base class. Business and private address headers share their localized keys and
 * differ only by a localized prefix.
 */
package de.norrotor.ldc.ui.manage.user.contact;

import de.norrotor.ldc.domain.Contact;
import de.norrotor.ldc.domain.repository.ContactRepository;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.table.AbstractBeanRepositoryTableModel;
import de.norrotor.ldc.ui.shared.table.AbstractBeanTable;

public class ContactTable extends AbstractBeanTable<Contact> {

	/**
	 * inner class Model.
	 */
	private static class Model extends AbstractBeanRepositoryTableModel<Contact> {
		/**
		 * Each prefix ends in a space, so a header reads as the prefix word, a space, then the
		 * field label. Static initializers run in textual order, so these fields must stay above
		 * the static block below; if moved after it, the concatenation would see null and headers
		 * would start with the text null.
		 */
		private static final String _PREFIX_BUSINESS = I18N.getLocalizedString("contact.business") + " ";
		private static final String _PREFIX_PRIVATE = I18N.getLocalizedString("contact.private") + " ";
		/**
		 * Position in this array is the column index that getValueAt switches on, so inserting or
		 * moving a header shifts every later case. For example, index 12 is the business street
		 * name header and case 12 reads getBusinessStreetName. The array holds 30 headers, indices
		 * 0 to 29.
		 */
		private static final String[] COLUMNS; static {
			COLUMNS = new String[] {
				I18N.getLocalizedString("rpc.id"),
				I18N.getLocalizedString("contact.title"),
				I18N.getLocalizedString("contact.givenName"),
				I18N.getLocalizedString("contact.surname"),
				I18N.getLocalizedString("contact.gender"),
				I18N.getLocalizedString("contact.displayName"),
				I18N.getLocalizedString("contact.organization"),
				I18N.getLocalizedString("contact.department"),
				_PREFIX_BUSINESS + I18N.getLocalizedString("contact.address_country"),
				_PREFIX_BUSINESS + I18N.getLocalizedString("contact.address_state"),
				_PREFIX_BUSINESS + I18N.getLocalizedString("contact.address_city"),
				_PREFIX_BUSINESS + I18N.getLocalizedString("contact.address_postalCode"),
				_PREFIX_BUSINESS + I18N.getLocalizedString("contact.address_streetName"),
				_PREFIX_BUSINESS + I18N.getLocalizedString("contact.address_streetNumber"),
				_PREFIX_BUSINESS + I18N.getLocalizedString("contact.address_phone"),
				_PREFIX_BUSINESS + I18N.getLocalizedString("contact.address_fax"),
				_PREFIX_BUSINESS + I18N.getLocalizedString("contact.address_cellPhone"),
				_PREFIX_BUSINESS + I18N.getLocalizedString("contact.address_email"),
				_PREFIX_BUSINESS + I18N.getLocalizedString("contact.address_website"),
				_PREFIX_PRIVATE + I18N.getLocalizedString("contact.address_country"),
				_PREFIX_PRIVATE + I18N.getLocalizedString("contact.address_state"),
				_PREFIX_PRIVATE + I18N.getLocalizedString("contact.address_city"),
				_PREFIX_PRIVATE + I18N.getLocalizedString("contact.address_postalCode"),
				_PREFIX_PRIVATE + I18N.getLocalizedString("contact.address_streetName"),
				_PREFIX_PRIVATE + I18N.getLocalizedString("contact.address_streetNumber"),
				_PREFIX_PRIVATE + I18N.getLocalizedString("contact.address_phone"),
				_PREFIX_PRIVATE + I18N.getLocalizedString("contact.address_fax"),
				_PREFIX_PRIVATE + I18N.getLocalizedString("contact.address_cellPhone"),
				_PREFIX_PRIVATE + I18N.getLocalizedString("contact.address_email"),
				_PREFIX_PRIVATE + I18N.getLocalizedString("contact.address_website")
			};
		}

		/**
		 * serialVersionUID.
		 */
		private static final long serialVersionUID = 1L;

		/**
		 * constructor.
		 */
		Model() {
			// Hands the shared header array to the base model without a repository.
			super(COLUMNS);
		}

		/**
		 * constructor.
		 * @param _repository
		 */
		Model(ContactRepository _repository) {
			// Same headers, with the given repository passed to the base model as well.
			super(_repository, COLUMNS);
		}

		/**
		 * Maps a column index to one Contact property. An index with no matching case leaves ret
		 * null, so such a cell value is null rather than an exception.
		 */
		@Override
		protected Object getValueAt(Contact _bean, int _columnIndex) {
			Object ret = null;
			switch (_columnIndex) {
			case 0: ret = _bean.getId(); break;
			case 1: ret = _bean.getCommonTitle(); break;
			case 2: ret = _bean.getCommonGivenName(); break;
			case 3: ret = _bean.getCommonSurname(); break;
			case 4: ret = _bean.getCommonGender(); break;
			case 5: ret = _bean.getCommonDisplayName(); break;
			case 6: ret = _bean.getBusinessOrganization(); break;
			case 7: ret = _bean.getBusinessDepartment(); break;
			case 8: ret = _bean.getBusinessCountry(); break;
			case 9: ret = _bean.getBusinessState(); break;
			case 10: ret = _bean.getBusinessCity(); break;
			case 11: ret = _bean.getBusinessPostalCode(); break;
			case 12: ret = _bean.getBusinessStreetName(); break;
			case 13: ret = _bean.getBusinessStreetNumber(); break;
			case 14: ret = _bean.getBusinessPhone(); break;
			case 15: ret = _bean.getBusinessFax(); break;
			case 16: ret = _bean.getBusinessCellPhone(); break;
			case 17: ret = _bean.getBusinessEmail(); break;
			case 18: ret = _bean.getBusinessWebsite(); break;
			case 19: ret = _bean.getPrivateCountry(); break;
			case 20: ret = _bean.getPrivateState(); break;
			case 21: ret = _bean.getPrivateCity(); break;
			case 22: ret = _bean.getPrivatePostalCode(); break;
			case 23: ret = _bean.getPrivateStreetName(); break;
			case 24: ret = _bean.getPrivateStreetNumber(); break;
			case 25: ret = _bean.getPrivatePhone(); break;
			case 26: ret = _bean.getPrivateFax(); break;
			case 27: ret = _bean.getPrivateCellPhone(); break;
			case 28: ret = _bean.getPrivateEmail(); break;
			case 29: ret = _bean.getPrivateWebsite(); break;
			case 30: ret = _bean.getName(); break;
			case 31: ret = _bean.getMemberOf(); break;
			case 32: ret = _bean.getMembers(); break;
			// Uses the creator id when present and falls back to the creator name only when the id
			// is null.
			case 33: ret = _bean.getCreatorId() == null ? _bean.getCreatorName() : _bean.getCreatorId(); break;
			default:
				// ignore
			}
			return ret;
		}
	}

	/**
	 * serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * constructor.
	 */
	public ContactTable() {
		super(new Model());
	}

	/**
	 * constructor.
	 * @param _repository
	 */
	public ContactTable(ContactRepository _repository) {
		super(new Model(_repository));
	}

	/**
	 * No custom renderers are installed here, so the base table's rendering stays unchanged.
	 */
	@Override
	protected void configureRenderers() {
		// ignore
	}

	@Override
	protected void configureVisibility() {
		// Columns are matched by header text, so these strings must equal the COLUMNS entries
		// exactly. The unprefixed given name, surname and display name labels match directly,
		// whereas a business or private address label would also need its prefix.
		setColumnVisibility(true,
							I18N.getLocalizedString("contact.givenName"),
							I18N.getLocalizedString("contact.surname"),
							I18N.getLocalizedString("contact.displayName"));
	}

	@Override
	protected String getDefaultSortOrder() {
		// Sorting defaults to the id column, found by the same localized label as header 0.
		return I18N.getLocalizedString("rpc.id");
	}
}
