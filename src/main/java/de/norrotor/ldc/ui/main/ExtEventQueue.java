/*
 * Dispatches every AWT event as usual, then looks for a popup-trigger mouse event that lands on a
 * text component while no menu is open. For such an event it shows one shared context menu with
 * cut, copy, paste, delete and select-all. The static block builds those actions once from
 * DefaultEditorKit through getAction, which wraps and localizes them, and assembles the menu.
 * Before each showing, enableActions sets every action's enabled state from the clicked component
 * and the clipboard. Any throwable raised during dispatch is logged instead of passed on.
 */
package de.norrotor.ldc.ui.main;

import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.WrappedAction;
import de.norrotor.utils.logging.LogUtils;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

public class ExtEventQueue extends EventQueue
{
    private static final Action ACTION_COPY;
    private static final Action ACTION_CUT;
    private static final Action ACTION_DELETE;
    private static final Action ACTION_PASTE;
    private static final Action ACTION_SELECT_ALL;
    /**
     * Must stay declared above the static block: static initializers run in textual order, so
     * getAction would otherwise see null here.
     */
    private static final DefaultEditorKit dekit = new DefaultEditorKit();

    private static final String LABEL = ".label";
    private static final JPopupMenu menu;

    private static final String MNEMONIC = ".mnemonic";

    /**
     * Example: with text "hello", caret at 5 and nothing selected, copy, cut and delete are off
     * and select-all is on; paste is on only if the component is editable and enabled and the
     * clipboard offers a string flavor.
     */
    private static void enableActions(final JTextComponent _jtc)
    {
        ACTION_COPY.setEnabled(_jtc.isEnabled()
            && _jtc.getSelectedText() != null);
        
        ACTION_CUT.setEnabled(_jtc.isEditable() && _jtc.isEnabled()
            && _jtc.getSelectedText() != null);
        
        // Delete removes the character after the caret, so it needs the caret before the end of
        // the text.
        ACTION_DELETE.setEnabled(_jtc.isEditable() && _jtc.isEnabled()
            && _jtc.getText() != null
            && _jtc.getCaretPosition() < _jtc.getText().length());
        
        // the clipboard may have no contents at all
        final Transferable contents = _jtc.isEditable() && _jtc.isEnabled()
            ? Toolkit.getDefaultToolkit().getSystemClipboard()
                    .getContents(ACTION_PASTE)
            : null;
        ACTION_PASTE.setEnabled(contents != null
            && contents.isDataFlavorSupported(DataFlavor.stringFlavor));
        
        ACTION_SELECT_ALL.setEnabled(_jtc.isEnabled()
            && _jtc.getText().length() > 0);
    }
    
    /**
     * Returns null when no editor-kit action matches the name, ignoring case. The mnemonic and
     * label keys are built from the wrapper's NAME value, so NAME must be replaced by the
     * localized label last.
     */
    private static Action getAction(final String _name)
    {
        Action action = null;
        final Action[] actions = dekit.getActions();
        for (final Action act : actions)
        {
            if (_name.equalsIgnoreCase(act.getValue(Action.NAME).toString()))
            {
                action = new WrappedAction(act);
                // Mnemonic is the first character of the localized string whose key is the action
                // name plus ".mnemonic".
                action.putValue(Action.MNEMONIC_KEY, (int) I18N.getLocalizedString(
                        action.getValue(Action.NAME).toString()
                            + MNEMONIC).charAt(0));
                // Icon name is the search name plus "{16}", e.g. "copy-to-clipboard{16}".
                action.putValue(Action.SMALL_ICON, IconUtils.getPNG(_name
                    + "{16}"));
                action.putValue(Action.NAME, I18N.getLocalizedString(
                        action.getValue(Action.NAME).toString() + LABEL));
                break;
            }
            
        }
        return action;
    }
    
    private final Logger LOGGER = LogUtils.getLogger(ExtEventQueue.class);
    
    static
    {
        ACTION_COPY = getAction("copy-to-clipboard");
        ACTION_CUT = getAction("cut-to-clipboard");
        ACTION_DELETE = getAction("delete-next");
        ACTION_PASTE = getAction("paste-from-clipboard");
        ACTION_SELECT_ALL = getAction("select-all");
        
        menu = new JPopupMenu();
        
        // Menu order is cut, copy, paste, delete, a separator, then select all; the same items
        // serve every text component.
        menu.add(ACTION_CUT);
        menu.add(ACTION_COPY);
        menu.add(ACTION_PASTE);
        menu.add(ACTION_DELETE);
        menu.addSeparator();
        menu.add(ACTION_SELECT_ALL);
    }
    
    @Override
    protected void dispatchEvent(AWTEvent _event)
    {
        try
        {
            
            // Normal dispatch runs first, so components handle the click before the menu is
            // considered.
            super.dispatchEvent(_event);
            
            if (!(_event instanceof MouseEvent))
                return;
                
            final MouseEvent me = (MouseEvent) _event;
            
            if (!me.isPopupTrigger())
                return;
                
            // A non-empty selected path means a menu is already open, so no second popup is shown
            // over it.
            if (MenuSelectionManager.defaultManager().getSelectedPath().length > 0)
                return;
                
            // Finds the innermost component under the pointer, since the event source may be a
            // container holding the text component.
            final Component comp =
                SwingUtilities.getDeepestComponentAt(me.getComponent(), me
                        .getX(), me.getY());
                        
            if (!(comp instanceof JTextComponent))
                return;
                
            final JTextComponent textComponent = (JTextComponent) comp;
            
            // The editor-kit actions act on the focused text component, so the clicked one takes
            // focus.
            textComponent.requestFocusInWindow();
            
            enableActions(textComponent);
            
            // menu.show needs coordinates relative to the text component, not to the event source.
            final Point pt =
                SwingUtilities.convertPoint(me.getComponent(), me.getPoint(),
                        textComponent);
                        
            menu.show(textComponent, pt.x, pt.y);
        } catch (final Throwable _t)
        {
            // Catching everything keeps one failing event from escaping the dispatch loop; the
            // throwable is logged at SEVERE with an empty message.
            this.LOGGER.log(Level.SEVERE, "", _t);
        }
    }
    
}
/* EOF */
