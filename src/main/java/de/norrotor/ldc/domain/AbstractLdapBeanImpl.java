package de.norrotor.ldc.domain;

import de.norrotor.ldc.persistence.morpher.SerializableProperty;

import java.util.Date;

/**
 * {@code AbstractLdapBeanImpl} implements common properties.
 */
public class AbstractLdapBeanImpl extends AbstractBean implements AbstractLdapBean {
    private static final long serialVersionUID = 5324429725247841517L;

    /**
     * Fields marked writable = false still have public setters here. The flag is read by the
     * serialization layer, not by these setters.
     */
    @SerializableProperty(ldPrefix = true)
    private String comment;
    @SerializableProperty(ldPrefix = true, writable = false)
    private Date created;
    @SerializableProperty(ldPrefix = true, writable = false)
    private String creationMethod;
    @SerializableProperty(writable = false)
    private String dn;
    @SerializableProperty(ldPrefix = true, writable = false)
    private Date lastModified;
    @SerializableProperty(ldPrefix = true)
    private String objectType;

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public Date getCreated() {
        return created;
    }

    @Override
    public String getCreationMethod() {
        return creationMethod;
    }

    @Override
    public String getDn() {
        return dn;
    }

    @Override
    public Date getLastModified() {
        return lastModified;
    }

    @Override
    public String getObjectType() {
        return objectType;
    }

    /**
     * Each setter fires an event whose name matches the field, carrying the old and new values.
     * Renaming a field needs the event name changed too.
     */
    @Override
    public void setComment(final String _comment) {
        final String old = this.comment;
        this.comment = _comment;
        firePropertyChange("comment", old, this.comment);
    }

    @Override
    public void setCreated(final Date _created) {
        // The Date is kept by reference, not copied, so later changes to it by the caller fire no
        // event.
        final Date old = this.created;
        this.created = _created;
        firePropertyChange("created", old, this.created);
    }

    @Override
    public void setCreationMethod(final String _creationMethod) {
        final String old = this.creationMethod;
        this.creationMethod = _creationMethod;
        firePropertyChange("creationMethod", old, this.creationMethod);
    }

    @Override
    public void setDn(final String _dn) {
        final String old = this.dn;
        this.dn = _dn;
        firePropertyChange("dn", old, this.dn);
    }

    @Override
    public void setLastModified(final Date _lastModified) {
        final Date old = this.lastModified;
        this.lastModified = _lastModified;
        firePropertyChange("lastModified", old, this.lastModified);
    }

    @Override
    public void setObjectType(final String _objectType) {
        final String old = this.objectType;
        this.objectType = _objectType;
        firePropertyChange("objectType", old, this.objectType);
    }
}
