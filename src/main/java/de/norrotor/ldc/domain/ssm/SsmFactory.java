/*
 * Builds tickets and actions pre-stamped with the session's current user and the current time, and
 * applies an action's effect to its ticket. createEntry copies the editable fields of a template,
 * fills missing defaults, opens the ticket and seeds its history with one comment action. The
 * create*Action methods all pass through init; addNewAction then appends a finished action and
 * updates the person in charge, the state and the update time. createReceivers lists who a ticket
 * can be forwarded to, read from the default group and contact repositories.
 */
package de.norrotor.ldc.domain.ssm;

import de.norrotor.ldc.domain.Contact;
import de.norrotor.ldc.domain.Group;
import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.comparator.UserComparator;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.domain.rpc.Impersonator;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates tickets and actions.
 */
public final class SsmFactory {
    /** Cn of the group whose members handle tickets. */
    private static final String SUPPORT_GROUP = "support";

    private SsmFactory() {
    }

    /**
     * Generic in the action type so createCloseAction and createForwardAction get their subclass
     * back without a cast; created and updated share one clock reading.
     */
    private static <A extends SsmAction> A init(final A _action) {
        final long now = System.currentTimeMillis();
        _action.setCreatorName(Session.getInstance().getThisUser());
        _action.setTsCreated(now);
        _action.setTsUpdated(now);
        return _action;
    }

    /**
     * Creates a new open ticket from a template, created now by this user, with one first action
     * that carries the description of the ticket.
     *
     * @param _template the template, or null for an empty ticket
     * @return the new ticket
     */
    public static SsmEntry createEntry(final SsmEntry _template) {
        final SsmEntry entry = new SsmEntry();
        // Only six editable fields are copied; id, state, creator, person in charge, timestamps
        // and actions of the template are never carried over.
        if (_template != null) {
            entry.setCategory(_template.getCategory());
            entry.setSubcategory(_template.getSubcategory());
            entry.setPriority(_template.getPriority());
            entry.setSubject(_template.getSubject());
            entry.setDescription(_template.getDescription());
            entry.setOwner(_template.getOwner());
        }
        // Runs after the copy, so it also fills fields a template left null: a template with only
        // a subject still gets UNKNOWN, MISC and P1.
        if (entry.getCategory() == null) {
            entry.setCategory(SsmEntry.Category.UNKNOWN);
        }
        if (entry.getSubcategory() == null) {
            entry.setSubcategory(SsmEntry.Subcategory.MISC);
        }
        if (entry.getPriority() == null) {
            entry.setPriority(SsmEntry.Priority.P1);
        }
        entry.setState(SsmEntry.State.OPENED);
        final long now = System.currentTimeMillis();
        entry.setCreatorName(Session.getInstance().getThisUser());
        entry.setTsCreated(now);
        entry.setTsUpdated(now);
        // The first action is stamped by its own clock reading in init, so its times may be a
        // millisecond later than the entry's.
        final SsmAction first = createAction();
        // Read after the template copy, so the first action repeats the ticket's subject and
        // description, both null when there was no template.
        first.setSubject(entry.getSubject());
        first.setDescription(entry.getDescription());
        entry.getActions().add(first);
        return entry;
    }

    /**
     * @return a new comment by this user
     */
    public static SsmAction createAction() {
        return init(new SsmAction());
    }

    /**
     * @return a new action by which this user takes over a ticket (receiver: this user)
     */
    public static SsmForwardAction createAssumeAction() {
        final SsmForwardAction action = createForwardAction();
        action.setReceiver(Session.getInstance().getThisUser());
        return action;
    }

    /**
     * @return a new closing action by this user
     */
    public static SsmCloseAction createCloseAction() {
        return init(new SsmCloseAction());
    }

    /**
     * @return a new forwarding action by this user, without receiver
     */
    public static SsmForwardAction createForwardAction() {
        return init(new SsmForwardAction());
    }

    /**
     * Appends an action to a ticket and marks the ticket updated. A forwarding action makes its
     * receiver the person in charge; a closing action closes the ticket.
     *
     * @param _entry the ticket
     * @param _action the action
     */
    public static void addNewAction(final SsmEntry _entry, final SsmAction _action) {
        _entry.getActions().add(_action);
        // A forward without receiver is still appended but leaves the person in charge unchanged.
        if (_action instanceof SsmForwardAction && ((SsmForwardAction) _action).getReceiver() != null) {
            _entry.setPersonInChargeName(((SsmForwardAction) _action).getReceiver());
        }
        if (_action instanceof SsmCloseAction) {
            _entry.setState(SsmEntry.State.CLOSED);
        }
        // Never earlier than the action's own stamp: an action stamped 1000 added while the clock
        // reads 990 sets tsUpdated to 1000.
        _entry.setTsUpdated(Math.max(_action.getTsUpdated(), System.currentTimeMillis()));
    }

    /**
     * @param _entry the ticket, or null
     * @return who a ticket can be forwarded to: the members of the support group, the contacts and
     *         the creator of the ticket
     */
    public static List<Impersonator> createReceivers(final SsmEntry _entry) {
        // Order is support members sorted by display name, then contacts, then the creator; when
        // no group has the support cn the list starts with the contacts.
        final List<Impersonator> receivers = new ArrayList<>();
        final Group support = RepositoryContext.getDefaultGroups().getById(SUPPORT_GROUP);
        if (support != null) {
            receivers.addAll(support.getMember(UserComparator.DISPLAYNAME));
        }
        for (final Contact contact : RepositoryContext.getDefaultContacts().getBeans()) {
            // Skips contacts already present by equals, so one who is also a support member is not
            // listed twice.
            if (!receivers.contains(contact)) {
                receivers.add(contact);
            }
        }
        // The creator comes last and only if set and not yet listed; a null entry adds nothing.
        if (_entry != null && _entry.getCreatorName() != null && !receivers.contains(_entry.getCreatorName())) {
            receivers.add(_entry.getCreatorName());
        }
        return receivers;
    }
}
