/*
 * Provides three actions for the surfing table: open the selected row's URL in the browser, copy
 * it to the clipboard, or open the blacklist dialog for it. All three start disabled. On each
 * selection change, revalidateActions enables them only while exactly one row is selected. That
 * rule is what lets the action bodies read getSelectedBean without a null check.
 */
package de.norrotor.ldc.ui.analysis.surfing;

import com.jgoodies.uif.application.Action;

import de.norrotor.ldc.domain.Surfing;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.adapter.TableAdapter;
import de.norrotor.ldc.ui.shared.table.AbstractBeanTable;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.utils.CollectionUtils;
import de.norrotor.utils.logging.LogUtils;

import java.awt.Desktop;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import javax.swing.event.ListSelectionEvent;

public class DefaultSurfingTableAdapter extends TableAdapter<Surfing>
        implements ClipboardOwner {

    /**
     * Shows a dialog to blacklist the selected URL.
     */
    @Action(name = "blacklistURL", enabled = false)
    public void actionBlacklistURL(ActionEvent _ae) {
        // The enable rule guarantees that exactly one bean is selected here.
        new URLDialog((Frame) UiUtils.findWindow(_ae), getTable().getSelectedBean()).open();
    }

    /**
     * Opens the browser with the selected URL.
     */
    @Action(name = "browse", enabled = false)
    public void actionBrowse(ActionEvent _ae) {
        try {
            // Failures are only logged: an unusable browser, a URL that does not parse as a URI,
            // or a platform without browse support.
            Desktop.getDesktop().browse(new URI(getTable().getSelectedBean().getUrl()));
        } catch (IOException _ioe) {
            LogUtils.getLogger(getClass()).log(Level.SEVERE, "", _ioe);

        } catch (URISyntaxException _urise) {
            LogUtils.getLogger(getClass()).log(Level.SEVERE, "", _urise);

        } catch (UnsupportedOperationException _uoe) {
            LogUtils.getLogger(getClass()).log(Level.SEVERE, "", _uoe);
        }
    }

    /**
     * Adds the URL to the clipboard.
     */
    @Action(name = "url2Clipboard", enabled = false)
    public void actionURL2Clipboard(ActionEvent _ae) {
        // This adapter is the clipboard owner, and its lostOwnership does nothing.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
                new StringSelection(getTable().getSelectedBean().getUrl()), this);
    }

    @Override
    public List<String> getActionQueue() {
        // Arrays.asList returns a fixed-size list, so callers cannot add or remove entries.
        return Arrays.asList(
            "browse",
            "url2Clipboard",
            "blacklistURL",
            I18N.getLocalizedString("toolbar.label.edit"),
            "end"
        );
    }

    @Override
    public void lostOwnership(Clipboard _clipboard, Transferable _contents) {
        // do nothing
    }

    void revalidateActions() {
        AbstractBeanTable<Surfing> ltable = getTable();
        // Before a table is attached there is no selection to check, so the action states are left
        // as they are.
        if (ltable == null) {
            return;
        }

        List<Surfing> selection = ltable.getSelectedBeans();
        boolean empty = CollectionUtils.isEmptyCollection(selection);

        // All three actions follow one rule. A single selected row enables them; no selection or
        // two selected rows disables all three.
        getAction("browse").setEnabled(!empty && selection.size() == 1); //$NON-NLS-1$
        getAction("blacklistURL").setEnabled(!empty && selection.size() == 1); //$NON-NLS-1$
        getAction("url2Clipboard").setEnabled(!empty && selection.size() == 1); //$NON-NLS-1$
    }

    @Override
    public void valueChanged(ListSelectionEvent _lse) {
        // Every selection change recomputes the action states.
        revalidateActions();
    }
}
