/*
 * Declares a bean carrying a Quota as its diskQuota property.
 */
package de.norrotor.ldc.domain;

/**
 * Has a disk quota (users, groups, user lists).
 */
public interface DiskQuota extends JavaBean {
    Quota getDiskQuota();

    void setDiskQuota(Quota _diskQuota);
}
