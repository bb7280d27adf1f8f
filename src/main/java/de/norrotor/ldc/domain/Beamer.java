package de.norrotor.ldc.domain;

/**
 * Exposes one Beam that can be read and replaced.
 */
public interface Beamer {
    Beam getBeam();

    void setBeam(Beam _beam);
}
