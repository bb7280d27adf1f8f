/*
 * Holds one support ticket as a bean whose setters each report the old and new value through
 * firePropertyChange, so bound views follow edits. The nested enums name the ticket's state,
 * category, subcategory and priority, and three of them offer an alphabetical listing built by the
 * shared sorted helper. Actions keeps the ticket's history in insertion order and is the one part
 * of the ticket that is changed in place rather than set. Identity rests on the server id: equals
 * and hashCode both read it, so an entry without id matches only itself.
 */
package de.norrotor.ldc.domain.ssm;

import de.norrotor.ldc.domain.AbstractBean;
import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.rpc.Impersonator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A support ticket of a device, with its history of actions.
 */
public class SsmEntry extends AbstractBean {
    private static final long serialVersionUID = 1L;

    /**
     * State of a ticket.
     */
    public enum State {
        OPENED,
        CLOSED;

        /**
         * @return the states sorted by name
         */
        public static List<State> sortedValues() {
            // Alphabetical rather than declaration order, so CLOSED comes before OPENED.
            return sorted(values());
        }
    }

    /**
     * Kind of problem.
     */
    public enum Category {
        UNKNOWN,
        HARDWARE,
        SOFTWARE,
        NETWORK;

        /**
         * @return the categories sorted by name
         */
        public static List<Category> sortedValues() {
            // Alphabetical order differs from declaration order here: HARDWARE, NETWORK, SOFTWARE,
            // UNKNOWN.
            return sorted(values());
        }
    }

    /**
     * Detail of the kind of problem.
     */
    public enum Subcategory {
        MISC,
        DEFECT,
        INSTALLATION,
        CONFIGURATION;

        /**
         * @return the subcategories sorted by name
         */
        public static List<Subcategory> sortedValues() {
            // Gives CONFIGURATION, DEFECT, INSTALLATION, MISC, whereas values() starts with MISC.
            return sorted(values());
        }
    }

    /**
     * Urgency, P1 being the default.
     */
    public enum Priority {
        P1,
        P2,
        P3
    }

    /**
     * The actions of a ticket in the order they were added.
     */
    public static class Actions {
        /**
         * Only appended to, with no check for null or duplicates, so the list mirrors every add
         * call in order.
         */
        private final List<SsmAction> beans = new ArrayList<>();

        /**
         * @return a copy of the actions
         */
        public List<SsmAction> getBeans() {
            // Only the list is copied: adding to or removing from the result leaves the ticket
            // alone, but the action objects inside are the same instances.
            return new ArrayList<>(beans);
        }

        /**
         * @param _action the action to append
         */
        public void add(final SsmAction _action) {
            beans.add(_action);
        }
    }

    /**
     * Null until the server assigns one; because hashCode reads it, set it before the entry goes
     * into a hash-based collection, or the entry stays filed under the old hash.
     */
    private Long id;
    private long tsCreated;
    private long tsUpdated;
    private State state;
    private Priority priority;
    private Category category;
    private Subcategory subcategory;
    private String subject;
    private String description;
    private Impersonator creatorName;
    private Impersonator personInChargeName;
    private Host owner;
    /**
     * Final and without setter, so actions change only through add and never fire a property
     * change on the entry.
     */
    private final Actions actions = new Actions();

    /**
     * Copies the enum array into a fresh ArrayList, so callers get a resizable list they may
     * change, and orders it by name rather than ordinal.
     */
    private static <E extends Enum<E>> List<E> sorted(final E[] _values) {
        final List<E> list = new ArrayList<>(Arrays.asList(_values));
        list.sort(Comparator.comparing(Enum::name));
        return list;
    }

    /**
     * @return the id assigned by the server, null for a new ticket
     */
    public Long getId() {
        return id;
    }

    public void setId(final Long _id) {
        // The old value is captured before the assignment so the event carries both values; every
        // setter below follows the same order.
        final Long old = id;
        id = _id;
        firePropertyChange("id", old, id);
    }

    /**
     * Tickets are equal by their server id (the ticket dialog selects the overview's ticket in its own freshly
     * loaded list); a new ticket without id equals only itself.
     */
    @Override
    public boolean equals(final Object _obj) {
        // && binds tighter than ||, so this reads as the same instance, or another SsmEntry whose
        // id equals this non-null id. Two entries loaded separately with id 42 are equal; two new
        // entries with null id are not.
        return this == _obj || _obj instanceof SsmEntry && id != null && id.equals(((SsmEntry) _obj).getId());
    }

    @Override
    public int hashCode() {
        // Consistent with equals: every entry without id hashes to 0, which is allowed because
        // such entries equal only themselves.
        return id == null ? 0 : id.hashCode();
    }

    /**
     * @return creation time in ms
     */
    public long getTsCreated() {
        return tsCreated;
    }

    /**
     * When built by SsmFactory, this and tsUpdated come from System.currentTimeMillis, so they
     * count milliseconds since the epoch.
     */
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

    public State getState() {
        return state;
    }

    public void setState(final State _state) {
        final State old = state;
        state = _state;
        firePropertyChange("state", old, state);
    }

    public Priority getPriority() {
        return priority;
    }

    public void setPriority(final Priority _priority) {
        final Priority old = priority;
        priority = _priority;
        firePropertyChange("priority", old, priority);
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(final Category _category) {
        final Category old = category;
        category = _category;
        firePropertyChange("category", old, category);
    }

    public Subcategory getSubcategory() {
        return subcategory;
    }

    public void setSubcategory(final Subcategory _subcategory) {
        final Subcategory old = subcategory;
        subcategory = _subcategory;
        firePropertyChange("subcategory", old, subcategory);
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
     * @return who opened the ticket
     */
    public Impersonator getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(final Impersonator _creatorName) {
        final Impersonator old = creatorName;
        creatorName = _creatorName;
        firePropertyChange("creatorName", old, creatorName);
    }

    /**
     * @return who works on the ticket
     */
    public Impersonator getPersonInChargeName() {
        return personInChargeName;
    }

    public void setPersonInChargeName(final Impersonator _personInChargeName) {
        final Impersonator old = personInChargeName;
        personInChargeName = _personInChargeName;
        firePropertyChange("personInChargeName", old, personInChargeName);
    }

    /**
     * @return the device the ticket is about
     */
    public Host getOwner() {
        return owner;
    }

    public void setOwner(final Host _owner) {
        final Host old = owner;
        owner = _owner;
        firePropertyChange("owner", old, owner);
    }

    /**
     * @return the actions of the ticket
     */
    public Actions getActions() {
        return actions;
    }
}
