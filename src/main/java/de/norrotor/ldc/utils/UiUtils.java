package de.norrotor.ldc.utils;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.beans.PropertyAdapter;
import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.layout.LayoutMap;
import com.jgoodies.uif.builder.MenuBuilder;
import com.jgoodies.uif.builder.PopupMenuBuilder;
import com.jgoodies.uif.util.Resizer;

import de.norrotor.ldc.domain.JavaBean;
import de.norrotor.ldc.ui.InverseStateAction;
import de.norrotor.ldc.ui.StateAction;
import de.norrotor.ldc.ui.ToggleAction;
import de.norrotor.ldc.ui.main.RootFrame;
import de.norrotor.ldc.ui.main.ToolBarView;
import de.norrotor.ldc.ui.shared.ExtActionRepeatableButtonModel;
import de.norrotor.ldc.ui.shared.adapter.ActionQueue;
import de.norrotor.ldc.ui.shared.table.RowHeaderModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.table.TableColumnExt;
import org.jdesktop.swingx.util.WindowUtils;

/**
 * Useful UI helper.
 *
 */
public abstract class UiUtils
{
    /**
     * RGB components 0x33, 0xa5 and 0xca, that is red 51, green 165 and blue 202.
     */
    public static final Color SBE_BLAU = new Color(0x33a5ca);

    /**
     * Constant to keep width and height ratio 16:9.
     */
    public static final Resizer SIXTEEN2NINE = new Resizer(16.0f / 9.0f);

    /**
     * Constant to keep width and height ratio 16:10.
     */
    public static final Resizer SIXTEEN2TEN = new Resizer(16.0f / 10.0f);

    /**
     * This is the shared root map, so any entry added here is visible to every form layout that
     * resolves names through it.
     */
    public static final LayoutMap LAYOUT_MAP = LayoutMap.getRoot();

    static
    {
        // This runs when the class loads, so layouts that use "vlg" only resolve it after UiUtils
        // has been touched.
        LAYOUT_MAP.rowPut("vlg", "13dlu");
    }

    /**
     * Adds a {@link MouseListener} as <i>first</i> listener,
     * i.e. before all already registered listeners.
     *
     * @param _comp     the component for which a listener will be registered.
     * @param _listener the listener to register.
     */
    public static void addFirstMouseListener(JComponent _comp, MouseListener _listener)
    {
        // All current listeners are taken off and put back after the new one, so the new listener
        // is registered before them and the old ones keep their relative order.
        MouseListener[] currentListeners = _comp.getMouseListeners();

        if (currentListeners != null)
        {
            for (MouseListener listener : currentListeners)
            {
                _comp.removeMouseListener(listener);
            }
        }

        _comp.addMouseListener(_listener);

        if (currentListeners != null)
        {
            for (MouseListener listener : currentListeners)
            {
                _comp.addMouseListener(listener);
            }
        }
    }

    /**
     * Adds a {@link MouseMotionListener} as <i>first</i> listener,
     * i.e. before all already registered listeners.
     *
     * @param _comp     the component for which a listener will be registered.
     * @param _listener the listener to register.
     */
    public static void addFirstMouseMotionListener(JComponent _comp, MouseMotionListener _listener)
    {
        // Same remove, add and re-add sequence as for mouse listeners, so the new listener is
        // registered before the existing ones.
        MouseMotionListener[] currentListeners = _comp.getMouseMotionListeners();

        if (currentListeners != null)
        {
            for (MouseMotionListener listener : currentListeners)
            {
                _comp.removeMouseMotionListener(listener);
            }
        }

        _comp.addMouseMotionListener(_listener);

        if (currentListeners != null)
        {
            for (MouseMotionListener listener : currentListeners)
            {
                _comp.addMouseMotionListener(listener);
            }
        }
    }

    /**
     * Avoid upper letters in a {@link JTextComponent}.
     *
     * @param _component the component on which the convert will be enabled.
     */
    public static void avoidUpperCase(final JTextComponent _component)
    {
        // Throws ClassCastException if the component's document is not an AbstractDocument. Any
        // filter already set on the document is replaced.
        AbstractDocument doc = (AbstractDocument) _component.getDocument();

        doc.setDocumentFilter(new DocumentFilter()
          {
              @Override
              public void insertString(DocumentFilter.FilterBypass _fb, int _offset, String _string, AttributeSet _attr)
                  throws BadLocationException
              {
                  String text = _string;

                  // A null string is passed through unchanged, so the default filter behaviour
                  // still applies.
                  if (text != null)
                  {
                      text = text.toLowerCase();
                  }

                  super.insertString(_fb, _offset, text, _attr);
              }

              @Override
              public void replace(DocumentFilter.FilterBypass _fb, int _offset, int _length, String _text,
                  AttributeSet _attrs)
                  throws BadLocationException
              {
                  String text = _text;

                  // Null text passes through unchanged, so a replace that only removes characters
                  // still works.
                  if (text != null)
                  {
                      text = text.toLowerCase();
                  }

                  super.replace(_fb, _offset, _length, text, _attrs);
              }
          }
        );
    }

