/*
 * String helpers that tolerate null input: greedy word wrapping, blank checks and repetition.
 */
package de.norrotor.ldcd.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Utilities for Strings.
 */
public final class Strings {
    public static final String COLON = ":";
    public static final String COMMA = ",";
    public static final String EMPTY = "";
    public static final String EQUALITY_SIGN = "=";
    public static final String NEW_LINE = "\n";
    public static final String SPACE = " ";

    private Strings() {
    }

    /**
     * Splits on single whitespace characters and greedily joins words with one space while the
     * chunk stays within chunkLength, so "aa bb cc" with length 5 gives "aa bb" and "cc". A word
     * longer than chunkLength becomes its own chunk unbroken. Null gives an empty list, and a
     * non-positive length gives the whole text as one chunk.
     */
    public static Collection<String> chunks(final String text, final int chunkLength) {
        if (text == null) {
            return Collections.emptyList();
        }
        if (chunkLength <= 0) {
            return Collections.singletonList(text);
        }

        List<String> chunks = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (String chunk : text.split("\\s")) {
            if (builder.length() == 0) {
                builder.append(chunk);
            } else if (builder.length() + 1 + chunk.length() <= chunkLength) {
                builder.append(SPACE).append(chunk);
            } else {
                chunks.add(builder.toString());
                builder = new StringBuilder();
                builder.append(chunk);
            }
        }
        chunks.add(builder.toString());

        return chunks;
    }

    /**
     * A null array counts as empty; otherwise the characters are checked like a string.
     */
    public static boolean isEmptyString(final char[] chars) {
        if (chars == null) {
            return true;
        }

        return isEmptyString(new String(chars));
    }

    /**
     * Trimming makes text of only spaces or control characters count as empty, as does null.
     */
    public static boolean isEmptyString(final String text) {
        if (text == null) {
            return true;
        }

        return text.trim().isEmpty();
    }

    /**
     * Null stays null, and counts of one or less return the text unchanged; "ab" with count 3
     * gives "ababab".
     */
    public static String repeat(final String text, final int count) {
        if (text == null) {
            return null;
        }
        if (count <= 1) {
            return text;
        }

        final StringBuilder builder = new StringBuilder();
        for (int i = count; --i >= 0; ) {
            builder.append(text);
        }

        return builder.toString();
    }
}
