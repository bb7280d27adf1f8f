package de.norrotor.ldcd.ui.common.renderer;

/**
 * Resource keys for translations.
 */
interface Resources {

    /** Icon for false in the boolean table cell renderer. */
    String BooleanTableCellRenderer_false_icon = "BooleanTableCellRenderer_false_icon";

    /** Icon for false in the boolean table cell renderer (lock context). */
    String BooleanTableCellRenderer_lock_icon = "BooleanTableCellRenderer_lock_icon";

    /** Icon for true in the boolean table cell renderer. */
    String BooleanTableCellRenderer_true_icon = "BooleanTableCellRenderer_true_icon";

    /** Icon for true in the boolean table cell renderer (lock context). */
    String BooleanTableCellRenderer_unlock_icon = "BooleanTableCellRenderer_unlock_icon";

}
