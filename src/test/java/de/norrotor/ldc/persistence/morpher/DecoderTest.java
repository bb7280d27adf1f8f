/*
 * Checks that Decoder turns %b:-prefixed Base64 values back into text or bytes, and drops a
 * leading %j: from the decoded text. Values without the prefix pass through, and a named charset
 * is honoured.
 */
package de.norrotor.ldc.persistence.morpher;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.Test;

/**
 * Decoding of %b: and %j: values as the server and the Encoder write them.
 */
class DecoderTest
{
    private final Decoder decoder = new Decoder();

    @Test
    void decodesBase64AndStripsJsonPrefix()
    {
        // The decoded bytes read as %j: followed by JSON; the prefix is removed, leaving only the
        // JSON text.
        assertEquals("{\"a\":\"ä\"}", decoder.decode("%b:" + b64("%j:{\"a\":\"ä\"}".getBytes(StandardCharsets.UTF_8))));
        assertEquals("plain", decoder.decode("plain"));
        // Encoded as ISO-8859-1, the umlaut is a single byte; decoding with the same charset gives
        // back the same name.
        assertEquals("Müller", decoder.decode("%b:" + b64("Müller".getBytes(StandardCharsets.ISO_8859_1)), "ISO-8859-1"));
    }

    @Test
    void decodesBytes()
    {
        // A byte above 0x7F and a trailing zero byte, both of which must come back unchanged.
        final byte[] photo = {(byte) 0x89, 'P', 'N', 'G', 0};
        assertArrayEquals(photo, decoder.decodeToBytes("%b:" + b64(photo)));
        // Without the prefix, the value itself is returned as its UTF-8 bytes.
        assertArrayEquals("ä".getBytes(StandardCharsets.UTF_8), decoder.decodeToBytes("ä"));
    }

    private static String b64(byte[] _bytes)
    {
        return Base64.getEncoder().encodeToString(_bytes);
    }
}
