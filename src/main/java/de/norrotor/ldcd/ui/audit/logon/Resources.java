/*
 * Holds resource bundle keys for this package, grouped by the class name that forms each prefix:
 * SearchDialogViewController, SessionsTableViewController and AuthDialogViewController. Each
 * constant's value is identical to its own name, so the bundle entry is looked up under exactly
 * the constant's spelling. The interface is package-private and its fields are implicitly public
 * static final, so only classes in this package can refer to these keys.
 */
package de.norrotor.ldcd.ui.audit.logon;

/**
 * There are no methods; callers pass a constant to getResourceBundle().getString. A new text needs
 * both a constant here and an entry with the same key in the bundle.
 */
interface Resources {
    /**
     * The banner title, subtitle and icon keys for the search dialog follow the same triple as the
     * AuthDialogViewController banner keys below.
     */
    String SearchDialogViewController_banner_title = "SearchDialogViewController_banner_title";
    String SearchDialogViewController_combo_from = "SearchDialogViewController_combo_from";
    String SearchDialogViewController_combo_to = "SearchDialogViewController_combo_to";
    String SearchDialogViewController_banner_subtitle = "SearchDialogViewController_banner_subtitle";
    /**
     * Separator captions come in pairs with the controls after them: from/to combos for the
     * duration, plus hosts, limit and users sections.
     */
    String SearchDialogViewController_separator_duration = "SearchDialogViewController_separator_duration";
    String SearchDialogViewController_separator_hosts = "SearchDialogViewController_separator_hosts";
    String SearchDialogViewController_separator_limit = "SearchDialogViewController_separator_limit";
    String SearchDialogViewController_separator_users = "SearchDialogViewController_separator_users";
    /**
     * There are two spinner keys, limit and offset, beside the limit separator.
     */
    String SearchDialogViewController_spinner_limit = "SearchDialogViewController_spinner_limit";
    String SearchDialogViewController_spinner_offset = "SearchDialogViewController_spinner_offset";
    String SearchDialogViewController_banner_icon = "SearchDialogViewController_banner_icon";
    /**
     * Each sessions table action takes four keys, icon, largeIcon, text and tooltip; auth, reload
     * and search follow this scheme, and so does menuAction further down.
     */
    String SessionsTableViewController_action_auth_icon = "SessionsTableViewController_action_auth_icon";
    String SessionsTableViewController_action_auth_largeIcon = "SessionsTableViewController_action_auth_largeIcon";
    String SessionsTableViewController_action_auth_text = "SessionsTableViewController_action_auth_text";
    String SessionsTableViewController_action_auth_tooltip = "SessionsTableViewController_action_auth_tooltip";
    String SessionsTableViewController_action_reload_icon = "SessionsTableViewController_action_reload_icon";
    String SessionsTableViewController_action_reload_largeIcon = "SessionsTableViewController_action_reload_largeIcon";
    String SessionsTableViewController_action_reload_text = "SessionsTableViewController_action_reload_text";
    String SessionsTableViewController_action_reload_tooltip = "SessionsTableViewController_action_reload_tooltip";
    String SessionsTableViewController_action_search_icon = "SessionsTableViewController_action_search_icon";
    String SessionsTableViewController_action_search_largeIcon = "SessionsTableViewController_action_search_largeIcon";
    String SessionsTableViewController_action_search_text = "SessionsTableViewController_action_search_text";
    String SessionsTableViewController_action_search_tooltip = "SessionsTableViewController_action_search_tooltip";
    /**
     * The error and info message keys are looked up the same way as the labels, and their texts
     * come only from the bundle.
     */
    String SessionsTableViewController_error_401 = "SessionsTableViewController_error_401";
    String SessionsTableViewController_error_403 = "SessionsTableViewController_error_403";
    String SessionsTableViewController_error_not_reachable = "SessionsTableViewController_error_not_reachable";
    /**
     * One purge message is for a single item and one for several, so the bundle holds both forms.
     */
    String SessionsTableViewController_info_more_purged = "SessionsTableViewController_info_more_purged";
    String SessionsTableViewController_info_one_purged = "SessionsTableViewController_info_one_purged";
    String SessionsTableViewController_icon = "SessionsTableViewController_icon";
    String SessionsTableViewController_menuAction_icon = "SessionsTableViewController_menuAction_icon";
    String SessionsTableViewController_menuAction_largeIcon = "SessionsTableViewController_menuAction_largeIcon";
    String SessionsTableViewController_menuAction_text = "SessionsTableViewController_menuAction_text";
    String SessionsTableViewController_menuAction_tooltip = "SessionsTableViewController_menuAction_tooltip";
    /**
     * Each table column title has its own key; changing the column set means adding or removing a
     * key here and in the bundle.
     */
    String SessionsTableViewController_table_column_duration = "SessionsTableViewController_table_column_duration";
    String SessionsTableViewController_table_column_from = "SessionsTableViewController_table_column_from";
    String SessionsTableViewController_table_column_host_cn = "SessionsTableViewController_table_column_host_cn";
    String SessionsTableViewController_table_column_host_rooms = "SessionsTableViewController_table_column_host_rooms";
    String SessionsTableViewController_table_column_to = "SessionsTableViewController_table_column_to";
    String SessionsTableViewController_table_column_user_displayName = "SessionsTableViewController_table_column_user_displayName";
    String SessionsTableViewController_table_column_user_groups = "SessionsTableViewController_table_column_user_groups";
    String SessionsTableViewController_table_column_user_role = "SessionsTableViewController_table_column_user_role";
    String SessionsTableViewController_table_column_user_uid = "SessionsTableViewController_table_column_user_uid";
    String SessionsTableViewController_table_column_user_uuid = "SessionsTableViewController_table_column_user_uuid";
    String SessionsTableViewController_title = "SessionsTableViewController_title";
    /**
     * These are the banner keys read by AuthDialogViewController.createBannerPanel. The icon key's
     * text is a name passed to Icons.getIcon, not a label.
     */
    String AuthDialogViewController_banner_icon = "AuthDialogViewController_banner_icon";
    String AuthDialogViewController_banner_subtitle = "AuthDialogViewController_banner_subtitle";
    String AuthDialogViewController_banner_title = "AuthDialogViewController_banner_title";
    /**
     * These are the captions of the two radios that decide whether the SA section is required.
     */
    String AuthDialogViewController_radio_all = "AuthDialogViewController_radio_all";
    String AuthDialogViewController_radio_students = "AuthDialogViewController_radio_students";
    /**
     * These are the section captions added as separators in createContentPanel.
     */
    String AuthDialogViewController_separator_dpo = "AuthDialogViewController_separator_dpo";
    String AuthDialogViewController_separator_options = "AuthDialogViewController_separator_options";
    String AuthDialogViewController_separator_sa = "AuthDialogViewController_separator_sa";
    /**
     * These are the field labels; the dialog appends the colon itself.
     */
    String AuthDialogViewController_textField_dpoPass = "AuthDialogViewController_textField_dpoPass";
    String AuthDialogViewController_textField_dpoUser = "AuthDialogViewController_textField_dpoUser";
    String AuthDialogViewController_textField_saPass = "AuthDialogViewController_textField_saPass";
    String AuthDialogViewController_textField_saUser = "AuthDialogViewController_textField_saUser";
    /**
     * Each key here serves twice, as the tooltip of the field's error overlay and as the
     * ModelValidator failure message, so both show the same text.
     */
    String AuthDialogViewController_validation_dpoUser_isEmpty = "AuthDialogViewController_validation_dpoUser_isEmpty";
    String AuthDialogViewController_validation_dpoPass_isEmpty = "AuthDialogViewController_validation_dpoPass_isEmpty";
    String AuthDialogViewController_validation_saUser_isEmpty = "AuthDialogViewController_validation_saUser_isEmpty";
    String AuthDialogViewController_validation_saPass_isEmpty = "AuthDialogViewController_validation_saPass_isEmpty";
}
