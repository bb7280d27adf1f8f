/*
 * Wraps the JSON object of one action line and reads its fields on each call, giving null for a
 * field that is missing or not a primitive. The tree is not stored here.
 * ActionStatusProcessorAdapter calls addChild and setStatus, and this object only passes them on
 * as property change events, so listeners must keep what they need. The static is...Action helpers
 * classify action strings, ignoring case.
 */
package de.norrotor.ldc.persistence.protocol;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * An action reported by the server in a {@code %a:} line, e.g. one change of a user import. Actions form a tree
 * by their parent id; a new child is announced by the property "children", a later status by "status".
 */
public class ResponseAction
{
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);

    /**
     * Kept as received; every getter reads it again, so changes made through getOrig show in the
     * getters.
     */
    private final JsonObject orig;

    private ResponseStatus status;

    /**
     * @param _orig the complete action object as sent.
     */
    public ResponseAction(JsonObject _orig)
    {
        orig = _orig;
    }

    private String getString(String _key)
    {
        final JsonElement e = orig.get(_key);
        // A JSON null, an object or an array gives null here rather than an exception.
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private Long getLong(String _key)
    {
        final JsonElement e = orig.get(_key);
        // A numeric string such as "12" also gives 12, while a non-numeric primitive makes
        // getAsLong throw NumberFormatException.
        return e != null && e.isJsonPrimitive() ? Long.valueOf(e.getAsLong()) : null;
    }

    /**
     * @return the id or null.
     */
    public Long getId()
    {
        return getLong("id");
    }

    /**
     * @return the id of the parent action or null.
     */
    public Long getParent()
    {
        return getLong("parent");
    }

    /**
     * @return the action, e.g. "user_add".
     */
    public String getAction()
    {
        return getString("action");
    }

    /**
     * @return the sub-action or null.
     */
    public String getSubAction()
    {
        return getString("subaction");
    }

    /**
     * @return the text shown for the action.
     */
    public String getText()
    {
        return getString("text");
    }

    /**
     * @return the time in epoch ms or null.
     */
    public Long getTime()
    {
        return getLong("time");
    }

    /**
     * @return the complete action object as sent.
     */
    public JsonObject getOrig()
    {
        return orig;
    }

    /**
     * @return the status attached to this action or null.
     */
    public ResponseStatus getStatus()
    {
        return status;
    }

    /**
     * @param _status the status attached to this action.
     */
    public void setStatus(ResponseStatus _status)
    {
        final ResponseStatus old = status;
        status = _status;
        // A status equal to the current one fires no event; any change to or from null does.
        support.firePropertyChange("status", old, _status);
    }

    /**
     * Announces a child action through the property "children".
     *
     * @param _child the child.
     */
    public void addChild(ResponseAction _child)
    {
        // Nothing is stored, and with null as the old value the event always fires, so only
        // listeners registered before the child arrives learn of it.
        support.firePropertyChange("children", null, _child);
    }

    /**
     * @param _name     "children" or "status".
     * @param _listener the listener.
     */
    public void addPropertyChangeListener(String _name, PropertyChangeListener _listener)
    {
        support.addPropertyChangeListener(_name, _listener);
    }

    private static boolean is(String _action, String _type)
    {
        return _action != null && _action.equalsIgnoreCase(_type);
    }

    private static boolean starts(String _action, String _prefix)
    {
        // Only the action is lowercased, so the prefix must be lower case; for example, "USER_ADD"
        // matches "user_".
        return _action != null && _action.toLowerCase().startsWith(_prefix);
    }

    /**
     * @param _action an action string, compared ignoring case.
     * @return true for a user action (user_...).
     */
    public static boolean isUserAction(String _action)
    {
        return starts(_action, "user_");
    }

    /**
     * @param _action an action string, compared ignoring case.
     * @return true for a group action (group_...).
     */
    public static boolean isGroupAction(String _action)
    {
        return starts(_action, "group_");
    }

    /**
     * @param _action an action string, compared ignoring case.
     * @return true for user_add.
     */
    public static boolean isAddUserAction(String _action)
    {
        return is(_action, "user_add");
    }

    /**
     * @param _action an action string, compared ignoring case.
     * @return true for group_add.
     */
    public static boolean isAddGroupAction(String _action)
    {
        return is(_action, "group_add");
    }

    /**
     * @param _action an action string, compared ignoring case.
     * @return true for user_delete.
     */
    public static boolean isDeleteUserAction(String _action)
    {
        return is(_action, "user_delete");
    }

    /**
     * @param _action an action string, compared ignoring case.
     * @return true for group_delete.
     */
    public static boolean isDeleteGroupAction(String _action)
    {
        return is(_action, "group_delete");
    }

    /**
     * @param _action an action string, compared ignoring case.
     * @return true for user_modify.
     */
    public static boolean isModifyUserAction(String _action)
    {
        return is(_action, "user_modify");
    }

    /**
     * @param _action an action string, compared ignoring case.
     * @return true for group_modify.
     */
    public static boolean isModifyGroupAction(String _action)
    {
        return is(_action, "group_modify");
    }

    @Override
    public String toString()
    {
        // Falls back to the action name when no text was sent; if both are missing, the result is
        // null.
        return getText() != null ? getText() : getAction();
    }
}
