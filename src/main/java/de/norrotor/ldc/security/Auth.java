/*
 * Holds the credentials, the session token and the privileges of the logged-in user in a single
 * shared bean. Changes to the user, the session and the privileges fire property changes, but
 * changes to the password do not.
 */
package de.norrotor.ldc.security;

import com.google.gson.JsonObject;

import de.norrotor.ldc.domain.AbstractBean;

/**
 * Credentials, session and privileges of the logged-in user. The privileges ("privs") are read by
 * {@link SecurityManager}.
 */
public class Auth extends AbstractBean
{
    private static final long serialVersionUID = 4311372281469420377L;

    /**
     * Created eagerly, so every caller shares the same bean and its listeners.
     */
    private static final Auth INSTANCE = new Auth();

    private String user;

    private char[] password;

    private String session;

    /**
     * @return the credentials of the console.
     */
    public static Auth getInstance()
    {
        return INSTANCE;
    }

    /**
     * @return the user id.
     */
    public String getUser()
    {
        return user;
    }

    /**
     * @param _user the user id; bound property "user".
     */
    public void setUser(String _user)
    {
        final String old = user;
        user = _user;
        firePropertyChange("user", old, _user);
    }

    /**
     * @return the password.
     */
    public char[] getPassword()
    {
        return password;
    }

    /**
     * @param _password the password.
     */
    public void setPassword(char[] _password)
    {
        // Unlike the other setters this fires no property change, so listeners never see the
        // password.
        password = _password;
    }

    /**
     * @return the session token or null.
     */
    public String getSession()
    {
        return session;
    }

    /**
     * @param _session the session token; null forces a login with user and password.
     */
    public void setSession(String _session)
    {
        final String old = session;
        session = _session;
        firePropertyChange("session", old, _session);
    }

    /**
     * @param _privs the privileges {@code {"allow":{...},"deny":{...}}}; bound property "privs".
     */
    public void setPrivs(JsonObject _privs)
    {
        // fired with old value null, so that listeners re-evaluate also after a refresh of equal privileges
        firePropertyChange("privs", null, _privs);
    }
}
