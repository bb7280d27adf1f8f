package de.norrotor.ldcd.ui.common.renderer.audit.logon;

/**
 * Resource keys for translations.
 */
interface Resources {

    /** User role table cell renderer icon. */
    String UserRoleTableCellRenderer_admin_icon = "UserRoleTableCellRenderer_admin_icon";

    /** User role table cell renderer icon. */
    String UserRoleTableCellRenderer_course_icon = "UserRoleTableCellRenderer_course_icon";

    /** User role table cell renderer icon. */
    String UserRoleTableCellRenderer_misc_icon = "UserRoleTableCellRenderer_misc_icon";

    /** User role table cell renderer icon. */
    String UserRoleTableCellRenderer_student_icon = "UserRoleTableCellRenderer_student_icon";

    /** User role table cell renderer icon. */
    String UserRoleTableCellRenderer_teacher_icon = "UserRoleTableCellRenderer_teacher_icon";

    /** User role table cell renderer icon. */
    String UserRoleTableCellRenderer_unknown_icon = "UserRoleTableCellRenderer_unknown_icon";

}
