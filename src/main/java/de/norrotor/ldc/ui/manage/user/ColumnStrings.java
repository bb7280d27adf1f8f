/*
 * Holds column name arrays for the user and group tables. The ALL_ arrays hold raw i18n keys,
 * while the VISIBLE_ arrays hold localized names resolved once, when the class loads. addString
 * grows a visible-column list by one string. It writes its result to a public static field chosen
 * by the type, not to the array it was given.
 */
package de.norrotor.ldc.ui.manage.user;

import de.norrotor.ldc.resources.I18N;

public class ColumnStrings {

    public enum Type {
        GROUP,
        USER
    }

    /**
     * The field name ALL_USER_COLUMS below is used as it stands.
     */
    public static String[] ALL_GROUP_COLUMNS = new String[] {
        "group.type",
        "group.subtype",
        "group.cn",
        "group.member",
        "group.owner",
        "group.state",
        "user.diskquota",
        "user.diskquota_used",
        "common.comment",
        "common.created",
        "common.creation_method",
        "common.last_modified",
    };
    public static String[] ALL_USER_COLUMS = new String[] {
        "user.role",
        "user.uid",
        "user.givenname",
        "user.sn",
        "user.groups",
        "user.birthday",
        "user.gender",
        "user.password_initial",
        "pykota",
        "user.diskquota",
        "user.diskquota_used",
        "user.mailquota",
        "user.mail",
        "user.zarafaEntity",
        "common.comment",
        "user.password_must_change",
        "user.password_not_changeable",
        "user.password_never_expires",
        "user.disabled",
        "user.locked",
        "user.serverProfile",
        "user.allowVPN",
        "user.allowWLAN",
        "common.created",
        "common.creation_method",
        "common.last_modified",
        "user.uniqueid",
    };
    /**
     * Localized when ColumnStrings is first loaded, so a later change of language does not change
     * these entries.
     */
    public static String[] VISIBLE_GROUP_COLUMNS = new String[] {
        I18N.getLocalizedString("group.cn"),
        I18N.getLocalizedString("group.owner"),
        I18N.getLocalizedString("group.state"),
        I18N.getLocalizedString("group.type"),
    };
    public static String[] VISIBLE_USER_COLUMNS = new String[] {
        I18N.getLocalizedString("user.role"),
        I18N.getLocalizedString("user.groups"),
        I18N.getLocalizedString("user.uid"),
        I18N.getLocalizedString("user.givenname"),
        I18N.getLocalizedString("user.sn"),
        I18N.getLocalizedString("user.diskquota"),
        I18N.getLocalizedString("user.diskquota_used"),
    };

    /**
     * Copies strings into an array one slot longer and appends newString. If newString is already
     * present, it returns without assigning anything. For example, {"a","b"} plus "c" yields
     * {"a","b","c"}, while adding "b" leaves everything unchanged. The result replaces
     * VISIBLE_USER_COLUMNS for USER and VISIBLE_GROUP_COLUMNS for any other type, even when
     * strings was a different array.
     */
    public static void addString(String newString, String[] strings, Type type) {
        int size = strings.length;
        int i = 0;
        String[] _newArray = new String[size + 1];
        for (String s : strings) {
            if (s.equals(newString)) return;
            _newArray[i] = s;
            i++;
        }
        // After the loop i equals strings.length, so newString fills the extra last slot.
        _newArray[i] = newString;
        if (type == Type.USER)
            VISIBLE_USER_COLUMNS = _newArray;
        else
            VISIBLE_GROUP_COLUMNS = _newArray;
    }

}
