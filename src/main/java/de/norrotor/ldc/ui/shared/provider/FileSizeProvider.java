package de.norrotor.ldc.ui.shared.provider;

import org.apache.commons.io.FileUtils;
import org.jdesktop.swingx.renderer.CellContext;

/**
 * Column provider for file sizes, e.g. of a user list. Returns the value of the cell context transformed
 * to a file size representation of byte count.
 */
public class FileSizeProvider extends DefaultLabelProvider {
    private static final long serialVersionUID = 4722832907862882882L;

    /**
     * @see de.norrotor.ldc.ui.shared.provider.DefaultLabelProvider#getValueAsString(org.jdesktop.swingx.renderer.CellContext)
     */
    @Override
    protected String getValueAsString(final CellContext _context) {
        String string = ""; //$NON-NLS-1$

        // Only Long values are formatted, so an Integer or null shows empty; whole units are
        // rounded down, so 1536 shows "1 KB".
        if (_context.getValue() instanceof Long) {
            string = FileUtils.byteCountToDisplaySize(((Long) _context.getValue()).longValue());
        }

        return string;
    }
}
