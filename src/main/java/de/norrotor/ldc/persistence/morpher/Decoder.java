/*
 * Turns stored values back into text or bytes by checking for the Base64 prefix, decoding what
 * follows it, and removing a JSON prefix found inside the decoded text.
 */
package de.norrotor.ldc.persistence.morpher;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.binary.Base64;

/**
 * Reverses {@link Encoder}: a value starting with {@code %b:} is Base64, a decoded text starting with {@code %j:}
 * is JSON. Other values are returned unchanged.
 */
public class Decoder
{
    /**
     * @param _value a value.
     * @return the decoded UTF-8 text without {@code %j:}, or the value itself.
     */
    public String decode(String _value)
    {
        // The Base64 bytes are read as UTF-8.
        return decode(_value, StandardCharsets.UTF_8.name());
    }

    /**
     * @param _value       a value.
     * @param _charsetName charset of the Base64 bytes.
     * @return the decoded text without {@code %j:}, or the value itself.
     */
    public String decode(String _value, String _charsetName)
    {
        // Null stays null, and a value without the Base64 prefix is returned as is, even if it
        // starts with the JSON prefix.
        if (_value == null || !_value.startsWith(Defaults.BASE64_PREFIX))
        {
            return _value;
        }
        // Charset.forName throws for an unknown or malformed charset name.
        final String text = new String(decodeToBytes(_value), Charset.forName(_charsetName));
        // Only one leading JSON prefix is removed, and only from decoded text.
        return text.startsWith(Defaults.JSON_PREFIX) ? text.substring(Defaults.JSON_PREFIX.length()) : text;
    }

    /**
     * @param _value a value.
     * @return the Base64 bytes of a {@code %b:} value, else the UTF-8 bytes of the value.
     */
    public byte[] decodeToBytes(String _value)
    {
        if (_value == null)
        {
            return null;
        }
        if (_value.startsWith(Defaults.BASE64_PREFIX))
        {
            return Base64.decodeBase64(_value.substring(Defaults.BASE64_PREFIX.length()));
        }
        // Plain values always become UTF-8 bytes, whatever charset decode was given.
        return _value.getBytes(StandardCharsets.UTF_8);
    }
}
