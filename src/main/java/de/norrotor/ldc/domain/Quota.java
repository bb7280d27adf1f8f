/*
 * Holds a storage limit as a size plus a unit, or as an unlimited flag that overrides both.
 * Setters fire property changes, and clone and copy produce fresh instances with the same three
 * values. Equality and hashing ignore size and unit once a quota is unlimited. toKilobytes turns
 * the pair into one comparable number.
 */
package de.norrotor.ldc.domain;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * A disk or mail quota: a size in a unit, or unlimited. Quotas are values: views edit copies.
 */
public class Quota extends AbstractBean implements Copyable {
    private static final long serialVersionUID = 1L;

    /**
     * Units of a quota size, each 1024 times the one before.
     */
    public enum UNIT {
        /**
         * Each constant stores its size in kilobytes, so converting a unit takes one
         * multiplication; for example, GB is 1024 * 1024 = 1048576 KB.
         */
        KB(1L),
        MB(1024L),
        GB(1024L * 1024L),
        TB(1024L * 1024L * 1024L);

        private final long kilobytes;

        UNIT(final long _kilobytes) {
            kilobytes = _kilobytes;
        }

        /**
         * @return kilobytes in one of this unit
         */
        public long getKilobytes() {
            return kilobytes;
        }

        /**
         * @return the units from smallest to largest
         */
        public static List<UNIT> sortedValues() {
            // values() returns the constants in declaration order, which is already smallest to
            // largest.
            return Arrays.asList(values());
        }
    }

    private long size;
    private UNIT unit = UNIT.MB;
    private boolean unlimited;

    /**
     * An empty quota (0 MB).
     */
    public Quota() {
    }

    /**
     * @param _size size in {@code _unit}
     * @param _unit unit of the size
     * @param _unlimited true for no limit
     */
    public Quota(final long _size, final UNIT _unit, final boolean _unlimited) {
        size = _size;
        unit = _unit;
        unlimited = _unlimited;
    }

    public long getSize() {
        return size;
    }

    public void setSize(final long _size) {
        final long old = size;
        size = _size;
        firePropertyChange("size", old, size);
    }

    public UNIT getUnit() {
        return unit;
    }

    public void setUnit(final UNIT _unit) {
        final UNIT old = unit;
        unit = _unit;
        firePropertyChange("unit", old, unit);
    }

    public boolean isUnlimited() {
        return unlimited;
    }

    public void setUnlimited(final boolean _unlimited) {
        final boolean old = unlimited;
        unlimited = _unlimited;
        firePropertyChange("unlimited", old, unlimited);
    }

    /**
     * @return the size in kilobytes; {@link Long#MAX_VALUE} when unlimited
     */
    public long toKilobytes() {
        if (unlimited) {
            return Long.MAX_VALUE;
        }
        // A null unit counts as KB. Example: 2 GB gives 2 * 1048576 = 2097152 kilobytes, and 2048
        // MB gives the same number.
        return size * (unit == null ? 1L : unit.getKilobytes());
    }

    /**
     * @return an independent copy without listeners
     */
    @Override
    public Quota clone() {
        return new Quota(size, unit, unlimited);
    }

    /**
     * @return an independent copy without listeners
     */
    @Override
    public Quota copy() {
        return clone();
    }

    @Override
    public boolean equals(final Object _obj) {
        if (this == _obj) {
            return true;
        }
        if (!(_obj instanceof Quota)) {
            return false;
        }
        final Quota other = (Quota) _obj;
        // When both quotas are unlimited, size and unit are not compared. Otherwise both must
        // match exactly, so 2 GB and 2048 MB are not equal even though toKilobytes agrees.
        return unlimited == other.unlimited && (unlimited || size == other.size && unit == other.unit);
    }

    @Override
    public int hashCode() {
        // Every unlimited quota hashes to 1, which matches equals treating all unlimited quotas as
        // the same.
        return unlimited ? 1 : Objects.hash(size, unit);
    }

    @Override
    public String toString() {
        // There is no space between size and unit, so 5 and MB print as 5MB; a null unit prints
        // the bare size.
        return unlimited ? "unlimited" : size + (unit == null ? "" : unit.name());
    }
}
