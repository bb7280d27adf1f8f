package de.norrotor.ldc.ui.shared.provider;

import de.norrotor.ldc.domain.Exam;

import org.jdesktop.swingx.renderer.CellContext;

/**
 * Provider for {@link Exam}s.
 */
public class ExamProvider extends DefaultLabelProvider {
    private static final long serialVersionUID = -980988127201219199L;

    /**
     * Transforms the specified value to its string representation.
     * 
     * @param _value
     *        the value to transform, must be a {@link Exam}
     * 
     * @return the string of the {@link Exam#getId() Id of the Exam}, <code>null</code> if the column cannot be
     *         casted to a {@link Exam}
     */
    public String getString(final Object _value) {
        String text = null;
        // instanceof excludes null; unlike DefaultLabelProvider, this may hand null to the
        // renderer.
        if (_value instanceof Exam) {
            text = ((Exam) _value).getId();
        }

        return text;
    }

    /**
     * @see org.jdesktop.swingx.renderer.LabelProvider#getValueAsString(org.jdesktop.swingx.renderer.CellContext)
     */
    @Override
    protected String getValueAsString(final CellContext _context) {
        return getString(_context.getValue());
    }
}
