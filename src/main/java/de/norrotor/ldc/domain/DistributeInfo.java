/*
 * Carries two byte limits. With no setters or constructor, only reflection can fill them;
 * otherwise both stay 0.
 */
package de.norrotor.ldc.domain;

/**
 * Size limits of a file distribution in bytes (read from JSON).
 */
public class DistributeInfo {
    private long softLimit;
    private long hardLimit;

    /**
     * @return above this total the user is asked to confirm
     */
    public long getSoftLimit() {
        return softLimit;
    }

    /**
     * @return above this total the distribution is refused
     */
    public long getHardLimit() {
        return hardLimit;
    }
}
