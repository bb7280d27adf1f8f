/*
 * A JavaBean getter and setter pair for a ZarafaEntity value.
 */
package de.norrotor.ldc.domain;

/**
 * Has a groupware account kind.
 */
public interface Zarafa extends JavaBean {
    ZarafaEntity getZarafaEntity();

    void setZarafaEntity(ZarafaEntity _zarafaEntity);
}
