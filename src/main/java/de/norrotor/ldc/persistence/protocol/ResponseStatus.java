/*
 * Holds one server status: a severity plus optional text, free-form JSON details and an action id,
 * all fixed once constructed. fromJson builds a status from a status object and tolerates absent
 * or malformed members, falling back to ERROR for the type. The static isX helpers accept null, so
 * callers can test a status that may be missing without a guard.
 */
package de.norrotor.ldc.persistence.protocol;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A status sent by the server: a {@code %s:} line within a response or the final {@code %e:} line.
 */
public class ResponseStatus
{
    /**
     * Severity of a status.
     */
    public enum Type
    {
        /**
         * fromJson upper-cases the incoming name before matching, so these constant names are the
         * only accepted spellings apart from case.
         */
        OK, INFO, WARNING, ERROR, FATAL;
    }

    /** Plain success without text. */
    public static final ResponseStatus SUCCESS = new ResponseStatus(Type.OK, null, null, null);

    private final Type type;

    private final String text;

    private final JsonElement data;

    private final Long action;

    /**
     * @param _type   the type.
     * @param _text   the text or null.
     * @param _data   free-form details or null.
     * @param _action id of the action the status belongs to or null.
     */
    public ResponseStatus(Type _type, String _text, JsonElement _data, Long _action)
    {
        type = _type;
        text = _text;
        data = _data;
        action = _action;
    }

    /**
     * Reads a status object {@code {"type":..., "text":..., "data":..., "action":...}}. A missing or unknown type
     * counts as ERROR.
     *
     * @param _json the status object.
     * @return the status.
     */
    public static ResponseStatus fromJson(JsonObject _json)
    {
        // This is the default when "type" is absent or not a primitive, e.g. {"text":"x"} yields
        // ERROR with text x.
        Type type = Type.ERROR;
        if (_json.has("type") && _json.get("type").isJsonPrimitive())
        {
            try
            {
                // Upper-casing maps "warning" to WARNING; a name with no constant throws
                // IllegalArgumentException and falls back to ERROR below.
                type = Type.valueOf(_json.get("type").getAsString().toUpperCase());
            }
            catch (IllegalArgumentException _iae)
            {
                type = Type.ERROR;
            }
        }
        final String text = _json.has("text") && _json.get("text").isJsonPrimitive() ? _json.get("text").getAsString() : null;
        // A non-numeric primitive such as "abc" makes getAsLong throw NumberFormatException, which
        // is not caught here and reaches the caller.
        final Long action = _json.has("action") && _json.get("action").isJsonPrimitive() ? _json.get("action").getAsLong() : null;
        // "data" is passed on as it stands, including a JSON null element; an absent member gives
        // null.
        return new ResponseStatus(type, text, _json.get("data"), action);
    }

    /**
     * @return the type.
     */
    public Type getType()
    {
        return type;
    }

    /**
     * @return the text or null.
     */
    public String getText()
    {
        return text;
    }

    /**
     * @return free-form details or null.
     */
    public JsonElement getData()
    {
        return data;
    }

    /**
     * @return id of the action the status belongs to or null.
     */
    public Long getAction()
    {
        return action;
    }

    /**
     * @param _status a status or null.
     * @return true for type OK.
     */
    public static boolean isOk(ResponseStatus _status)
    {
        // A null status is simply not OK, so no separate null check is needed at the call site.
        return _status != null && _status.type == Type.OK;
    }

    /**
     * @param _status a status or null.
     * @return true for type INFO.
     */
    public static boolean isInfo(ResponseStatus _status)
    {
        return _status != null && _status.type == Type.INFO;
    }

    /**
     * @param _status a status or null.
     * @return true for type WARNING.
     */
    public static boolean isWarning(ResponseStatus _status)
    {
        return _status != null && _status.type == Type.WARNING;
    }

    /**
     * @param _status a status or null.
     * @return true for type ERROR.
     */
    public static boolean isError(ResponseStatus _status)
    {
        return _status != null && _status.type == Type.ERROR;
    }

    /**
     * @param _status a status or null.
     * @return true for type FATAL.
     */
    public static boolean isFatal(ResponseStatus _status)
    {
        return _status != null && _status.type == Type.FATAL;
    }

    @Override
    public String toString()
    {
        // Gives for example "WARNING: text", or just "OK" when there is no text.
        return type + (text == null ? "" : ": " + text);
    }
}
