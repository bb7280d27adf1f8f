/*
 * Reads settings in two layers: each lookup asks the user Properties first and falls back to
 * DEFAULTS, which the static block fills once from the classpath. The user Properties are cached
 * together with the File they came from, and they are reloaded whenever the system property points
 * at another file, so callers can switch files before any read. set changes that cached object and
 * writes all of it back. getUser, getString and set are static synchronized, so they share the
 * Settings.class monitor. The typed getters go through getString or getRequired, which trim values
 * and reject blank ones.
 */
package de.norrotor.utils;

import de.norrotor.utils.logging.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;

/**
 * Static key/value settings, usable before any UI context exists. Values come from the user file
 * first, then from the defaults shipped in the classpath resource
 * de/norrotor/utils/settings.properties. The user file (what {@link #set(String, Object)} writes) is
 * named by the system property {@value #USER_FILE_PROPERTY}, by default
 * ${user.home}/.ldc/settings.properties. Both files are read as UTF-8.
 */
public final class Settings
{
    /**
     * System property naming the user file.
     */
    public static final String USER_FILE_PROPERTY = "ldc.settings.user";

    /**
     * Filled only by the static block and never written afterwards; if the resource is missing it
     * stays empty, and every lookup then falls to the user file or the caller's default.
     */
    private static final Properties DEFAULTS = new Properties();

    /**
     * The values of the user file; reloaded when the system property names another file.
     */
    private static Properties user;
    /**
     * The file that user was loaded from; getUser compares it with the current property to detect
     * a switch, and set writes to it.
     */
    private static File userFile;

    static {
        // A relative resource name resolves against this class's package, so this reads
        // de/norrotor/utils/settings.properties.
        try( InputStream in = Settings.class.getResourceAsStream( "settings.properties" ) ) {
            if( in == null ) {
                LogUtils.getLogger( Settings.class ).warning( "settings.properties not found" );
            } else {
                // A UTF-8 Reader is used because Properties.load(InputStream) would decode the
                // bytes as ISO-8859-1.
                DEFAULTS.load( new InputStreamReader( in, StandardCharsets.UTF_8 ) );
            }
        } catch( final IOException _ioe ) {
            // The failure is only logged, so class initialization still succeeds and later lookups
            // rely on the user file or the caller defaults.
            LogUtils.getLogger( Settings.class ).log( Level.SEVERE, "", _ioe );
        }
    }

    private Settings() {
    }

    /**
     * @return The user file named by the system property, or the default one.
     */
    private static File getUserFile() {
        final String path = System.getProperty( USER_FILE_PROPERTY );
        // Null or whitespace-only counts as unset, so -Dldc.settings.user=" " still selects the
        // file in the home directory.
        return StringUtils.isEmptyString( path )
                ? new File( System.getProperty( "user.home" ), ".ldc/settings.properties" )
                : new File( path );
    }

    /**
     * @return The values of the current user file (empty if it does not exist).
     */
    private static synchronized Properties getUser() {
        final File file = getUserFile();
        // File.equals compares path names, not the files on disk, so "a/../b" and "b" count as
        // different files and trigger a reload.
        if( user == null || !file.equals( userFile ) ) {
            // A fresh object keeps keys of the previous file from lingering. A missing file leaves
            // it empty, and set will create that file later.
            user = new Properties();
            userFile = file;
            if( file.isFile() ) {
                try( Reader reader = Files.newBufferedReader( file.toPath(), StandardCharsets.UTF_8 ) ) {
                    user.load( reader );
                } catch( final IOException _ioe ) {
                    // userFile has already been switched, so a failed read is not retried until
                    // the property names another file.
                    LogUtils.getLogger( Settings.class ).log( Level.WARNING, file.toString(), _ioe );
                }
            }
        }
        // Returns the live cached object and not a copy; set changes it in place.
        return user;
    }

    /**
     * @return The value, or the default of the defaults file, or null.
     */
    public static String getString( final String _key ) {
        return getString( _key, null );
    }

