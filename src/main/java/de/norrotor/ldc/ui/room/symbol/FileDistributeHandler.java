package de.norrotor.ldc.ui.room.symbol;

import com.jgoodies.uif.application.Action;
import com.jgoodies.uif.application.Application;
import com.jgoodies.uif.builder.PopupMenuBuilder;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.converter.UserConverter;
import de.norrotor.ldc.ui.FilesDistributor;
import de.norrotor.ldc.ui.WrappedAction;
import de.norrotor.utils.ConcurrentUtils;
import de.norrotor.utils.StringUtils;
import de.norrotor.utils.logging.LogUtils;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

/**
 * <p>TransferHandler that accepts a list of files dropped onto a <tt>HostPane</tt> or a
 * <tt>HostPaneContainer</tt> and offers a popup menu to distribute them to users.</p>
 */
public class FileDistributeHandler extends TransferHandler
{
	private static final long serialVersionUID = -5159743954407998316L;

	/**
	 * Set by importData and read later by the menu actions; stays null until the first drop, and
	 * each drop replaces the previous files.
	 */
	private Collection<File> files;
	private final Logger logger = LogUtils.getLogger(getClass());
	private final JComponent target;

	/**
	 * Constructs a new FileDistributeHandler on the specified host pane.
	 *
	 * @param _pane the host pane that acts as the drop target.
	 */
	FileDistributeHandler(final HostPane _pane)
	{
		target = _pane;
	}

	/**
	 * Constructs a new FileDistributeHandler on the specified host pane container.
	 *
	 * @param _container the host pane container that acts as the drop target.
	 */
	FileDistributeHandler(final HostPaneContainer _container)
	{
		target = _container;
	}

	@Action(name = "distributeToAllUsers")
	public void actionDistributeToAllUsers(final ActionEvent _ae)
	{
		// Runs off the calling thread. The recipients and files are read inside the task, so they
		// reflect the state when the task runs. Any exception is only logged.
		ConcurrentUtils.submit(() ->
		{
			try
			{
				FilesDistributor.distribute(_ae, getAllUsers(), getFiles());
			}
			catch (Exception _e)
			{
				LogUtils.getLogger(getClass()).log(Level.SEVERE, "", _e);
			}
		});
	}

	@Action(name = "distributeToSelectedUsersInRoom")
	public void actionDistributeToSelectedUsersInRoom(final ActionEvent _ae)
	{
		ConcurrentUtils.submit(() ->
		{
			try
			{
				FilesDistributor.distribute(_ae, getSelectedUsersInRoom(), getFiles());
			}
			catch (Exception _e)
			{
				LogUtils.getLogger(getClass()).log(Level.SEVERE, "", _e);
			}
		});
	}

	@Action(name = "distributeToSelectedUsersOnHost")
	public void actionDistributeToSelectedUsersOnHost(final ActionEvent _ae)
	{
		ConcurrentUtils.submit(() ->
		{
			try
			{
				FilesDistributor.distribute(_ae, getSelectedUsersOnHost(), getFiles());
			}
			catch (Exception _e)
			{
				LogUtils.getLogger(getClass()).log(Level.SEVERE, "", _e);
			}
		});
	}

	private JPopupMenu buildPopupMenu()
	{
		final PopupMenuBuilder builder = new PopupMenuBuilder(new JPopupMenu());

		if (target instanceof HostPane)
		{
			final List<User> users = ((HostPane) target).getHost().getHostInfo().getUsers();
			if (users != null && !users.isEmpty())
			{
				final javax.swing.Action action = new WrappedAction(Application.getAction(this, "distributeToSelectedUsersOnHost"));
				// The menu label gets the display names of the host's logged-on users appended.
				action.putValue("Name", action.getValue("Name") + " " + StringUtils.convert(users, UserConverter.DISPLAY_NAME));
				builder.add(action);
			}
		}

		final HostPaneContainer container;
		// A HostPane counts as part of a room only when its parent is a HostPaneContainer. A
		// standalone pane gets no room entry.
		if (target instanceof HostPane && ((HostPane) target).getParent() instanceof HostPaneContainer)
		{
			container = (HostPaneContainer) ((HostPane) target).getParent();
		}
		else if (target instanceof HostPaneContainer)
		{
			container = (HostPaneContainer) target;
		}
		else
		{
			container = null;
		}
		if (container != null)
		{
			final List<User> users = container.getSelectedUsers();
			if (users != null && !users.isEmpty())
			{
				builder.add(Application.getAction(this, "distributeToSelectedUsersInRoom"));
			}
		}
		// Always offered, even when the room has no logged-on users and the recipient list comes
		// out empty.
		builder.add(Application.getAction(this, "distributeToAllUsers"));

		return builder.getPopupMenu();
	}

