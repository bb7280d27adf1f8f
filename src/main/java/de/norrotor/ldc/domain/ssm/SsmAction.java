/*
 * Holds the fields of one ticket step as a bean. Each setter remembers the old value, stores the
 * new one and reports both through firePropertyChange, so listeners such as the context relay can
 * follow edits. The notification types are a live collection without a setter, so changes to it
 * fire no event.
 */
package de.norrotor.ldc.domain.ssm;

import de.norrotor.ldc.domain.AbstractBean;
import de.norrotor.ldc.domain.rpc.Impersonator;

import java.util.ArrayList;
import java.util.Collection;

/**
 * One step in the history of a support ticket: a comment.
 */
public class SsmAction extends AbstractBean {
    /**
     * Fixed so that serialized form stays tied to this class layout.
     */
    private static final long serialVersionUID = 1L;

    /**
     * How the receivers of an action are notified.
     */
    public enum NotificationType {
        /**
         * The channels a notification can use; stored in notificationType.
         */
        EMAIL,
        FAX,
        SMS
    }

    private Impersonator creatorName;
    private String subject;
    private String description;
    private long tsCreated;
    private long tsUpdated;
    /**
     * Final and created empty, so the getter never returns null.
     */
    private final Collection<NotificationType> notificationType = new ArrayList<>();

    /**
     * @return the author
     */
    public Impersonator getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(final Impersonator _creatorName) {
        // The old value is captured before the assignment, so the event carries both values.
        final Impersonator old = creatorName;
        creatorName = _creatorName;
        firePropertyChange("creatorName", old, creatorName);
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(final String _subject) {
        final String old = subject;
        subject = _subject;
        firePropertyChange("subject", old, subject);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String _description) {
        final String old = description;
        description = _description;
        firePropertyChange("description", old, description);
    }

    /**
     * @return creation time in ms
     */
    public long getTsCreated() {
        return tsCreated;
    }

    public void setTsCreated(final long _tsCreated) {
        final long old = tsCreated;
        tsCreated = _tsCreated;
        firePropertyChange("tsCreated", old, tsCreated);
    }

    /**
     * @return time of the last change in ms
     */
    public long getTsUpdated() {
        return tsUpdated;
    }

    public void setTsUpdated(final long _tsUpdated) {
        final long old = tsUpdated;
        tsUpdated = _tsUpdated;
        firePropertyChange("tsUpdated", old, tsUpdated);
    }

    /**
     * @return the live collection of notification types
     */
    public Collection<NotificationType> getNotificationType() {
        // Callers change this list in place; this class fires no event for such changes.
        return notificationType;
    }
}
