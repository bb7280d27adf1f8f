package de.norrotor.ldcd.ui.common;

import com.jidesoft.docking.DockableFrame;

import de.norrotor.ldcd.utils.ResourceBundles;

import java.util.Formatter;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The type Dockable frame view controller.
 */
public abstract class DockableFrameViewController
{
	/**
	 * Each field is created on first use by its getter and can be replaced through its setter.
	 */
	private Logger logger;
	private ResourceBundle resourceBundle;
	private DockableFrame view;

	/**
	 * Create the view.
	 */
	protected abstract DockableFrame createView();

	/**
	 * Gets formatter.
	 *
	 * @return the formatter
	 */
	@SuppressWarnings("resource")
	public Formatter getFormatter()
	{
		// A new Formatter on every call, because a Formatter keeps appending to its buffer and a
		// shared one would return earlier text too.
		return new Formatter();
	}

	/**
	 * Gets logger.
	 *
	 * @return the logger
	 */
	public Logger getLogger()
	{
		if (this.logger == null)
		{
			// Keyed to the runtime class, so each subclass logs under its own name.
			this.logger = LoggerFactory.getLogger(this.getClass());
		}

		return this.logger;
	}

	/**
	 * Gets resource bundle.
	 *
	 * @return the resource bundle
	 */
	public ResourceBundle getResourceBundle()
	{
		if (this.resourceBundle == null)
		{
			this.resourceBundle = ResourceBundles.getResourceBundle(this.getClass());
		}

		return this.resourceBundle;
	}

	/**
	 * Gets view.
	 *
	 * @return the view
	 */
	public DockableFrame getView()
	{
		if (this.view == null)
		{
			// If createView returns null, nothing is cached and the next call tries again.
			this.view = this.createView();

			if (this.view != null)
			{
				// no frame buttons
				this.view.setAvailableButtons(0);
			}
		}

		return this.view;
	}

	/**
	 * Sets logger.
	 *
	 * @param _logger
	 * 		the logger
	 */
	public void setLogger(final Logger _logger)
	{
		this.logger = _logger;
	}

	/**
	 * Sets resource bundle.
	 *
	 * @param _resourceBundle
	 * 		the resource bundle
	 */
	public void setResourceBundle(final ResourceBundle _resourceBundle)
	{
		this.resourceBundle = _resourceBundle;
	}

	/**
	 * Sets view.
	 *
	 * @param _view
	 * 		the view
	 */
	public void setView(final DockableFrame _view)
	{
		this.view = _view;
	}
}
