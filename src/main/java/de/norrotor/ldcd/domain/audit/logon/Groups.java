/*
 * Sorts directory groups into admin, course, misc, student and teacher categories using
 * case-insensitive regular expressions. Each test on a group pairs a check on one text field with
 * a check that ldObjectType names the expected kind: systemgroup for admin, rolegroup for the
 * rest. The contains methods run one of these tests over a collection and return true at the first
 * hit. A null collection, group or field gives false rather than an exception.
 */
package de.norrotor.ldcd.domain.audit.logon;

import java.util.Collection;
import java.util.regex.Pattern;

public abstract class Groups {

	private Groups() {
	}

	/**
	 * matches() must cover the whole string, so the surrounding .* turns this into a substring
	 * test: "SchoolAdmins" matches. The other patterns have no wildcards and need the whole value
	 * to equal the word, ignoring case: "Course" matches COURSE_PATTERN, but "courses" does not.
	 */
	private static final Pattern ADMIN_PATTERN = Pattern.compile(".*admin.*", Pattern.CASE_INSENSITIVE);
	private static final Pattern COURSE_PATTERN = Pattern.compile("course", Pattern.CASE_INSENSITIVE);
	private static final Pattern MISC_PATTERN = Pattern.compile("misc", Pattern.CASE_INSENSITIVE);
	private static final Pattern ROLE_GROUP = Pattern.compile("rolegroup", Pattern.CASE_INSENSITIVE);
	private static final Pattern STUDENT_PATTERN = Pattern.compile("student", Pattern.CASE_INSENSITIVE);
	private static final Pattern SYSTEMGROUP_PATTERN = Pattern.compile("systemgroup", Pattern.CASE_INSENSITIVE);
	private static final Pattern TEACHER_PATTERN = Pattern.compile("teacher", Pattern.CASE_INSENSITIVE);

	/**
	 * Null elements are skipped, not treated as errors; an empty collection gives false.
	 */
	public static boolean containsAdmin(final Collection<Group> groups) {
		if(groups == null) {
			return false;
		}
		for(final Group g: groups) {
			if(g != null && isAdmin(g)) {
				return true;
			}
		}
		return false;
	}

	public static boolean containsCourse(final Collection<Group> groups) {
		if(groups == null) {
			return false;
		}
		for(final Group g: groups) {
			if(g != null && isCourse(g)) {
				return true;
			}
		}
		return false;
	}

	public static boolean containsMisc(final Collection<Group> groups) {
		if(groups == null) {
			return false;
		}
		for(final Group g: groups) {
			if(g != null && isMisc(g)) {
				return true;
			}
		}
		return false;
	}

	public static boolean containsStudent(final Collection<Group> groups) {
		if(groups == null) {
			return false;
		}
		for(final Group g: groups) {
			if(g != null && isStudent(g)) {
				return true;
			}
		}
		return false;
	}

	public static boolean containsTeacher(final Collection<Group> groups) {
		if(groups == null) {
			return false;
		}
		for(final Group g: groups) {
			if(g != null && isTeacher(g)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isAdmin(final Group g) {
		if(g == null) {
			return false;
		}
		// Both tests must pass: a group whose cn is "admins" but whose ldObjectType is rolegroup
		// is not an admin group.
		return isAdmin(g.getCn()) && isSystemGroup(g);
	}

	public static boolean isAdmin(final String id) {
		if(id == null) {
			return false;
		}
		return ADMIN_PATTERN.matcher(id).matches();
	}

	public static boolean isCourse(final Group g) {
		if(g == null) {
			return false;
		}
		return isCourse(g.getCn()) && isRoleGroup(g);
	}

	public static boolean isCourse(final String id) {
		if(id == null) {
			return false;
		}
		return COURSE_PATTERN.matcher(id).matches();
	}

	public static boolean isMisc(final Group g) {
		if(g == null) {
			return false;
		}
		return isMisc(g.getCn()) && isRoleGroup(g);
	}

	public static boolean isMisc(final String id) {
		if(id == null) {
			return false;
		}
		return MISC_PATTERN.matcher(id).matches();
	}

	public static boolean isRoleGroup(final Group g) {
		if(g == null) {
			return false;
		}
		// A missing type counts as not a role group, so every role-based test returns false for
		// that group.
		if(g.getLdObjectType() == null) {
			return false;
		}
		return ROLE_GROUP.matcher(g.getLdObjectType()).matches();
	}

	public static boolean isStudent(final Group g) {
		if(g == null) {
			return false;
		}
		// Student and teacher are judged by ldObjectSubType, whereas course and misc are judged by
		// cn.
		return isStudent(g.getLdObjectSubType()) && isRoleGroup(g);
	}

	public static boolean isStudent(final String id) {
		if(id == null) {
			return false;
		}
		return STUDENT_PATTERN.matcher(id).matches();
	}

	public static boolean isSystemGroup(final Group g) {
		if(g == null) {
			return false;
		}
		if(g.getLdObjectType() == null) {
			return false;
		}
		return SYSTEMGROUP_PATTERN.matcher(g.getLdObjectType()).matches();
	}

	public static boolean isTeacher(final Group g) {
		if(g == null) {
			return false;
		}
		return isTeacher(g.getLdObjectSubType()) && isRoleGroup(g);
	}

	public static boolean isTeacher(final String id) {
		if(id == null) {
			return false;
		}
		return TEACHER_PATTERN.matcher(id).matches();
	}

}
