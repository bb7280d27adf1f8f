/*
 * Lets a user edit the forward targets of a MailForward model in a modal dialog, then stores the
 * result in the background. open() copies the model's entries into the dialog list, shows the
 * dialog and blocks until it closes, then disposes it. Disposal fires windowClosed, which on OK
 * submits a BeanSerializer commit; its modify step reads the list back on the Swing thread and
 * hands it to the model. Model and owner must be set before open(), because the view is built
 * once, lazily, with the owner known at that moment.
 */
package de.norrotor.ldcd.ui.mail_forward;

import com.jidesoft.list.DefaultListModelWrapper;

import de.norrotor.ldc.persistence.sync.BeanSerializer;
import de.norrotor.ldcd.domain.user.MailForward;
import de.norrotor.ldcd.ui.common.Dimensions;
import de.norrotor.ldcd.utils.ResourceBundles;
import de.norrotor.utils.ConcurrentUtils;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The controller for the {@link MailForwardDialog}.
 */
public class MailForwardController
{

	// ///////////////////////////////////////////////////////////////////////
	// INSTANCE VARIABLES
	// ///////////////////////////////////////////////////////////////////////

	private Logger logger;
	private MailForward model;
	private Frame owner;

	private ResourceBundle resourceBundle;
	private MailForwardDialog view;

	// ///////////////////////////////////////////////////////////////////////
	// GETTERS/SETTERS
	// ///////////////////////////////////////////////////////////////////////

	public Logger getLogger()
	{
		if (this.logger == null)
		{
			this.logger = LoggerFactory.getLogger(getClass());
		}
		return this.logger;
	}

	/**
	 * @return the model to get the data from
	 */
	public MailForward getModel()
	{
		return this.model;
	}

	/**
	 * @return the owner
	 */
	public Frame getOwner()
	{
		return this.owner;
	}

	/**
	 * @return the resource bundle.
	 */
	public ResourceBundle getResourceBundle()
	{
		if (this.resourceBundle == null)
		{
			this.resourceBundle = ResourceBundles.getResourceBundle(getClass());
		}
		return this.resourceBundle;
	}

	/**
	 * @return the view
	 */
	public MailForwardDialog getView()
	{
		// The dialog is built once and reused on every open(), so the close listener is registered
		// a single time, and a later setOwner call does not move an existing dialog.
		if (this.view == null)
		{
			this.view = new MailForwardDialog(getOwner());
			this.view.addWindowListener(new WindowAdapter()
			{

				@Override
				public void windowClosed(final WindowEvent _we)
				{
					/*
					 * Only do when ok has been clicked.
					 */
					if (getView().getDialogResult() == JOptionPane.OK_OPTION)
					{
						/*
						 * spawn a thread, compute new values and commit those
						 * changes.
						 */
						ConcurrentUtils.submit(() -> BeanSerializer.commit(new BeanSerializer.DefaultModifier()
						{

							/*
							 * (non-Javadoc)
							 * 
							 * @see
							 * de.norrotor.ldc.persistence.sync.BeanSerializer.
							 * DefaultModifier#modify()
							 */
							@Override
							public void modify()
							{
								// modify runs on the thread started through ConcurrentUtils, so
								// the Swing list is read through invokeAndWait on the event
								// thread, and this thread waits until the model has been updated.
								try
								{
									SwingUtilities.invokeAndWait(() -> {
										final Collection<String> values = new ArrayList<String>();
										// Every entry of the list is taken and cast to String; an
										// empty list gives the model an empty collection.
										for (Object object : getView().getTextFieldList().getSelectedValues())
										{
											values.add((String) object);
										}
										getModel().setLdMailForward(values);
									});
								}
								catch (Exception _e)
								{
									// An interrupt or an exception inside the Swing task is only
									// logged, and the model then keeps whatever list it had before
									// the failing step.
									getLogger().error(_e.getMessage(), _e);
								}
							}

						}));
					}
				}
			});
			unbind();
		}
		return this.view;
	}

	// ///////////////////////////////////////////////////////////////////////
	// METHODS
	// ///////////////////////////////////////////////////////////////////////

	private void bind()
	{
		/*
		 * Clear and fill the actual list wrapped by the text field list.
		 */
		((DefaultListModel) ((DefaultListModelWrapper) getView().getTextFieldList().getSelectedList().getModel()).getActualModel()).removeAllElements();
		// Removing all elements first keeps a reopened dialog from showing old entries twice. The
		// casts require the list model to be a DefaultListModelWrapper around a DefaultListModel.
		for (String string : getModel().getLdMailForward())
		{
			((DefaultListModel) ((DefaultListModelWrapper) getView().getTextFieldList().getSelectedList().getModel()).getActualModel()).addElement(string);
		}
	}

	/**
	 * Open the dialog.
	 */
	public void open()
	{
		// The size is read from the resource key MailForwardController_dimension and is used as
		// both the preferred and the actual size.
		final Dimension dimension = Dimensions.fromString(getResourceBundle().getString("MailForwardController_dimension"));
		getView().setPreferredSize(dimension);
		getView().setSize(dimension);
		getView().setLocationRelativeTo(getOwner());
		// bind must come before setVisible, because the dialog is modal and setVisible does not
		// return until it closes. The dispose after it is what fires windowClosed and so starts
		// the commit.
		bind();
		getView().setVisible(true);
		getView().dispose();
	}

	/**
	 * @param _model the model
	 */
	public void setModel(final MailForward _model)
	{
		this.model = _model;
	}

	/**
	 * @param _owner the owner
	 */
	public void setOwner(final Frame _owner)
	{
		this.owner = _owner;
	}

	private void unbind()
	{
		/*
		 * nothing to do.
		 */
	}
}
