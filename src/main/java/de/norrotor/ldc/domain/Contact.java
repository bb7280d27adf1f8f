/*
 * Models an address book entry split into two kinds of field. The read-only server data (id, name,
 * creator, membership lists) has getters only. The editable common, business and private details
 * each have a setter. Every setter saves the old value, stores the new one and reports through
 * firePropertyChange under the field's own name. Identity rests on the id through equals and
 * hashCode.
 */
package de.norrotor.ldc.domain;

import de.norrotor.ldc.domain.rpc.Impersonator;
import de.norrotor.ldc.persistence.morpher.SerializableProperty;

import java.util.List;

/**
 * An address book contact; it can be a receiver of support tickets.
 */
public class Contact extends AbstractBean implements Impersonator {
    private static final long serialVersionUID = 1L;

    /**
     * None of the read-only fields has a setter here, so no change event is ever fired for them.
     */
    @SerializableProperty(writable = false)
    private Long id;
    @SerializableProperty(writable = false)
    private String name;
    @SerializableProperty(writable = false)
    private String creatorId;
    @SerializableProperty(writable = false)
    private String creatorName;
    /**
     * Both membership lists are returned as stored, without a copy, so a caller's changes land in
     * this contact.
     */
    @SerializableProperty(writable = false)
    private List<String> members;
    @SerializableProperty(writable = false)
    private List<String> memberOf;
    /**
     * The editable fields start here; each has a setter that fires an event named exactly like the
     * field.
     */
    @SerializableProperty
    private GenderType commonGender;
    /**
     * Stored as a plain String and passed through unchanged.
     */
    @SerializableProperty
    private String commonPhoto;
    @SerializableProperty
    private String commonTitle;
    @SerializableProperty
    private String commonGivenName;
    @SerializableProperty
    private String commonSurname;
    /**
     * Backs both getCommonDisplayName and getDisplayName.
     */
    @SerializableProperty
    private String commonDisplayName;
    /**
     * Business fields are independent; nothing keeps city and postal code consistent, for example.
     */
    @SerializableProperty
    private String businessOrganization;
    @SerializableProperty
    private String businessDepartment;
    @SerializableProperty
    private String businessCountry;
    @SerializableProperty
    private String businessState;
    @SerializableProperty
    private String businessCity;
    @SerializableProperty
    private String businessPostalCode;
    @SerializableProperty
    private String businessStreetName;
    @SerializableProperty
    private String businessStreetNumber;
    @SerializableProperty
    private String businessPhone;
    @SerializableProperty
    private String businessFax;
    @SerializableProperty
    private String businessCellPhone;
    @SerializableProperty
    private String businessEmail;
    @SerializableProperty
    private String businessWebsite;
    /**
     * The private fields mirror the business ones after the prefix, minus organization and
     * department.
     */
    @SerializableProperty
    private String privateCountry;
    @SerializableProperty
    private String privateState;
    @SerializableProperty
    private String privateCity;
    @SerializableProperty
    private String privatePostalCode;
    @SerializableProperty
    private String privateStreetName;
    @SerializableProperty
    private String privateStreetNumber;
    @SerializableProperty
    private String privatePhone;
    @SerializableProperty
    private String privateFax;
    @SerializableProperty
    private String privateCellPhone;
    @SerializableProperty
    private String privateEmail;
    @SerializableProperty
    private String privateWebsite;

    /**
     * @return the numeric id assigned by the server, null for a new contact
     */
    @Override
    public Long getId() {
        return id;
    }

    /**
     * @return the common display name
     */
    @Override
    public String getDisplayName() {
        // Reads the same field as getCommonDisplayName, so the two always agree; with no display
        // name set, both return null.
        return commonDisplayName;
    }

