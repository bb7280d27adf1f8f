/*
 * Bean holding a room's changing state: the current beam, the exam, and a flag for layout editing.
 * Each setter fires a property change with old and new value so that views can react.
 */
package de.norrotor.ldc.domain;

/**
 * Live state of a room: running beam, exam and layout editing.
 */
public class RoomInfo extends AbstractBean implements Beamer {
    private static final long serialVersionUID = 1L;

    /**
     * Transient: a serialized RoomInfo loses its beam and comes back with null, while the exam is
     * kept.
     */
    private transient Beam beam;
    private Exam exam;
    private boolean layoutModificationInProgress;

    @Override
    public Beam getBeam() {
        return beam;
    }

    @Override
    public void setBeam(final Beam _beam) {
        final Beam old = beam;
        beam = _beam;
        firePropertyChange("beam", old, beam);
    }

    /**
     * @return the exam running in the room, or null
     */
    public Exam getExam() {
        return exam;
    }

    public void setExam(final Exam _exam) {
        final Exam old = exam;
        exam = _exam;
        firePropertyChange("exam", old, exam);
    }

    public boolean isLayoutModificationInProgress() {
        return layoutModificationInProgress;
    }

    public void setLayoutModificationInProgress(final boolean _layoutModificationInProgress) {
        final boolean old = layoutModificationInProgress;
        layoutModificationInProgress = _layoutModificationInProgress;
        firePropertyChange("layoutModificationInProgress", old, layoutModificationInProgress);
    }
}
