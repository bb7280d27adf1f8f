/*
 * Renders Boolean table cells with an icon chosen by value and editor context: in LOCK_CONTEXT
 * true shows an unlock icon and false a lock icon, while elsewhere true and false get their own
 * icons. Icon names are read from a lazily loaded resource bundle and resolved through Icons.
 */
package de.norrotor.ldcd.ui.common.renderer;

import com.jidesoft.grid.ContextSensitiveCellRenderer;
import com.jidesoft.grid.EditorContext;

import de.norrotor.ldcd.ui.common.Icons;
import de.norrotor.ldcd.utils.ResourceBundles;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JTable;

/**
 * Table cell renderer for boolean.
 */
public class BooleanTableCellRenderer extends ContextSensitiveCellRenderer {

    /** Context for lock/unlock. */
    public static final EditorContext LOCK_CONTEXT = new EditorContext("lock");

    private static final long serialVersionUID = 1474350825797114578L;

    /** Translations. */
    private ResourceBundle resourceBundle;

    /**
     * Get the resource bundle for translations.
     * 
     * @return the resource bundle for translations
     */
    public ResourceBundle getResourceBundle() {
        // Loaded on first use and cached, so each renderer instance does only one bundle lookup.
        if (resourceBundle == null) {
            resourceBundle = ResourceBundles.getResourceBundle(getClass());
        }
        return resourceBundle;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Component getTableCellRendererComponent(final JTable _table, final Object _value, final boolean _isSelected,
            final boolean _hasFocus, final int _row, final int _column) {
        // The superclass prepares the component first; only the icon is changed afterwards.
        Component component = super.getTableCellRendererComponent(_table, _value, _isSelected, _hasFocus, _row, _column);
        // Values that are not Boolean, null included, get no icon change here.
        if (_value instanceof Boolean) {
            ImageIcon icon = null;
            if ((boolean) _value) {
                // The context is compared by identity, so only the LOCK_CONTEXT instance itself,
                // not another EditorContext named lock, selects the lock icons.
                if (getEditorContext() == LOCK_CONTEXT) {
                    icon = Icons.getIcon(getClass(),
                            getResourceBundle().getString(Resources.BooleanTableCellRenderer_unlock_icon));
                } else {
                    icon = Icons.getIcon(getClass(),
                            getResourceBundle().getString(Resources.BooleanTableCellRenderer_true_icon));
                }
            } else {
                if (getEditorContext() == LOCK_CONTEXT) {
                    icon = Icons.getIcon(getClass(),
                            getResourceBundle().getString(Resources.BooleanTableCellRenderer_lock_icon));
                } else {
                    icon = Icons.getIcon(getClass(),
                            getResourceBundle().getString(Resources.BooleanTableCellRenderer_false_icon));
                }
            }

            setIcon(icon);
        }

        return component;
    }

}