    /**
     * Build {@link JPopupMenu} from {@link ActionQueue}.
     *
     * @param _queue the definition.
     * @return the {@link JPopupMenu} or <code>null</code>.
     */
    public static JPopupMenu buildPopupMenu(ActionQueue _queue)
    {
        // A null queue gives null, while an empty queue gives an empty popup menu.
        List<String> queue = _queue.getActionQueue();

        if (queue == null)
        {
            return null;
        }

        PopupMenuBuilder builder = new PopupMenuBuilder(new JPopupMenu());
        Iterator<String> it = queue.iterator();
        // Set by "ignore_next_in_popup" and cleared by the next separator, action or whole block,
        // which is then left out. Gap, glue, end and toolbar-only tokens do not clear it.
        boolean ignore = false;

        while (it.hasNext())
        {
            String value = it.next();

            if ("gap".equals(value) || "glue".equals(value))
            {
                // nothing to do for gui.
            }
            else if ("ignore_next_in_popup".equals(value))
            {
                ignore = true;
            }
            else if ("ignore_next_in_toolbar".equals(value))
            {
                // nothing to do for popup menu.
            }
            else if ("separator".equals(value))
            {
                if (ignore)
                {
                    ignore = false;
                }
                else
                {
                    builder.addSeparator();
                }
            }
            else if ("end".equals(value) || ToolBarView.list.contains(value))
            {
                // ignored in popup menu.
            }
            else if ("actionAndPopupBegin".equals(value) || "popupAndPopupBegin".equals(value))
            {
                // The token after the begin marker names the submenu's own action. The tokens that
                // follow, up to the matching end marker, become its entries. If the queue runs out
                // early, it.next() throws NoSuchElementException.
                MenuBuilder subBuilder = new MenuBuilder(new JMenu(_queue.getAction(it.next())));

                while (it.hasNext())
                {
                    value = it.next();

                    if ("actionAndPopupEnd".equals(value) || "popupAndPopupEnd".equals(value))
                    {
                        break;
                    }
                    else if ("separator".equals(value))
                    {
                        // Separators inside a submenu are always added, because the ignore flag
                        // only applies to the submenu as a whole.
                        subBuilder.addSeparator();
                    }
                    else
                    {
                        subBuilder.add(_queue.getAction(value));
                    }
                }

                // The submenu's tokens have already been consumed, so an ignored block is skipped
                // in full.
                if (ignore)
                {
                    ignore = false;
                }
                else
                {
                    builder.add(subBuilder.getMenu());
                }
            }
            else if ("inverseStateBegin".equals(value))
            {
                // Exactly four tokens follow the begin marker: one string passed on as is, two
                // action keys, and the end marker. A shorter queue throws NoSuchElementException.
                Action action = new InverseStateAction(_queue.getReferenceBean(), it.next(),
                    _queue.getAction(it.next()), _queue.getAction(it.next()));
                it.next(); // skip end.

                if (ignore)
                {
                    ignore = false;
                }
                else
                {
                    builder.add(action);
                }
            }
            else if ("stateBegin".equals(value))
            {
                Action action = new StateAction(_queue.getReferenceBean(), it.next(), _queue.getAction(it.next()),
                    _queue.getAction(it.next()));
                it.next(); // skip end.

                if (ignore)
                {
                    ignore = false;
                }
                else
                {
                    builder.add(action);
                }
            }
            else if ("toggleBegin".equals(value))
            {
                // Two action keys follow, then the end marker.
                Action action = new ToggleAction(_queue.getAction(it.next()), _queue.getAction(it.next()));
                it.next(); // skip end.

                if (ignore)
                {
                    ignore = false;
                }
                else
                {
                    builder.add(action);
                }
            }
            else
            {
                Action action = _queue.getAction(value);

                if (ignore)
                {
                    ignore = false;
                }
                else
                {
                    builder.add(action);
                }
            }
        }

        return builder.getPopupMenu();
    }

