/*
 * Holds a single observable int, ssm; its setter stores the new value and reports old and new
 * through firePropertyChange.
 */
package de.norrotor.ldc.domain;

/**
 * Live state of a user, fed by the ticker (user stateid {@code ssm}).
 */
public class UserInfo extends AbstractBean {
    private static final long serialVersionUID = 1L;

    private int ssm;

    /**
     * @return the number of open support tickets of the user
     */
    public int getSsm() {
        return ssm;
    }

    public void setSsm(final int _ssm) {
        final int old = ssm;
        ssm = _ssm;
        firePropertyChange("ssm", old, ssm);
    }
}
