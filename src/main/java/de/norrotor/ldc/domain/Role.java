package de.norrotor.ldc.domain;

/**
 * A user role (student, teacher, admin, ...).
 */
public interface Role extends AbstractLdapBean {
    /**
     * @return the role id, e.g. "student"
     */
    String getId();

    /**
     * @return the readable name; may be null
     */
    String getFullName();
}
