/*
 * Carries one bound option of the memory test command, false until set, on top of what it inherits
 * from MySHNModel.
 */
package de.norrotor.ldc.domain;

/**
 * Options of the host memory test command.
 */
public class HostMemtestModel extends MySHNModel {
    private static final long serialVersionUID = 1L;

    private boolean memtest;

    public boolean isMemtest() {
        return memtest;
    }

    public void setMemtest(final boolean _memtest) {
        final boolean old = memtest;
        memtest = _memtest;
        firePropertyChange("memtest", old, memtest);
    }
}
