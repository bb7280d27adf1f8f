/*
 * Turns a file below a base directory into a '/'-separated relative path and makes sure a
 * directory exists; both helpers are static and keep no state.
 */
package de.norrotor.utils;

import java.io.File;

/**
 * File helpers of the project (not to be confused with org.apache.commons.io.FileUtils).
 */
public final class FileUtils
{
    /**
     * The directory for temporary files, from the system property java.io.tmpdir.
     */
    public static final String TMP_DIR = System.getProperty( "java.io.tmpdir" );

    private FileUtils() {
    }

    /**
     * Gives the path of a file relative to a base directory, with '/' as separator whatever the
     * platform, e.g. "dir/sub/a.txt" for /base/dir/sub/a.txt and /base.
     *
     * @param _file
     *            The file, inside the base directory.
     * @param _base
     *            The base directory.
     * @return The relative path.
     */
    public static String getRelativePath( final File _file, final File _base ) {
        // Both paths are normalized first, so "." and ".." drop out: base C:\base and file
        // C:\base\x\..\dir\a.txt give dir\a.txt, then dir/a.txt. A file equal to the base gives
        // "". Mixing an absolute and a relative path makes relativize throw.
        return _base.toPath().normalize().relativize( _file.toPath().normalize() ).toString()
                .replace( File.separatorChar, '/' );
    }

    /**
     * Creates a directory with all missing parents.
     *
     * @param _dir
     *            The directory.
     * @return true if the directory exists afterwards.
     */
    public static boolean mkdirs( final File _dir ) {
        // isDirectory comes first because mkdirs answers false for a directory that already
        // exists; a regular file at the path gives false.
        return _dir.isDirectory() || _dir.mkdirs();
    }
}
