/*
 * Turns a ResponseStatus into an icon and a descriptive text for a centered cell. The static
 * getIcon and getString map the status type to an icon name or a localized message and can be
 * called directly. The instance hooks find the status either in the cell value itself or in the
 * user object of a DefaultMutableTreeNode. getIcon maps a null status to the execute icon, but the
 * hooks only call it for actual ResponseStatus objects.
 */
package de.norrotor.ldc.ui.shared.provider;

import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.persistence.protocol.ResponseStatus;
import de.norrotor.ldc.resources.I18N;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;

import org.jdesktop.swingx.renderer.CellContext;

/**
 ** Liefert das Symbol und den String für den Action-Status.
 **/
public final class ResponseStatusProvider
        extends DefaultLabelProvider {

    private static final long serialVersionUID = -3203387071699952913L;

    public static Icon getIcon(final ResponseStatus _status) {
        Icon icon = null;

        if (_status == null) {
            // A null status gets the execute icon instead of null.
            icon = IconUtils.getPNG("execute{16}");

        } else {
            // Each of the five listed types has its own icon; any other type leaves icon null.
            switch (_status.getType()) {
                case ERROR:
                    icon = IconUtils.getPNG("cancel{16}");
                    break;
                case FATAL:
                    icon = IconUtils.getPNG("fatal{16}");
                    break;
                case INFO:
                    icon = IconUtils.getPNG("info{16}");
                    break;
                case OK:
                    icon = IconUtils.getPNG("ok{16}");
                    break;
                case WARNING:
                    icon = IconUtils.getPNG("warning{16}");
                    break;
                default:
                    break;
            }
        }
        return icon;
    }

    /**
     ** Liefert -- falls verfügbar -- den String, der die Ursache für den Status beschreibt.
     ** 
     ** @param _status  Status, für den eine Textbeschreibung benötigt wird.
     **/
    public static String getString(final ResponseStatus _status) {
        // Starts as an empty string, so a null status or an unlisted type yields "" rather than
        // null.
        String string = "";

        if (_status != null) {
            // A status text set on the object overrides the per-type default message. The
            // localized default is used only when the text is null, so an empty text is returned
            // as it is.
            if (_status.getText() == null) {
                switch (_status.getType()) {
                    case ERROR:
                        string = I18N.getLocalizedString("view.persistence.action_status.error");
                        break;
                    case FATAL:
                        string = I18N.getLocalizedString("view.persistence.action_status.fatal");
                        break;
                    case INFO:
                        string = I18N.getLocalizedString("view.persistence.action_status.info");
                        break;
                    case OK:
                        string = I18N.getLocalizedString("view.persistence.action_status.ok");
                        break;
                    case WARNING:
                        string = I18N.getLocalizedString("view.persistence.action_status.warning");
                        break;
                    default:
                        break;
                }
            } else {
                string = _status.getText();
            }
        }
        return string;
    }

    public ResponseStatusProvider() {
        // Passes SwingConstants.CENTER to the superclass constructor.
        super(SwingConstants.CENTER);
    }

    /**
     ** {@inheritDoc}
     */
    @Override
    protected Icon getValueAsIcon(final CellContext _context) {
        Icon icon = null;
        // Accepts either a bare status as the cell value or a tree node that wraps one.
        if (_context.getValue() instanceof ResponseStatus) {
            icon = getIcon((ResponseStatus) _context.getValue());

        } else if (_context.getValue() instanceof DefaultMutableTreeNode) {
            // For tree nodes the user object is unwrapped; nodes whose user object is not a status
            // get no icon.
            final Object value = ((DefaultMutableTreeNode) _context.getValue()).getUserObject();
            if (value instanceof ResponseStatus) {
                icon = getIcon((ResponseStatus) value);
            }
        }
        return icon;
    }

    /**
     ** {@inheritDoc}
     */
    @Override
    protected String getValueAsString(final CellContext _context) {

        String string = "";
        // Only tree nodes produce text here. Unlike getValueAsIcon, a bare ResponseStatus cell
        // value gives an empty string.
        if (_context.getValue() instanceof DefaultMutableTreeNode) {
            final Object value = ((DefaultMutableTreeNode) _context.getValue()).getUserObject();
            if (value instanceof ResponseStatus) {
                string = getString((ResponseStatus) value);
            } else {
                // A user object that is not a status shows its toString(), and a null user object
                // shows "".
                string = (value == null) ? "" : value.toString();
            }
        }

        return string;
    }

}
