/*
 * Base for controllers that own one Swing panel. The panel is built by the subclass's createView
 * on the first getView call and cached. The logger and resource bundle are resolved the same lazy
 * way for the concrete runtime class, and each of the three can be replaced through its setter.
 */
package de.norrotor.ldcd.ui.common;

import de.norrotor.ldcd.utils.ResourceBundles;

import java.util.Formatter;
import java.util.ResourceBundle;

import javax.swing.JPanel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class PanelViewController
{
    //~ Instance -------------------------------------------------------------------------------------------------------

    private Logger         logger;
    private ResourceBundle resourceBundle;
    private JPanel         view;

    //~ Methods --------------------------------------------------------------------------------------------------------

    protected abstract JPanel createView();

    public Formatter getFormatter()
    {
        // A new, unshared Formatter on every call, so callers must not expect state to carry over.
        return new Formatter();
    }


    public Logger getLogger()
    {
        if (logger == null)
        {
            logger = LoggerFactory.getLogger(getClass());
        }

        return logger;
    }


    public ResourceBundle getResourceBundle()
    {
        if (resourceBundle == null)
        {
            // Looked up by the runtime class, so each subclass gets its own bundle.
            resourceBundle = ResourceBundles.getResourceBundle(getClass());
        }

        return resourceBundle;
    }


    /**
     * Creates the view lazily on first access.
     */
    public JPanel getView()
    {
        if (view == null)
        {
            // Runs once; if createView returns null it is tried again on the next call.
            view = createView();
        }

        return view;
    }


    public void setLogger(final Logger _logger)
    {
        logger = _logger;
    }


    public void setResourceBundle(final ResourceBundle _resourceBundle)
    {
        resourceBundle = _resourceBundle;
    }


    public void setView(final JPanel _view)
    {
        view = _view;
    }
}
