package de.norrotor.ldc.persistence.morpher;

/**
 * Defaults used/needed for en-/decoding.
 */
public interface Defaults
{
    /** Prefix indicating the need to decode base64 encode string. */
    public static final String BASE64_PREFIX = "%b:";

    /** Prefix indicating the need to decode JSON string. */
    public static final String JSON_PREFIX = "%j:";
}
