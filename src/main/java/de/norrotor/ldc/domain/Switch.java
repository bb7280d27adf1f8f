/*
 * Lists the two positions a host function switch can take.
 */
package de.norrotor.ldc.domain;

/**
 * State of a host function (internet, printer, ...).
 */
public enum Switch {
    ON,
    OFF
}
