/*
 * Compares rooms by cn or by display name using NaturalOrder. Display-name ties, including two
 * null names, are broken by cn.
 */
package de.norrotor.ldc.domain.comparator;

import de.norrotor.ldc.domain.Room;

import java.util.Comparator;

/**
 * Orders of rooms: names in natural order (R2 before R10), case-insensitive.
 */
public final class RoomComparator {
    /** By cn. */
    public static final Comparator<Room> CN = Comparator.comparing(Room::getCn, NaturalOrder.INSTANCE);
    /** By display name, then cn. */
    public static final Comparator<Room> DISPLAY_NAME = Comparator.comparing(Room::getDisplayName, NaturalOrder.INSTANCE)
        .thenComparing(CN);

    private RoomComparator() {
    }
}
