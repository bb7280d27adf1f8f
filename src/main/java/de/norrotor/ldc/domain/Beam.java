/*
 * Holds one presenting host and the list of receiving hosts, with no change events. The setter
 * stores the given list itself, so later changes to that list show through.
 */
package de.norrotor.ldc.domain;

import java.util.List;

/**
 * A running presentation: one host shows its screen on the clients.
 */
public class Beam {
    private Host proxy;
    private List<Host> clients;

    /**
     * @return the presenting host
     */
    public Host getProxy() {
        return proxy;
    }

    public void setProxy(final Host _proxy) {
        proxy = _proxy;
    }

    /**
     * @return the hosts that show the presentation
     */
    public List<Host> getClients() {
        return clients;
    }

    public void setClients(final List<Host> _clients) {
        clients = _clients;
    }
}
