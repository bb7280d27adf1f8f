/*
 * Declares the bookkeeping properties every directory bean shares: comment, dn, object type,
 * creation method, and the created and last-modified dates, each as a getter and setter pair.
 */
package de.norrotor.ldc.domain;

import java.util.Date;

/**
 * Common properties of all beans stored in the directory.
 */
public interface AbstractLdapBean extends JavaBean {
    String getComment();

    void setComment(String _comment);

    Date getCreated();

    void setCreated(Date _created);

    String getCreationMethod();

    void setCreationMethod(String _creationMethod);

    String getDn();

    void setDn(String _dn);

    Date getLastModified();

    void setLastModified(Date _lastModified);

    String getObjectType();

    void setObjectType(String _objectType);
}
