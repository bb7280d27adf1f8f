/*
 * A JavaBean getter and setter pair for the WLAN Option.
 */
package de.norrotor.ldc.domain;

/**
 * May use the WLAN.
 */
public interface WLAN extends JavaBean {
    Option getAllowWLAN();

    void setAllowWLAN(Option _allowWLAN);
}
