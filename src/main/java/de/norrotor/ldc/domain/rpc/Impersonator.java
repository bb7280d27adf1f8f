/*
 * Contract for an object that supplies a display name and an untyped identifier.
 */
package de.norrotor.ldc.domain.rpc;

public interface Impersonator {
    String getDisplayName();

    Object getId();
}
