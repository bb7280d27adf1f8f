/*
 * A directory role bean whose id and full name are annotated for serialization and fire property
 * changes when set. Identity rests only on the id, so two instances with the same id match in sets
 * and maps.
 */
package de.norrotor.ldc.domain;

import de.norrotor.ldc.persistence.morpher.SerializableProperty;

import java.util.Objects;

/**
 * A user role, equal by id.
 */
public class RoleImpl extends AbstractLdapBeanImpl implements Role {
    private static final long serialVersionUID = 1L;

    /**
     * The role of local (non-directory) logins.
     */
    public static final Role LOCAL_USER_ROLE = new RoleImpl("local");

    @SerializableProperty
    private String id;
    @SerializableProperty
    private String fullName;

    /**
     * An empty role.
     */
    public RoleImpl() {
    }

    /**
     * @param _id the role id
     */
    public RoleImpl(final String _id) {
        id = _id;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(final String _id) {
        final String old = id;
        id = _id;
        firePropertyChange("id", old, id);
    }

    @Override
    public String getFullName() {
        return fullName;
    }

    public void setFullName(final String _fullName) {
        final String old = fullName;
        fullName = _fullName;
        firePropertyChange("fullName", old, fullName);
    }

    @Override
    public boolean equals(final Object _obj) {
        if (this == _obj) {
            return true;
        }
        // Accepts any Role implementation with the same id; a null id makes the role equal only to
        // itself.
        return _obj instanceof Role && id != null && id.equals(((Role) _obj).getId());
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0.
        return Objects.hashCode(id);
    }

    /**
     * @return the id
     */
    @Override
    public String toString() {
        return id;
    }
}
