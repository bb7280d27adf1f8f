/*
 * Checks how Request.toLine turns a command and its data into one space-separated line. Plain
 * values become key=value, with one token per list element, and flags stand bare. Plain text with
 * spaces or umlauts becomes %b: Base64, and encoded data becomes Base64 of %j:-prefixed JSON.
 * Putting a key again replaces its earlier values.
 */
package de.norrotor.ldc.persistence.protocol;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.norrotor.ldc.persistence.morpher.Decoder;

import java.util.Arrays;
import java.util.Base64;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * The request line: plain, list, encoded and verbatim tokens, and key replacement on reuse.
 */
class RequestTest
{
    @Test
    void encodesTokens()
    {
        final Request request = new Request(Command.INTERNET_OFF);
        request.putPlainData("host", Arrays.asList("pc01", "pc02"));
        request.putPlainData("expires", "300");
        request.putPlainData("--dryrun");
        // Contains spaces and non-ASCII letters; the assertion below expects it as UTF-8 Base64
        // without a %j: prefix.
        request.putPlainData("text", "Grüße an alle");
        request.putEncodedData("users", Arrays.asList("anna", "jörg"));
        final String[] tokens = request.toLine().split(" ");
        // Seven tokens: the command, two host entries, expires, the flag, text and users. Base64
        // has no spaces, so the split keeps each value whole.
        assertEquals(7, tokens.length);
        assertEquals("INTERNET_OFF host=pc01 host=pc02 expires=300 --dryrun", String.join(" ", Arrays.copyOf(tokens, 5)));
        assertEquals("text=%b:" + Base64.getEncoder().encodeToString("Grüße an alle".getBytes(StandardCharsets.UTF_8)),
            tokens[5]);
        // The list is encoded as a JSON array, which decoding recovers with the %j: prefix
        // removed.
        assertEquals("[\"anna\",\"jörg\"]", new Decoder().decode(tokens[6].substring("users=".length())));
    }

    @Test
    void replacesKeysWhenSentAgain()
    {
        final Request request = new Request(Command.OBJECT_DEVICE_MODIFY_INVENTORY);
        request.putEncodedData("dn", "pc01");
        request.putPlainData("host", Arrays.asList("a", "b"));
        request.putEncodedData("dn", "pc02");
        request.putPlainData("host", Arrays.asList("c"));
        // Only the latest values remain: dn holds pc02, and host holds only c, without a or b.
        assertEquals("OBJECT_DEVICE_MODIFY_INVENTORY dn=" + encode("\"pc02\"") + " host=c", request.toLine());
    }

    private static String encode(String _json)
    {
        return "%b:" + Base64.getEncoder().encodeToString(("%j:" + _json).getBytes(StandardCharsets.UTF_8));
    }
}
