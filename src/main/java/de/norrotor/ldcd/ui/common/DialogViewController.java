/*
 * Base for controllers that own one dialog. getView builds the dialog on its first call through
 * createView, makes closing dispose it, and then returns that same instance until setView replaces
 * it. setView disposes the old dialog. Logger and resource bundle are looked up lazily by the
 * runtime class, so each subclass gets its own. The owner frame should be set before getView,
 * since createView implementations read it.
 */
package de.norrotor.ldcd.ui.common;

import com.jidesoft.dialog.StandardDialog;

import de.norrotor.ldcd.utils.ResourceBundles;

import java.awt.Frame;
import java.util.Formatter;
import java.util.ResourceBundle;

import javax.swing.WindowConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DialogViewController
{
	private Logger logger;

	private Frame owner;

	private ResourceBundle resourceBundle;

	private StandardDialog view;

	protected abstract StandardDialog createView();

	/**
	 * Returns a fresh Formatter on each call, which the caller then owns.
	 */
	public Formatter getFormatter() {
		return new Formatter();
	}

	/**
	 * @return the logger
	 */
	public Logger getLogger() {
		if (this.logger == null) {
			this.logger = LoggerFactory.getLogger(this.getClass());
		}
		return this.logger;
	}

	public Frame getOwner() {
		return this.owner;
	}

	public ResourceBundle getResourceBundle() {
		if (this.resourceBundle == null) {
			this.resourceBundle = ResourceBundles.getResourceBundle(this.getClass());
		}
		return this.resourceBundle;
	}

	public StandardDialog getView() {
		if (this.view == null) {
			// The close operation is set only when the view is built here; a dialog passed to
			// setView keeps its own setting.
			this.view = this.createView();
			this.view.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		}
		return this.view;
	}

	/**
	 * @param _logger
	 *            the logger to set
	 */
	public void setLogger(final Logger _logger) {
		this.logger = _logger;
	}

	public void setOwner(final Frame _owner) {
		this.owner = _owner;
	}

	public void setResourceBundle(final ResourceBundle _resourceBundle) {
		this.resourceBundle = _resourceBundle;
	}

	public void setView(final StandardDialog _view) {
		if (this.view != null) {
			this.view.dispose();
		}
		this.view = _view;
	}
}
