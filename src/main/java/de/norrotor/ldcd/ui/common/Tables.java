/*
 * Static defaults for JIDE CellStyleTable instances; the private constructor plus abstract keeps
 * it from being instantiated. setupDefaultSettings configures a given table in place: fixed column
 * widths with auto-sized rows, an auto-filter header with a header popup menu, two-colour row
 * striping and incremental search.
 */
package de.norrotor.ldcd.ui.common;

import com.jidesoft.grid.AutoFilterTableHeader;
import com.jidesoft.grid.AutoResizePopupMenuCustomizer;
import com.jidesoft.grid.CellStyleTable;
import com.jidesoft.grid.ContextSensitiveTableSearchable;
import com.jidesoft.grid.GroupTablePopupMenuCustomizer;
import com.jidesoft.grid.RowStripeTableStyleProvider;
import com.jidesoft.grid.SelectTablePopupMenuCustomizer;
import com.jidesoft.grid.TableColumnChooserPopupMenuCustomizer;
import com.jidesoft.grid.TableHeaderPopupMenuInstaller;
import com.jidesoft.swing.TableSearchable;

import java.awt.Color;

import javax.swing.JTable;

/**
 * <p>
 * <strong>Rationale:</strong> Provides common default settings for tables.
 * </p>
 */
public abstract class Tables
{
    //~ Static fields/initializers -------------------------------------------------------------------------------------

    public static final Color BACKGROUND1 = new Color(253, 253, 244);
    /**
     * Row stripe colours, applied alternately in the order BACKGROUND1, BACKGROUND2.
     */
    public static final Color BACKGROUND2 = new Color(230, 230, 255);

    //~ Constructors ---------------------------------------------------------------------------------------------------

    /**
     * Creates a new Tables object.
     */
    private Tables()
    {
    }

    //~ Methods --------------------------------------------------------------------------------------------------------

    /**
     * Applies some default settings for custom {@link CellStyleTable}s.<br>
     * <ol>
     *   <li>Row auto resizes</li>
     *   <li>Auto filter headers with popup menu</li>
     *   <li>Striped rows</li>
     *   <li>Searching</li>
     * </ol>
     */
    public static void setupDefaultSettings(final CellStyleTable _table)
    {
        // AUTO_RESIZE_OFF keeps column widths as set instead of squeezing them into the viewport
        // width.
        _table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        _table.setRowAutoResizes(true);

        final AutoFilterTableHeader tableHeader = new AutoFilterTableHeader(_table);
        tableHeader.setAutoFilterEnabled(true);
        tableHeader.setShowFilterName(true);
        tableHeader.setUseNativeHeaderRenderer(true);

        // The installer's popup adds auto-resize, grouping, selection and column-chooser entries,
        // added in this order.
        final TableHeaderPopupMenuInstaller installer = new TableHeaderPopupMenuInstaller(_table);
        installer.addTableHeaderPopupMenuCustomizer(new AutoResizePopupMenuCustomizer());
        installer.addTableHeaderPopupMenuCustomizer(new GroupTablePopupMenuCustomizer());
        installer.addTableHeaderPopupMenuCustomizer(new SelectTablePopupMenuCustomizer());
        installer.addTableHeaderPopupMenuCustomizer(new TableColumnChooserPopupMenuCustomizer());

        // The custom header replaces the table's default one only after it is fully configured.
        _table.setTableHeader(tableHeader);
        _table.setTableStyleProvider(new RowStripeTableStyleProvider(new Color[] {BACKGROUND1, BACKGROUND2}));

        // The reference is not kept; the search stays active through what the searchable's
        // constructor installs on the table.
        final TableSearchable tableSearchable = new ContextSensitiveTableSearchable(_table);
        tableSearchable.setCaseSensitive(false);
        tableSearchable.setCountMatch(true);
        // Matches anywhere in a cell's text, not only at its start.
        tableSearchable.setFromStart(false);
        // -1 searches all columns rather than one main column.
        tableSearchable.setMainIndex(-1);
        tableSearchable.setRepeats(true);
        // Waits 500 ms after the last keystroke before searching.
        tableSearchable.setSearchingDelay(500);
        tableSearchable.setWildcardEnabled(true);
    }
}
