/*
 * Package-private constant holder whose values equal their own names. They are keys into a
 * resource bundle for a filterable table view's print and xls actions (icon, large icon, text,
 * tooltip each) and for its status label.
 */
package de.norrotor.ldcd.ui.common;

/**
 * <p>
 * <strong>Rationale:</strong> Contains resource keys only.
 * </p>
 */
interface Resources
{
    //~ Static fields/initializers -------------------------------------------------------------------------------------

    String FilterableTableViewController_action_print_icon = "FilterableTableViewController_action_print_icon";
    String FilterableTableViewController_action_print_largeIcon =
        "FilterableTableViewController_action_print_largeIcon";
    String FilterableTableViewController_action_print_text = "FilterableTableViewController_action_print_text";
    String FilterableTableViewController_action_print_tooltip = "FilterableTableViewController_action_print_tooltip";
    String FilterableTableViewController_action_xls_icon = "FilterableTableViewController_action_xls_icon";
    String FilterableTableViewController_action_xls_largeIcon = "FilterableTableViewController_action_xls_largeIcon";
    String FilterableTableViewController_action_xls_text = "FilterableTableViewController_action_xls_text";
    String FilterableTableViewController_action_xls_tooltip = "FilterableTableViewController_action_xls_tooltip";
    /**
     * Separate singular and plural keys let the status label text differ by count.
     */
    String FilterableTableViewController_label_status_text_plural =
        "FilterableTableViewController_label_status_text_plural";
    String FilterableTableViewController_label_status_text_singular =
        "FilterableTableViewController_label_status_text_singular";
}