    /**
     * @return The value, or the default of the defaults file, or _default.
     */
    public static synchronized String getString( final String _key, final String _default ) {
        // The user value wins and the shipped default is the fallback; only a key missing from
        // both gives _default. An empty value in the user file hides the shipped default, because
        // getProperty returns "" and not null.
        final String value = getUser().getProperty( _key, DEFAULTS.getProperty( _key ) );
        return value == null ? _default : value;
    }

    /**
     * @throws IllegalStateException
     *             if the key has no value.
     * @throws NumberFormatException
     *             if the value is no int.
     */
    public static int getInt( final String _key ) {
        // getRequired trims, so " 42 " gives 42, while "4.2" throws NumberFormatException.
        return Integer.parseInt( getRequired( _key ) );
    }

    /**
     * @return The value, or _default if the key has no (or an empty) value.
     */
    public static int getInt( final String _key, final int _default ) {
        final String value = getString( _key );
        // " 7 " gives 7, and "" or "  " gives _default. A user value of "" therefore gives
        // _default, not the shipped default.
        return StringUtils.isEmptyString( value ) ? _default : Integer.parseInt( value.trim() );
    }

    /**
     * @throws IllegalStateException
     *             if the key has no value.
     */
    public static float getFloat( final String _key ) {
        return Float.parseFloat( getRequired( _key ) );
    }

    /**
     * @return true iff the value is "true" (ignoring case).
     * @throws IllegalStateException
     *             if the key has no value.
     */
    public static boolean getBoolean( final String _key ) {
        // parseBoolean gives false for anything but "true" in any case, e.g. "yes" gives false.
        return Boolean.parseBoolean( getRequired( _key ) );
    }

    /**
     * @return The comma-separated values, e.g. "300, 3600" gives {300, 3600}; empty entries are
     *         skipped.
     * @throws IllegalStateException
     *             if the key has no value.
     */
    public static Long[] getLongs( final String _key ) {
        final List<Long> longs = new ArrayList<Long>();
        // "300, ,3600" splits into "300", " " and "3600"; the blank part is skipped, which gives
        // {300, 3600}. A trailing comma adds nothing, and a non-numeric part throws
        // NumberFormatException.
        for( final String part : getRequired( _key ).split( "," ) ) {
            if( !StringUtils.isEmptyString( part ) ) {
                longs.add( Long.valueOf( part.trim() ) );
            }
        }
        return longs.toArray( new Long[ longs.size() ] );
    }

    /**
     * Shared by the required getters: null, empty or whitespace-only values throw
     * IllegalStateException, and any other value comes back trimmed.
     */
    private static String getRequired( final String _key ) {
        final String value = getString( _key );
        if( StringUtils.isEmptyString( value ) ) {
            throw new IllegalStateException( "No value for setting " + _key );
        }
        return value.trim();
    }

    /**
     * Sets a value and writes it to the user file, which keeps it for later runs. A failure to
     * write is logged; the value still holds for this run.
     *
     * @param _key
     *            The key.
     * @param _value
     *            The value, stored as its string form.
     */
    public static synchronized void set( final String _key, final Object _value ) {
        // getUser must run first so that userFile matches the current property before it is
        // written below.
        final Properties properties = getUser();
        // String.valueOf turns a null _value into the text "null".
        properties.setProperty( _key, String.valueOf( _value ) );
        try {
            // getAbsoluteFile gives even a bare name such as "settings.properties" a parent, the
            // working directory; createDirectories does nothing for existing directories.
            final File parent = userFile.getAbsoluteFile().getParentFile();
            if( parent != null ) {
                Files.createDirectories( parent.toPath() );
            }
            try( Writer writer = Files.newBufferedWriter( userFile.toPath(), StandardCharsets.UTF_8 ) ) {
                // store rewrites the whole file from the in-memory Properties, so comments in the
                // file and changes made to it since loading are lost.
                properties.store( writer, null );
            }
        } catch( final IOException _ioe ) {
            LogUtils.getLogger( Settings.class ).log( Level.WARNING, userFile.toString(), _ioe );
        }
    }
}