    /**
     * Creates a {@link PropertyAdapter} on a bean, connect it to a label,
     * and return the new PropertyAdapter.
     *
     * @param _bean     The bean that obeys the JavaBeans convention.
     * @param _property The bean's bound property name.
     * @param _label    The JLabel that should be connected.
     * @return The new PropertyAdapter on the bean.
     */
    public static PropertyAdapter<JavaBean> connect(JavaBean _bean, String _property, JLabel _label)
    {
        // The true argument makes the adapter observe the bean, so the label follows later changes
        // of the property.
        PropertyAdapter<JavaBean> adapter = new PropertyAdapter(_bean, _property, true);
        connect(adapter, _label);
        return adapter;
    }

    /**
     * Connects a ValueModel to a label.
     *
     * @param _model  The model to connect
     * @param _label  The JLabel that should be connected.
     */
    public static void connect(final ValueModel _model, JLabel _label)
    {
        // setValue is a no-op, so nothing ever flows from the label back into the model.
        Bindings.bind(_label, new AbstractConverter(_model)
        {
            private static final long serialVersionUID = 1L;

            /**
             * Convert back is not used.
             */
            @Override
            public void setValue(Object _newValue)
            {
                // Do nothing.
            }

            /**
             * Converts subject values to a string.
             */
            @Override
            public Object convertFromSubject(Object _subjectValue)
            {
                // A null subject value becomes a null label text rather than the string "null".
                return (_subjectValue == null) ? null : _subjectValue.toString();
            }
        });
    }

    /**
     * Copy {@link Action} values.
     *
     * @param _src the source.
     * @param _dst the destination.
     */
    public static void copyValues(Action _src, Action _dst)
    {
        // Every standard key is copied, including keys that are unset on the source, so the
        // destination ends up with the source's values for all of them. Each putValue may fire a
        // property change on the destination.
        _dst.putValue(Action.ACCELERATOR_KEY, _src.getValue(Action.ACCELERATOR_KEY));
        _dst.putValue(Action.ACTION_COMMAND_KEY, _src.getValue(Action.ACTION_COMMAND_KEY));
        _dst.putValue(Action.DEFAULT, _src.getValue(Action.DEFAULT));
        _dst.putValue(Action.DISPLAYED_MNEMONIC_INDEX_KEY, _src.getValue(Action.DISPLAYED_MNEMONIC_INDEX_KEY));
        _dst.putValue(Action.LARGE_ICON_KEY, _src.getValue(Action.LARGE_ICON_KEY));
        _dst.putValue(Action.LONG_DESCRIPTION, _src.getValue(Action.LONG_DESCRIPTION));
        _dst.putValue(Action.MNEMONIC_KEY, _src.getValue(Action.MNEMONIC_KEY));
        _dst.putValue(Action.NAME, _src.getValue(Action.NAME));
        _dst.putValue(Action.SELECTED_KEY, _src.getValue(Action.SELECTED_KEY));
        _dst.putValue(Action.SHORT_DESCRIPTION, _src.getValue(Action.SHORT_DESCRIPTION));
        _dst.putValue(Action.SMALL_ICON, _src.getValue(Action.SMALL_ICON));
    }

    /**
     * Copy column values.
     *
     * @param _src the source.
     * @param _dst the destination.
     */
    public static void copyValues(TableColumnExt _src, TableColumnExt _dst)
    {
        // The identifier is copied as well, so afterwards both columns carry the same identifier.
        _dst.setCellEditor(_src.getCellEditor());
        _dst.setCellRenderer(_src.getCellRenderer());
        _dst.setComparator(_src.getComparator());
        _dst.setEditable(_src.isEditable());
        _dst.setHeaderRenderer(_src.getHeaderRenderer());
        _dst.setHeaderValue(_src.getHeaderValue());
        _dst.setHighlighters(_src.getHighlighters());
        _dst.setIdentifier(_src.getIdentifier());
        // Max and min widths are set before the width values, so the preferred and current widths
        // are applied within the copied limits.
        _dst.setMaxWidth(_src.getMaxWidth());
        _dst.setMinWidth(_src.getMinWidth());
        _dst.setPreferredWidth(_src.getPreferredWidth());
        _dst.setPrototypeValue(_src.getPrototypeValue());
        _dst.setResizable(_src.getResizable());
        _dst.setSortable(_src.isSortable());
        _dst.setTitle(_src.getTitle());
        _dst.setToolTipText(_src.getToolTipText());
        _dst.setVisible(_src.isVisible());
        _dst.setWidth(_src.getWidth());
    }

