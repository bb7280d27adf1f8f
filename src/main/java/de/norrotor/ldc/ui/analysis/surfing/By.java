/*
 * Three options whose string form is the lower-case constant name, so TIME prints as "time".
 */
package de.norrotor.ldc.ui.analysis.surfing;

public enum By {
    ACCESS, TIME, TRANSFER;

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}
