/*
 * A JavaBean getter and setter pair for the VPN Option.
 */
package de.norrotor.ldc.domain;

/**
 * May use the VPN.
 */
public interface VPN extends JavaBean {
    Option getAllowVPN();

    void setAllowVPN(Option _allowVPN);
}
