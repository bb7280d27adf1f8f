/*
 * Checks that Settings reads shipped defaults, writes values into the user file named by a system
 * property and parses typed and list values. Each test points that property at a file inside a
 * subfolder that does not yet exist in a fresh temporary directory, and clears it afterwards.
 */
package de.norrotor.utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SettingsTest
{
    @TempDir
    Path dir;

    private Path userFile;

    @BeforeEach
    void pointAtTempUserFile() {
        // The folder sub does not exist, so the test also requires set to create the parent
        // folders.
        userFile = dir.resolve( "sub/settings.properties" );
        System.setProperty( Settings.USER_FILE_PROPERTY, userFile.toString() );
    }

    @AfterEach
    void reset() {
        System.clearProperty( Settings.USER_FILE_PROPERTY );
    }

    @Test
    void shippedDefaultsAndFallbacks() {
        assertEquals( "localhost", Settings.getString( "net.server_host" ) );
        assertEquals( 4711, Settings.getInt( "net.server_port" ) );
        assertEquals( "x", Settings.getString( "no.such.key", "x" ) );
        assertEquals( 7, Settings.getInt( "no.such.key", 7 ) );
        // Without a default, a missing key throws IllegalStateException instead of giving a value.
        assertThrows( IllegalStateException.class, () -> Settings.getInt( "no.such.key" ) );
    }

    @Test
    void setWritesUserFileWhichOverridesDefaultsAndIsReadBack() throws IOException {
        // The umlaut checks UTF-8, since the file is read back below with a UTF-8 reader.
        Settings.set( "file.last_dir", "/home/ä" );
        Settings.set( "net.server_port", 1234 );

        final Properties written = new Properties();
        try( Reader reader = Files.newBufferedReader( userFile, StandardCharsets.UTF_8 ) ) {
            written.load( reader );
        }
        assertEquals( "/home/ä", written.getProperty( "file.last_dir" ) );
        // Numbers are stored as their text, "1234".
        assertEquals( "1234", written.getProperty( "net.server_port" ) );

        // Another user file shows the defaults; switching back reads the file again.
        System.setProperty( Settings.USER_FILE_PROPERTY, dir.resolve( "other.properties" ).toString() );
        assertEquals( 4711, Settings.getInt( "net.server_port" ) );
        System.setProperty( Settings.USER_FILE_PROPERTY, userFile.toString() );
        assertEquals( 1234, Settings.getInt( "net.server_port" ) );
        assertEquals( "/home/ä", Settings.getString( "file.last_dir" ) );
    }

    @Test
    void typesAndLists() throws IOException {
        Files.createDirectories( userFile.getParent() );
        // "TRUE" must parse regardless of case; in l the spaces are trimmed and the blank entry
        // between the commas is skipped, giving [300, 3600].
        Files.write( userFile, "f=0.25\nb=TRUE\nl= 300, ,3600\n".getBytes( StandardCharsets.UTF_8 ) );

        assertEquals( 0.25f, Settings.getFloat( "f" ) );
        assertTrue( Settings.getBoolean( "b" ) );
        assertArrayEquals( new Long[] { 300L, 3600L }, Settings.getLongs( "l" ) );
        // The user file lacks this key, so the value comes from the shipped defaults.
        assertTrue( Settings.getLongs( "host.expires_values" ).length > 0 );
    }
}
