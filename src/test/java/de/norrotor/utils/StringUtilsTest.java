/*
 * Checks that StringUtils turns lists and single values into strings, with null always becoming
 * the empty string, and how it decides whether a string is blank.
 */
package de.norrotor.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class StringUtilsTest
{
    private static final StringConverter<String> UPPER = String::toUpperCase;

    @Test
    void convertKeepsOrderAndMapsNullToEmpty() {
        // Order is kept and null becomes "" without reaching UPPER, which would throw on null.
        assertEquals( Arrays.asList( "PC02", "", "PC01" ), StringUtils.convert( Arrays.asList( "pc02", null, "pc01" ), UPPER ) );
        assertEquals( Collections.emptyList(), StringUtils.convert( null, UPPER ) );
        // Without a converter each element is turned into its string form, so 1 becomes "1".
        assertEquals( "[1, , b]", StringUtils.convert( Arrays.asList( 1, null, "b" ) ).toString() );
    }

    @Test
    void morphAndEmptiness() {
        assertEquals( "", StringUtils.morph( null ) );
        assertEquals( "", StringUtils.morph( null, UPPER ) );
        // A converter that gives null also yields "".
        assertEquals( "", StringUtils.morph( "x", v -> null ) );
        assertEquals( "AB", StringUtils.morph( "ab", UPPER ) );
        assertEquals( "true", StringUtils.morph( Boolean.TRUE ) );

        assertTrue( StringUtils.isEmptyString( null ) );
        // Whitespace only counts as empty; a letter between spaces does not.
        assertTrue( StringUtils.isEmptyString( " \t" ) );
        assertFalse( StringUtils.isEmptyString( " a " ) );
    }
}
