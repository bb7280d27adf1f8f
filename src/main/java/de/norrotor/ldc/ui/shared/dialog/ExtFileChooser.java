package de.norrotor.ldc.ui.shared.dialog;

import java.awt.Component;
import java.awt.HeadlessException;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;

/**
 * Extended FileChooser which is not resizeable.
 */
public class ExtFileChooser extends JFileChooser {
    /** Declare this class serializeable. */
    private static final long serialVersionUID = -1854354449991897082L;

    /**
     * Creates an ExtFileChooser pointing to the user's default directory.
     */
    public ExtFileChooser() {
        super();
    }

    /**
     * Creates an ExtFileChooser using the given File as the path. Passing in a
     * <tt>null</tt> string causes the file chooser to point to the user's
     * default directory. This default depends on the operating system. It is
     * typically the "My Documents" folder on Windows, and the user's home
     * directory on Unix.
     * 
     * @param _currentDirectory
     *            a <tt>File</tt> object specifying the path to a file or directory
     */
    public ExtFileChooser(final File _currentDirectory) {
        // A null directory is passed through, and JFileChooser falls back to the user's default
        // directory.
        super(_currentDirectory);
    }

    /**
     * Creates an ExtFileChooser using the given <tt>File</tt>, taken as
     * either a file or directory, and <tt>FileSystemView</tt>.
     * 
     * @param _currentDirectory
     *            a <tt>File</tt> object specifying the path to a file or directory
     * @param _fileSystemView
     *            a <tt>FileSystemView</tt> object
     */
    public ExtFileChooser(final File _currentDirectory,
        final FileSystemView _fileSystemView) {
        super(_currentDirectory, _fileSystemView);
    }

    /**
     * Creates an ExtFileChooser using the given <tt>FileSystemView</tt>.
     * 
     * @param _fileSystemView
     *            a <tt>FileSystemView</tt> object
     */
    public ExtFileChooser(final FileSystemView _fileSystemView) {
        super(_fileSystemView);
    }

    /**
     * Creates an ExtFileChooser using the given current directory path. Passing
     * in a <tt>null</tt> string causes the file chooser to point to the
     * user's default directory. This default depends on the operating system.
     * It is typically the "My Documents" folder on Windows, and the user's home
     * directory on Unix.
     * 
     * @param _currentDirectoryPath
     *            a <tt>String</tt> giving the path to a file or directory
     */
    public ExtFileChooser(final String _currentDirectoryPath) {
        super(_currentDirectoryPath);
    }

    /**
     * Creates an ExtFileChooser using the given current directory path and
     * <tt>FileSystemView</tt>.
     * 
     * @param _currentDirectoryPath
     *            a <tt>String</tt> giving the path to a file or directory
     * @param _fileSystemView
     *            a <tt>FileSystemView</tt> object
     */
    public ExtFileChooser(final String _currentDirectoryPath,
        final FileSystemView _fileSystemView) {
        super(_currentDirectoryPath, _fileSystemView);
    }

    /**
     * Creates a modal dialog containing the file chooser, with the specified
     * owner Component.
     * <p/>
     * Singals this dialog as being <b>not</b> resizeable.
     * 
     * @param possibleComponent
     *            Dialog parent Component for positioning
     * @return JDialog
     * @throws HeadlessException
     *             if the environment is headless
     * @see javax.swing.JFileChooser#createDialog(java.awt.Component)
     */
    @Override
    protected JDialog createDialog(final Component possibleComponent)
        throws HeadlessException {
        // JFileChooser's show methods create their dialog through this method, so every
        // constructor form gets a dialog with a fixed size.
        final JDialog result = super.createDialog(possibleComponent);

        // Set after the dialog is created but before it is shown.
        result.setResizable(false);

        return result;
    }

}