    /**
     * Returns the current active Window for an application.
     * Iterates through windows and looks for the last
     * displayable Window (one that has been added to a
     * peer). I.e. for dialogs, the active Window is the
     * last displayed dialog; for an application, if there
     * is no dialog shown, then the active Window is the
     * JFrame for the application.
     *
     * @return the active Window for the application.
     */
    public static Window findWindow()
    {
        Window last = null;
        Window[] windows = Window.getWindows();

        if (windows != null)
        {
            // The array is scanned from the end, and the first displayable window found there
            // wins.
            for (int i = windows.length; --i >= 0; )
            {
                if (windows[i].isDisplayable())
                {
                    last = windows[i];
                    break;
                }
            }
        }

        if (last == null)
        {
            // When no window is displayable, the root frame is returned instead.
            last = RootFrame.getInstance();
        }

        return last;
    }

    /**
     * Finds the parent of a SwingX component. If the event source has
     * no valid parent, then this method simply calls the aforementioned
     * findWindow-method.
     *
     * @param _eo the EventObject for which to find the window.
     * @return the parent, or the active window if the parent is not
     * available.
     */
    public static Window findWindow(EventObject _eo)
    {
        if (_eo == null)
        {
            return findWindow();
        }

        Window parent = null;

        // The button model is not a component, so the window is resolved through its owner instead
        // of the event source.
        if (_eo.getSource() instanceof ExtActionRepeatableButtonModel)
        {
            // Resolve the window via the owner of the button model.
            parent = WindowUtils.findWindow(((ExtActionRepeatableButtonModel) _eo.getSource()).getOwner());
        }
        else
        {
            parent = com.jgoodies.uif.util.WindowUtils.getParent(_eo);
        }

        return (parent == null) ? findWindow() : parent;
    }

    /**
     * Scroll to last component of {@link JList}.
     *
     * @param _list the {@link JList} to scroll.
     */
    public static void scroll(JList _list)
    {
        // With an empty model the index is -1.
        int index = _list.getModel().getSize() - 1;
        _list.ensureIndexIsVisible(index);
    }

    /**
     * Scroll to last component of {@link JTable}.
     *
     * @param _table the {@link JTable} to scroll.
     */
    public static void scroll(JTable _table)
    {
        // With no rows the row index is -1.
        Rectangle rect = _table.getCellRect(_table.getRowCount() - 1, 0, true);
        _table.scrollRectToVisible(rect);
    }

    /**
     * Scroll to last component of {@link JXTreeTable}.
     *
     * @param _tree the {@link JXTreeTable} to scroll.
     */
    public static void scroll(JXTreeTable _tree)
    {
        // With no rows the row index is -1. Collapsed nodes are not rows, so the last visible row
        // is targeted.
        Rectangle rect = _tree.getCellRect(_tree.getRowCount() - 1, 0, true);
        _tree.scrollRectToVisible(rect);
    }

    /**
     * Wrap the {@link JXTable} into a {@link JScrollPane}.
     *
     * @param _table the {@link JXTable} to wrap.
     * @return a {@link JScrollPane} with {@code _table} as view.
     */
    public static JScrollPane wrap(JXTable _table)
    {
        // The row header is a second table fed from the main table. Sharing the selection model
        // below keeps row selection in step between the two.
        JXTable rowTable = new JXTable(new RowHeaderModel(_table));
        // Drawing the cells with the header renderer makes the row header look like the column
        // header.
        rowTable.setDefaultRenderer(Object.class, rowTable.getTableHeader().getDefaultRenderer());
        // Auto resize is off so the widths computed by packAll are kept.
        rowTable.setAutoResizeMode(JXTable.AUTO_RESIZE_OFF);
        rowTable.setColumnControlVisible(false);
        rowTable.setColumnSelectionAllowed(false);
        rowTable.setRowSelectionAllowed(_table.getRowSelectionAllowed());
        rowTable.setSelectionModel(_table.getSelectionModel());
        rowTable.setShowGrid(_table.getShowHorizontalLines(), _table.getShowVerticalLines());
        rowTable.packAll();

        JViewport rowView = new JViewport();
        rowView.setView(rowTable);
        rowView.setIgnoreRepaint(false);

        JScrollPane scrollPane = new JScrollPane(_table);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setRowHeader(rowView);

        // Resizing is deferred to the event queue so that the tables have handled the same model
        // change before the row header is measured. Only the width is recomputed, and the viewport
        // keeps its current height.
        rowTable.getModel().addTableModelListener(_e -> SwingUtilities.invokeLater(() -> {
            rowTable.packAll();
            rowView.setPreferredSize(new Dimension(rowTable.getPreferredSize().width, rowView.getSize().height));
        }));

        return scrollPane;
    }
}