    public String getName() {
        return name;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public List<String> getMembers() {
        return members;
    }

    public List<String> getMemberOf() {
        return memberOf;
    }

    public GenderType getCommonGender() {
        return commonGender;
    }

    public void setCommonGender(final GenderType _commonGender) {
        // The old value is read before the assignment so the event carries both values.
        // PropertyChangeSupport drops the event when both are equal and non-null.
        // firePropertyChange sends nothing while no listener is registered.
        final GenderType old = commonGender;
        commonGender = _commonGender;
        // The event name is commonGender, the property name the getter implies, which is the name
        // that named listeners filter on.
        firePropertyChange("commonGender", old, commonGender);
    }

    public String getCommonPhoto() {
        return commonPhoto;
    }

    /**
     * Setting the same photo string twice fires only once, because the second call has equal old
     * and new values.
     */
    public void setCommonPhoto(final String _commonPhoto) {
        final String old = commonPhoto;
        commonPhoto = _commonPhoto;
        firePropertyChange("commonPhoto", old, commonPhoto);
    }

    public String getCommonTitle() {
        return commonTitle;
    }

    /**
     * Changing the title from null to a value fires with old null. Setting null over null still
     * fires, since only equal non-null values are suppressed.
     */
    public void setCommonTitle(final String _commonTitle) {
        final String old = commonTitle;
        commonTitle = _commonTitle;
        firePropertyChange("commonTitle", old, commonTitle);
    }

    public String getCommonGivenName() {
        return commonGivenName;
    }

    /**
     * Given name and surname are stored separately; neither setter updates the display name.
     */
    public void setCommonGivenName(final String _commonGivenName) {
        final String old = commonGivenName;
        commonGivenName = _commonGivenName;
        firePropertyChange("commonGivenName", old, commonGivenName);
    }

    public String getCommonSurname() {
        return commonSurname;
    }

    public void setCommonSurname(final String _commonSurname) {
        final String old = commonSurname;
        commonSurname = _commonSurname;
        firePropertyChange("commonSurname", old, commonSurname);
    }

    public String getCommonDisplayName() {
        return commonDisplayName;
    }

    /**
     * This also changes what getDisplayName returns, but only the commonDisplayName event fires.
     * Listeners filtering on displayName hear nothing.
     */
    public void setCommonDisplayName(final String _commonDisplayName) {
        final String old = commonDisplayName;
        commonDisplayName = _commonDisplayName;
        firePropertyChange("commonDisplayName", old, commonDisplayName);
    }

    public String getBusinessOrganization() {
        return businessOrganization;
    }

    /**
     * Every business setter fires under its own field name and never under another.
     */
    public void setBusinessOrganization(final String _businessOrganization) {
        final String old = businessOrganization;
        businessOrganization = _businessOrganization;
        firePropertyChange("businessOrganization", old, businessOrganization);
    }

    public String getBusinessDepartment() {
        return businessDepartment;
    }

    public void setBusinessDepartment(final String _businessDepartment) {
        final String old = businessDepartment;
        businessDepartment = _businessDepartment;
        firePropertyChange("businessDepartment", old, businessDepartment);
    }

    public String getBusinessCountry() {
        return businessCountry;
    }

    /**
     * Each address part is set and announced on its own, so changing three parts of an address
     * produces three events.
     */
    public void setBusinessCountry(final String _businessCountry) {
        final String old = businessCountry;
        businessCountry = _businessCountry;
        firePropertyChange("businessCountry", old, businessCountry);
    }

    public String getBusinessState() {
        return businessState;
    }

    public void setBusinessState(final String _businessState) {
        final String old = businessState;
        businessState = _businessState;
        firePropertyChange("businessState", old, businessState);
    }

    public String getBusinessCity() {
        return businessCity;
    }

    public void setBusinessCity(final String _businessCity) {
        final String old = businessCity;
        businessCity = _businessCity;
        firePropertyChange("businessCity", old, businessCity);
    }

    public String getBusinessPostalCode() {
        return businessPostalCode;
    }

    public void setBusinessPostalCode(final String _businessPostalCode) {
        final String old = businessPostalCode;
        businessPostalCode = _businessPostalCode;
        firePropertyChange("businessPostalCode", old, businessPostalCode);
    }

    public String getBusinessStreetName() {
        return businessStreetName;
    }

    public void setBusinessStreetName(final String _businessStreetName) {
        final String old = businessStreetName;
        businessStreetName = _businessStreetName;
        firePropertyChange("businessStreetName", old, businessStreetName);
    }

    public String getBusinessStreetNumber() {
        return businessStreetNumber;
    }

    public void setBusinessStreetNumber(final String _businessStreetNumber) {
        final String old = businessStreetNumber;
        businessStreetNumber = _businessStreetNumber;
        firePropertyChange("businessStreetNumber", old, businessStreetNumber);
    }

    public String getBusinessPhone() {
        return businessPhone;
    }

    /**
     * Phone, fax and cell phone are plain strings; no format is checked before storing or firing.
     */
    public void setBusinessPhone(final String _businessPhone) {
        final String old = businessPhone;
        businessPhone = _businessPhone;
        firePropertyChange("businessPhone", old, businessPhone);
    }

    public String getBusinessFax() {
        return businessFax;
    }

    public void setBusinessFax(final String _businessFax) {
        final String old = businessFax;
        businessFax = _businessFax;
        firePropertyChange("businessFax", old, businessFax);
    }

    public String getBusinessCellPhone() {
        return businessCellPhone;
    }

    public void setBusinessCellPhone(final String _businessCellPhone) {
        final String old = businessCellPhone;
        businessCellPhone = _businessCellPhone;
        firePropertyChange("businessCellPhone", old, businessCellPhone);
    }

    public String getBusinessEmail() {
        return businessEmail;
    }

    /**
     * The email is stored as given. An empty string and null are different values, so switching
     * between them fires.
     */
    public void setBusinessEmail(final String _businessEmail) {
        final String old = businessEmail;
        businessEmail = _businessEmail;
        firePropertyChange("businessEmail", old, businessEmail);
    }

    public String getBusinessWebsite() {
        return businessWebsite;
    }

    public void setBusinessWebsite(final String _businessWebsite) {
        final String old = businessWebsite;
        businessWebsite = _businessWebsite;
        firePropertyChange("businessWebsite", old, businessWebsite);
    }

    public String getPrivateCountry() {
        return privateCountry;
    }

    /**
     * Private setters never fire a business event, and business setters never fire a private one.
     */
    public void setPrivateCountry(final String _privateCountry) {
        final String old = privateCountry;
        privateCountry = _privateCountry;
        firePropertyChange("privateCountry", old, privateCountry);
    }

    public String getPrivateState() {
        return privateState;
    }

    public void setPrivateState(final String _privateState) {
        final String old = privateState;
        privateState = _privateState;
        firePropertyChange("privateState", old, privateState);
    }

    public String getPrivateCity() {
        return privateCity;
    }

    public void setPrivateCity(final String _privateCity) {
        final String old = privateCity;
        privateCity = _privateCity;
        firePropertyChange("privateCity", old, privateCity);
    }

    public String getPrivatePostalCode() {
        return privatePostalCode;
    }

    public void setPrivatePostalCode(final String _privatePostalCode) {
        final String old = privatePostalCode;
        privatePostalCode = _privatePostalCode;
        firePropertyChange("privatePostalCode", old, privatePostalCode);
    }

    public String getPrivateStreetName() {
        return privateStreetName;
    }

    public void setPrivateStreetName(final String _privateStreetName) {
        final String old = privateStreetName;
        privateStreetName = _privateStreetName;
        firePropertyChange("privateStreetName", old, privateStreetName);
    }

    public String getPrivateStreetNumber() {
        return privateStreetNumber;
    }

    public void setPrivateStreetNumber(final String _privateStreetNumber) {
        final String old = privateStreetNumber;
        privateStreetNumber = _privateStreetNumber;
        firePropertyChange("privateStreetNumber", old, privateStreetNumber);
    }

    public String getPrivatePhone() {
        return privatePhone;
    }

    /**
     * As with the business phone, any string, including null, is accepted.
     */
    public void setPrivatePhone(final String _privatePhone) {
        final String old = privatePhone;
        privatePhone = _privatePhone;
        firePropertyChange("privatePhone", old, privatePhone);
    }

    public String getPrivateFax() {
        return privateFax;
    }

    public void setPrivateFax(final String _privateFax) {
        final String old = privateFax;
        privateFax = _privateFax;
        firePropertyChange("privateFax", old, privateFax);
    }

    public String getPrivateCellPhone() {
        return privateCellPhone;
    }

    public void setPrivateCellPhone(final String _privateCellPhone) {
        final String old = privateCellPhone;
        privateCellPhone = _privateCellPhone;
        firePropertyChange("privateCellPhone", old, privateCellPhone);
    }

    public String getPrivateEmail() {
        return privateEmail;
    }

    /**
     * An event fires only when a listener is registered and the new address differs from the old
     * one or either is null.
     */
    public void setPrivateEmail(final String _privateEmail) {
        final String old = privateEmail;
        privateEmail = _privateEmail;
        firePropertyChange("privateEmail", old, privateEmail);
    }

    public String getPrivateWebsite() {
        return privateWebsite;
    }

    /**
     * Each of the thirty editable fields has exactly one setter of this shape. A new field needs
     * the annotation, a getter and setter pair, and a matching event name.
     */
    public void setPrivateWebsite(final String _privateWebsite) {
        final String old = privateWebsite;
        privateWebsite = _privateWebsite;
        firePropertyChange("privateWebsite", old, privateWebsite);
    }

    /**
     * Contacts are equal by id; new contacts (without id) only to themselves.
     */
    @Override
    public boolean equals(final Object _obj) {
        // The same reference is always equal, which keeps a contact without an id equal to itself.
        if (this == _obj) {
            return true;
        }
        // Two distinct contacts without an id are never equal, even when every field matches. Any
        // two Contact instances with the same id are equal, subclasses included, whatever their
        // other fields hold.
        return _obj instanceof Contact && id != null && id.equals(((Contact) _obj).id);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: identity hash while the id is null, the id's hash once it is set. A
        // contact should not sit in a hash-based collection while its id goes from null to a
        // value, since its hash changes at that point.
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