	/**
	 * Returns <code>true</code> if a file list can be imported.
	 *
	 * @param _support support that contains the data flavor of the transfer operation and the drop location.
	 *
	 * @return <code>true</code> if the transfer operation supports the file list flavor.
	 *
	 * @see DataFlavor#javaFileListFlavor
	 */
	@Override
	public boolean canImport(final TransferSupport _support)
	{
		return _support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
	}

	/**
	 * @return the users logged on to any host of the room.
	 */
	List<User> getAllUsers()
	{
		Collection<User> users = null;

		final HostPaneContainer container;
		// Same container resolution as in buildPopupMenu. Without a container the result is an
		// empty list.
		if (target instanceof HostPane && ((HostPane) target).getParent() instanceof HostPaneContainer)
		{
			container = (HostPaneContainer) ((HostPane) target).getParent();
		}
		else if (target instanceof HostPaneContainer)
		{
			container = (HostPaneContainer) target;
		}
		else
		{
			container = null;
		}
		if (container != null)
		{
			// A HashSet lists a user logged on to several hosts only once. The resulting order is
			// unspecified.
			users = new HashSet<>();
			for (final Host host : container.getRoom().getMember())
			{
				final List<User> logons = host.getHostInfo().getUsers();
				if (logons != null && !logons.isEmpty())
				{
					users.addAll(logons);
				}
			}
		}

		if (users == null)
		{
			users = Collections.emptyList();
		}

		// Returns a new list, so callers never hold the set itself.
		return Collections.list(Collections.enumeration(users));
	}


	/**
	 * @return the selected files for distribution.
	 */
	List<File> getFiles()
	{
		// Hands out a copy of the dropped files, or null if nothing has been dropped yet.
		return files == null ? null : Collections.list(Collections.enumeration(files));
	}

	/**
	 * @return the users selected in the room.
	 */
	List<User> getSelectedUsersInRoom()
	{
		List<User> users = null;

		final HostPaneContainer container;
		if (target instanceof HostPane && ((HostPane) target).getParent() instanceof HostPaneContainer)
		{
			container = (HostPaneContainer) ((HostPane) target).getParent();
		}
		else if (target instanceof HostPaneContainer)
		{
			container = (HostPaneContainer) target;
		}
		else
		{
			container = null;
		}
		if (container != null)
		{
			users = container.getSelectedUsers();
		}

		if (users == null)
		{
			users = Collections.emptyList();
		}

		// The container's list is returned as is, not copied.
		return users;
	}

	/**
	 * @return the users logged on to the host of the target pane.
	 */
	List<User> getSelectedUsersOnHost()
	{
		List<User> users = null;
		if (target instanceof HostPane)
		{
			users = ((HostPane) target).getHost().getHostInfo().getUsers();
		}
		if (users == null)
		{
			users = Collections.emptyList();
		}

		return users;
	}

	/**
	 * Stores the dropped files and shows a popup menu with the distribution actions at the drop location.
	 *
	 * @param _support support that contains the data to import and the drop location.
	 *
	 * @return <code>true</code> if the file list was read, otherwise <code>false</code>.
	 */
	@Override
	public boolean importData(final TransferSupport _support)
	{
		final Transferable transferable = _support.getTransferable();
		if (canImport(_support))
		{
			try
			{
				//noinspection unchecked
				files = (Collection<File>) transferable.getTransferData(DataFlavor.javaFileListFlavor);
				final JPopupMenu menu = buildPopupMenu();
				final Component invoker = _support.getComponent();
				// The menu opens 5 pixels up and left of the drop point. A drop at (100, 40) shows
				// it at (95, 35).
				final int x = _support.getDropLocation().getDropPoint().x - 5;
				final int y = _support.getDropLocation().getDropPoint().y - 5;
				// The menu is shown later on the event thread, after importData has returned.
				SwingUtilities.invokeLater(() -> menu.show(invoker, x, y));
				// True means only that the file list was read. Distribution starts only if the
				// user picks a menu entry.
				return true;
			}
			catch (IOException | UnsupportedFlavorException e)
			{
				logger.log(Level.SEVERE, "", e);
				return false;
			}
		}
		return false;
	}
}
