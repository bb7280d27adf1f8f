/*
 * Builds the single command line a request sends and carries the state the Worker updates while it
 * runs. Every put method stores the finished token text under its key, and toLine joins the
 * command name with these texts in insertion order. A list value is one map entry holding several
 * space-separated tokens. Values that would break the space-and-'=' token syntax are
 * Base64-encoded; encoded objects always are. status and info are volatile because the worker
 * thread writes them while other threads read them.
 */
package de.norrotor.ldc.persistence.protocol;

import de.norrotor.ldc.persistence.morpher.Defaults;
import de.norrotor.ldc.persistence.morpher.Encoder;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A request to the server: a command plus its arguments, written as one line
 * {@code COMMAND token token ...}. Arguments are kept by key, so putting a key again replaces its value and one
 * request object can be sent several times.
 */
public class Request
{
    /**
     * Life cycle of a request.
     */
    public enum RequestStatus
    {
        /**
         * NEW until a worker starts, RUNNING while it reads, then OK or FAILED as
         * Response.isFailed decides.
         */
        NEW, RUNNING, OK, FAILED;
    }

    private final Command command;

    /** Tokens by key; a verbatim token is its own key. */
    private final Map<String, String> tokens = new LinkedHashMap<String, String>();

    private Integer dataNumber;

    private InputStream is;

    private volatile RequestStatus status = RequestStatus.NEW;

    private volatile String info;

    /**
     * @param _command the command to send.
     */
    public Request(Command _command)
    {
        command = _command;
    }

    /**
     * @return the command.
     */
    public Command getCommand()
    {
        return command;
    }

    /**
     * Adds a token that is sent verbatim, e.g. {@code --dryrun} or {@code role=student}.
     *
     * @param _token the token.
     */
    public void putPlainData(String _token)
    {
        // Keyed by the token itself, so the same token added twice is sent once.
        tokens.put(_token, _token);
    }

    /**
     * Adds the token {@code key=value}. A value holding whitespace, '=' or non-ASCII characters is sent as
     * {@code %b:} followed by the Base64 of its UTF-8 bytes.
     *
     * @param _key   the key.
     * @param _value the value; null removes the key.
     */
    public void putPlainData(String _key, String _value)
    {
        if (_value == null)
        {
            tokens.remove(_key);
            return;
        }
        // A replaced key keeps its first position in the line, since LinkedHashMap keeps insertion
        // order on replacement.
        tokens.put(_key, token(_key, _value));
    }

    /**
     * Adds one token {@code key=value} per value, e.g. {@code host=pc01 host=pc02}.
     *
     * @param _key    the key.
     * @param _values the values; null or empty removes the key.
     */
    public void putPlainData(String _key, List<String> _values)
    {
        if (_values == null || _values.isEmpty())
        {
            tokens.remove(_key);
            return;
        }
        final List<String> list = new ArrayList<String>();
        for (String value : _values)
        {
            // A null element becomes an empty value, giving the token "key=".
            list.add(token(_key, value == null ? "" : value));
        }
        // All values share one map entry, so a later put of this key replaces the whole group.
        tokens.put(_key, String.join(" ", list));
    }

    private static String token(String _key, String _value)
    {
        String value = _value;
        // Allowed unencoded is printable ASCII from '!' to '~' except '='; for example, "pc01"
        // stays as it is, while "a b" or "Müller" is encoded. A value that already starts with the
        // Base64 prefix is passed through as it is.
        if (!value.startsWith(Defaults.BASE64_PREFIX) && !value.matches("[\\x21-\\x7E&&[^=]]*"))
        {
            // UTF-8 bytes make the encoding the same on every platform charset.
            value = Defaults.BASE64_PREFIX + new Encoder().toBase64String(value.getBytes(StandardCharsets.UTF_8));
        }
        return _key + "=" + value;
    }

    /**
     * Adds the token {@code key=%b:<base64 of %j:json>} as {@link Encoder#encode(Object)} makes it, in UTF-8.
     *
     * @param _key   the key.
     * @param _value the value.
     */
    public void putEncodedData(String _key, Object _value)
    {
        putJsonData(_key, new Encoder().toJsonString(_value));
    }

    /**
     * Adds the token {@code key=%b:<base64 of %j:json>} for JSON made by the caller.
     *
     * @param _key  the key.
     * @param _json the JSON text.
     */
    public void putJsonData(String _key, String _json)
    {
        // the format of Encoder.encode, but with UTF-8 bytes whatever the platform charset
        tokens.put(_key, _key + "=" + Defaults.BASE64_PREFIX + new Encoder().toBase64String(
            (Defaults.JSON_PREFIX + _json).getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Adds one encoded token per map entry.
     *
     * @param _map keys and values.
     */
    public void putEncodedData(Map<String, ?> _map)
    {
        for (Map.Entry<String, ?> entry : _map.entrySet())
        {
            // Every entry goes through putEncodedData, so even a string value is sent as encoded
            // JSON.
            putEncodedData(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Sets the data object, sent as the encoded token {@code data}.
     *
     * @param _bean the data object.
     */
    public void setDataObject(Object _bean)
    {
        putEncodedData("data", _bean);
    }

    /**
     * @return the expected number of data lines or null.
     */
    public Integer getDataNumber()
    {
        return dataNumber;
    }

    /**
     * Sets the expected number of data lines; used only for the progress of the worker.
     *
     * @param _dataNumber number of lines.
     */
    public void setDataNumber(Integer _dataNumber)
    {
        // Null makes the worker's bar indeterminate; with null or 0, progress is never set.
        dataNumber = _dataNumber;
    }

    /**
     * @return the stream whose bytes follow the request line, or null.
     */
    public InputStream getIs()
    {
        // When this is set, the Worker skips its probe of a reused connection and sends directly.
        return is;
    }

    /**
     * Sets a stream whose bytes are sent right after the request line.
     *
     * @param _is the stream.
     */
    public void setIs(InputStream _is)
    {
        is = _is;
    }

    /**
     * @return the status; final when the processor's tearDown runs.
     */
    public RequestStatus getStatus()
    {
        return status;
    }

    /**
     * @param _status the status.
     */
    public void setStatus(RequestStatus _status)
    {
        status = _status;
    }

    /**
     * @return the text of the final status, e.g. the reason of a failure.
     */
    public String getInfo()
    {
        return info;
    }

    /**
     * @param _info the text of the final status.
     */
    public void setInfo(String _info)
    {
        info = _info;
    }

    /**
     * @return the request line without line end.
     */
    public String toLine()
    {
        final List<String> parts = new ArrayList<String>();
        // The command name comes first, then the tokens in the order their keys were first put.
        parts.add(command.name());
        parts.addAll(tokens.values());
        return String.join(" ", parts);
    }

    @Override
    public String toString()
    {
        // Only the command name, so log lines built from a request never show argument values.
        return command.name();
    }
}
