/*
 * Bean contract for print limit settings: a limiting mode chosen from a nested enum, and a numeric
 * balance.
 */
package de.norrotor.ldc.domain;

/**
 * Print quota settings.
 */
public interface Pykota extends JavaBean {
    /**
     * How printing is limited.
     */
    enum PykotaLimitBy {
        BALANCE,
        DEFAULT,
        NOCHANGE,
        NOPRINT
    }

    PykotaLimitBy getPykotaLimitBy();

    void setPykotaLimitBy(PykotaLimitBy _pykotaLimitBy);

    double getPykotaBalance();

    void setPykotaBalance(double _pykotaBalance);
}
