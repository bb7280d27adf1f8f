package de.norrotor.ldc.domain;

import de.norrotor.ldc.persistence.morpher.SerializableProperty;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.BiConsumer;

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

    /**
     * Keeps a two-sided link in step (group members and user groups): hands each element that left
     * the list to {@code _link} with false, each that joined with true.
     *
     * @param <T> the element type
     * @param _old the list before
     * @param _now the list after
     * @param _link links or unlinks the other side of one element
     */
    static <T> void relink(final List<T> _old, final List<T> _now, final BiConsumer<T, Boolean> _link) {
        for (final T item : _old) {
            if (!_now.contains(item)) {
                _link.accept(item, false);
            }
        }
        for (final T item : _now) {
            if (!_old.contains(item)) {
                _link.accept(item, true);
            }
        }
    }

    /**
     * @param <T> the element type
     * @param _list a list
     * @param _item the element
     * @param _in true to add the element, false to remove it
     * @return a copy of the list with the element added or removed; null if the list is so already
     */
    static <T> List<T> toggled(final List<T> _list, final T _item, final boolean _in) {
        if (_list.contains(_item) == _in) {
            return null;
        }
        final List<T> now = new ArrayList<>(_list);
        if (_in) {
            now.add(_item);
        } else {
            now.remove(_item);
        }
        return now;
    }
}
