/*
 * Adds to a ticket step the set of people notified when the ticket closes. It inherits the change
 * reporting of its parent bean.
 */
package de.norrotor.ldc.domain.ssm;

import de.norrotor.ldc.domain.rpc.Impersonator;

import java.util.Collection;
import java.util.Collections;

/**
 * An action that closes the ticket and notifies the receivers.
 */
public class SsmCloseAction extends SsmAction {
    private static final long serialVersionUID = 1L;

    /**
     * May hold null; only the getter turns that into an empty collection.
     */
    private Collection<Impersonator> receiver;

    /**
     * @return the notified persons, never null
     */
    public Collection<Impersonator> getReceiver() {
        // A null field reads as an empty list. After setReceiver(null) the getter gives an empty
        // list, while the event carries null as the new value.
        return receiver == null ? Collections.emptyList() : receiver;
    }

    public void setReceiver(final Collection<Impersonator> _receiver) {
        final Collection<Impersonator> old = receiver;
        receiver = _receiver;
        firePropertyChange("receiver", old, receiver);
    }
}
