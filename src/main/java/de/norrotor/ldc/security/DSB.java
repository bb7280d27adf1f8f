/*
 * Holds one process-wide set of id, user and pass strings in a singleton. Each setter swaps its
 * field and then fires a property change with the old and new value, so listeners on the base bean
 * can react to updates.
 */
package de.norrotor.ldc.security;

import com.google.gson.annotations.Expose;

import de.norrotor.ldc.domain.AbstractBean;

/**
 * Simple bean used to represent data used by the current user.
 * Attributes at the moment are DSB identifier, user name and password.
 *
 */
public class DSB extends AbstractBean
{
    /**
     * Created eagerly at class load through the private constructor, so getInstance returns this
     * same object on each call and all three fields start as null.
     */
    private static final DSB instance = new DSB();

    /**
     * The serial version UID during serialisation.
     */
    private static final long serialVersionUID = -7485254021977152012L;

    public static final String PROPERTYNAME_ID = "id";

    public static final String PROPERTYNAME_PASS = "pass";

    public static final String PROPERTYNAME_USER = "user";

    @Expose
    private String id;

    @Expose
    private String pass;

    @Expose
    private String user;

    public static DSB getInstance()
    {
        return instance;
    }

    private DSB()
    {
    }

    public String getId()
    {
        return id;
    }

    public String getPass()
    {
        return pass;
    }

    public String getUser()
    {
        return user;
    }

    /**
     * The old value is read before the assignment so the event can carry both values; for example,
     * changing id from null to "a" fires id with null and "a".
     */
    public void setId(String _id)
    {
        String old = getId();
        id = _id;
        firePropertyChange(PROPERTYNAME_ID, old, getId());
    }

    public void setPass(String _pass)
    {
        String old = getPass();
        pass = _pass;
        firePropertyChange(PROPERTYNAME_PASS, old, getPass());
    }

    public void setUser(String _user)
    {
        String old = getUser();
        user = _user;
        firePropertyChange(PROPERTYNAME_USER, old, getUser());
    }
}
