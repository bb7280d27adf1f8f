/*
 * Defines fixed user orderings that compare text keys through TextOrder.INSTANCE and always end
 * with the uid as the last key. Users with equal names therefore still get a defined order; the
 * class holds nothing but these constants.
 */
package de.norrotor.ldc.domain.comparator;

import de.norrotor.ldc.domain.User;

import java.util.Comparator;

/**
 * Orders of users: case-insensitive, null values first.
 */
public final class UserComparator {
    /** By display name, then uid. */
    public static final Comparator<User> DISPLAYNAME = Comparator.comparing(User::getDisplayName, TextOrder.INSTANCE)
        .thenComparing(User::getUid, TextOrder.INSTANCE);
    /** By uid. */
    public static final Comparator<User> UID = Comparator.comparing(User::getUid, TextOrder.INSTANCE);
    /** By surname, then given name, then uid. */
    public static final Comparator<User> SN_GIVENNAME = Comparator.comparing(User::getSn, TextOrder.INSTANCE)
        .thenComparing(User::getGivenname, TextOrder.INSTANCE).thenComparing(User::getUid, TextOrder.INSTANCE);

    /**
     * Private so the class is never instantiated; only the static comparators are used.
     */
    private UserComparator() {
    }
}
