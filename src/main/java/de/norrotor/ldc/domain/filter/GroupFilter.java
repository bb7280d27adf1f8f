/*
 * Classifies groups by comparing their object type or cn, ignoring case, against fixed words. The
 * filter instances and the collection checks all reduce to the static single-value tests below.
 * Those tests return false for a null group, and equalsIgnoreCase returns false for a null string,
 * so no check throws on missing data. The collection checks run one predicate over every element
 * through the shared any loop.
 */
package de.norrotor.ldc.domain.filter;

import de.norrotor.ldc.domain.Group;
import de.norrotor.utils.filter.Filter;

import java.util.Collection;
import java.util.function.Predicate;

/**
 * Selects groups by their object type (classgroup, coursegroup, projectgroup, rolegroup) and
 * recognises the special groups: the board group (cn "board") and the privacy group (cn "privacy"),
 * whose members are not edited here, and the role groups, which nobody may join or leave by
 * himself. All checks are null-safe.
 */
public abstract class GroupFilter implements Filter<Group> {
    /**
     * Compared with the cn and ignoring case, so a group named "Board" also counts as the board
     * group.
     */
    private static final String BOARD = "board";
    private static final String PRIVACY = "privacy";

    /** Class groups. */
    public static final GroupFilter CLASSES = new GroupFilter() {
        @Override
        public boolean include(final Group _group) {
            // The null check must come first, because getObjectType is called on the group itself.
            return _group != null && isGroupClass(_group.getObjectType());
        }
    };
    /** Project groups. */
    public static final GroupFilter PROJECTS = new GroupFilter() {
        @Override
        public boolean include(final Group _group) {
            return _group != null && isGroupProject(_group.getObjectType());
        }
    };
    /** Role groups. */
    public static final GroupFilter ROLE = new GroupFilter() {
        @Override
        public boolean include(final Group _group) {
            // isGroupRole(Group) already handles null, so this filter needs no check of its own.
            return isGroupRole(_group);
        }
    };

    /**
     * For subclasses.
     */
    protected GroupFilter() {
    }

    /**
     * A null or differently spelled type gives false; "ClassGroup" matches, "class" does not.
     */
    public static boolean isGroupClass(final String _objectType) {
        return "classgroup".equalsIgnoreCase(_objectType);
    }

    public static boolean isGroupCourse(final String _objectType) {
        return "coursegroup".equalsIgnoreCase(_objectType);
    }

    public static boolean isGroupProject(final String _objectType) {
        return "projectgroup".equalsIgnoreCase(_objectType);
    }

    public static boolean isGroupRole(final String _objectType) {
        return "rolegroup".equalsIgnoreCase(_objectType);
    }

    /**
     * Null-safe overload that the ROLE filter and hasProhibitedGroup share.
     */
    public static boolean isGroupRole(final Group _group) {
        return _group != null && isGroupRole(_group.getObjectType());
    }

    /**
     * Keyed on the cn rather than the object type, so any group whose cn is "board" counts,
     * whatever its type.
     */
    public static boolean isGroupBoard(final Group _group) {
        return _group != null && BOARD.equalsIgnoreCase(_group.getCn());
    }

    public static boolean isGroupPrivacy(final Group _group) {
        return _group != null && PRIVACY.equalsIgnoreCase(_group.getCn());
    }

    /**
     * False for a null or empty collection; a single board group anywhere in it is enough to
     * return true.
     */
    public static boolean hasGroupBoard(final Collection<? extends Group> _groups) {
        return any(_groups, GroupFilter::isGroupBoard);
    }

    public static boolean hasGroupPrivacy(final Collection<? extends Group> _groups) {
        return any(_groups, GroupFilter::isGroupPrivacy);
    }

    /**
     * @param _groups groups
     * @return true if one of them is a role group, which nobody may join or leave by himself
     */
    public static boolean hasProhibitedGroup(final Collection<? extends Group> _groups) {
        // Same scan as the board and privacy checks, but tests the object type through the
        // null-safe role overload.
        return any(_groups, GroupFilter::isGroupRole);
    }

    /**
     * Stops at the first match. A null element is handed to the predicate, so every predicate
     * passed in must accept null, as all three method references here do.
     */
    private static boolean any(final Collection<? extends Group> _groups, final Predicate<Group> _test) {
        // A null collection is treated like an empty one and yields false.
        if (_groups != null) {
            for (final Group group : _groups) {
                if (_test.test(group)) {
                    return true;
                }
            }
        }
        return false;
    }
}
