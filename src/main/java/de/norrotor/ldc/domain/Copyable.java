package de.norrotor.ldc.domain;

/**
 * {@code Copyable} objects can create a copy of themselves.
 */
public interface Copyable extends Cloneable {
    /**
     * @return a copy of {@code this}
     */
    Copyable clone();

    /**
     * @return a copy of {@code this}
     */
    Copyable copy();
}
