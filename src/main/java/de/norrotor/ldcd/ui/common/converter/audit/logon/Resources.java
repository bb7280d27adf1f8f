/*
 * Keys for the role labels that UserRoleConverter looks up in its resource bundle.
 */
package de.norrotor.ldcd.ui.common.converter.audit.logon;

interface Resources {
    String UserRoleConverter_admin = "UserRoleConverter_admin";
    String UserRoleConverter_course = "UserRoleConverter_course";
    String UserRoleConverter_misc = "UserRoleConverter_misc";
    String UserRoleConverter_student = "UserRoleConverter_student";
    String UserRoleConverter_teacher = "UserRoleConverter_teacher";
    /**
     * Label key used when none of the role checks match.
     */
    String UserRoleConverter_unknown = "UserRoleConverter_unknown";
}
