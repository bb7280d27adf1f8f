/*
 * Adds a bound receiver to a ticket action, the person a forward hands the ticket to.
 */
package de.norrotor.ldc.domain.ssm;

import de.norrotor.ldc.domain.rpc.Impersonator;

/**
 * An action that hands the ticket to a receiver.
 */
public class SsmForwardAction extends SsmAction {
    private static final long serialVersionUID = 1L;

    /**
     * Null until set; addNewAction ignores a forward whose receiver is null.
     */
    private Impersonator receiver;

    public Impersonator getReceiver() {
        return receiver;
    }

    public void setReceiver(final Impersonator _receiver) {
        final Impersonator old = receiver;
        receiver = _receiver;
        firePropertyChange("receiver", old, receiver);
    }
}
