package de.norrotor.ldc.ui.room.symbol;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.Room;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.comparator.HostComparator;
import de.norrotor.ldc.domain.filter.UserFilter;
import de.norrotor.utils.filter.Filters;
import de.norrotor.utils.filter.NotFilter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Container for {@link HostPane}s; containing the {@link LayoutManager} and the
 * {@link HostPaneAdapter} handling mouse and dragging events of the panes.
 */
class HostPaneContainer extends JPanel
{
	/**
	 * The LayoutManager for the HostPaneContainer.
	 * Panes without a stored location get the first free location.
	 * The icon size is scaled with the container size and the host ratio.
	 * The manager aligns the locations to the grid and moves panes sharing the same location
	 * by a pixel offset to prevent multiple collisions.
	 */
	public class ContainerLayoutManager implements LayoutManager, PropertyChangeListener
	{
		/**
		 * Key for LayoutManager to manage change or addition of HostPane
		 */
		public static final String ADJUST = "adjust";

		/**
		 * MapCache
		 */
		private HashMap<Host, HostPane> cache;

		/**
		 * private Icon Size
		 */
		private int iconSize;
		/**
		 * Offset for HostPanes sharing the same location
		 */
		private final int OVERLAY = 7;

		/**
		 * Constructor for ContainerLayoutManager creates {@link #cache} and {@link #iconSize}
		 */
		public ContainerLayoutManager()
		{
			cache = new HashMap<>();
			iconSize = 0;
		}

		/**
		 * Registers and places a HostPane added with {@link #ADJUST}.
		 *
		 * @param _name
		 * @param _comp
		 * @see LayoutManager
		 */
		@Override
		public void addLayoutComponent(String _name, Component _comp)
		{
			if (! (_comp instanceof HostPane)) return;
			// Only panes added with the ADJUST constraint are cached and placed. Panes added
			// otherwise are never moved by relocate.
			if (! ADJUST.equals(_name)) return;
			HostPane hostPane = (HostPane)_comp;
			cache.put(hostPane.getHost(), hostPane);
			// Uses the size from the last layout pass, which is 0 until layoutContainer has run
			// once.
			hostPane.setIconSize(iconSize);
			relocate(hostPane.getHost());
		}

		/**
		 * Find first free location for HostPane in Container starting at [2/2],
		 * moving right of (or below) an intersecting component with a gap of 2
		 * @param _parent
		 * @param _pane
		 * @return Point location
		 */
		private Point findFreeLocation(Container _parent, HostPane _pane)
		{
			int x = 2;
			int y = 2;
			Rectangle newBounds = new Rectangle(x, y , _pane.getWidth(),_pane.getHeight());
			Component intersection = intersection(_parent, _pane, newBounds);
			// Scans row by row, jumping past each blocking component with a gap of 2 and wrapping
			// to the next row when the pane would leave the parent bounds. If no row fits, the
			// loop stops on the row of the last blocker, so the returned point can overlap it.
			while (intersection != null) {
				// keep Y and raise x
				x = intersection.getX() + intersection.getWidth() + 2;
				newBounds = new Rectangle(x, y, _pane.getWidth(), _pane.getHeight());
				if (_parent.getBounds().contains(newBounds)) {
					intersection = intersection(_parent, _pane, newBounds);
				} else {
					// X-space full, back x, inc y
					x = 2;
					y = intersection.getY() + intersection.getHeight() + 2;
					newBounds = new Rectangle(x, y, _pane.getWidth(), _pane.getHeight());
					if (!_parent.getBounds().contains(newBounds)) {
						y = intersection.getY();
						break;
					} else {
						intersection = intersection(_parent, _pane, newBounds);
					}
				}
			}
			return new Point(x, y);
		}

		/**
		 * Finds the first other component of the container intersecting the given bounds
		 * @param _parent
		 * @param _pane
		 * @param _newBounds
		 * @return intersecting Component or null
		 */
		private Component intersection(Container _parent, HostPane _pane, Rectangle _newBounds){
			for (Component component : _parent.getComponents()) {
				// The pane itself is skipped so that its current bounds never count as a
				// collision.
				if (!component.equals(_pane)&& component.getBounds().intersects(_newBounds)) return component;
			}
			return null;
		}

		/*
		 * (non-Javadoc)
		 * @see java.awt.LayoutManager#layoutContainer(java.awt.Container)
		 */
		@Override
		public void layoutContainer(Container _parent)
		{
			// used HostPane locations
			ArrayList<Point> points = new ArrayList<>();
			int i = OVERLAY;

			// adjust RoomSize & IconSize
			getRoom().getCsettings().setRoomSize(_parent.getSize());
			// Integer division comes before the ratio multiplication. For example, 850x620 with a
			// ratio of 10 gives min(8*10, 6*10) = 60.
			iconSize = Math.min(_parent.getSize().width / 100 * getRoom().getCsettings().getHostRatio(),
								_parent.getSize().height / 100 * getRoom().getCsettings().getHostRatio());

			// iterate all HostPanes
			for (Component component: _parent.getComponents()) {
				// Every child is assumed to be a HostPane. Any other component makes this cast
				// throw.
				HostPane hostPane = (HostPane)component;
				hostPane.setIconSize(iconSize);
				// get location from settings
				Point point = getRoom().getCsettings().getLocation(hostPane.getHost());
				if (point == null) {
					// create initial location
					point = findFreeLocation(_parent, hostPane);
					// Save location to ClientSettings
					getRoom().getCsettings().setLocation(hostPane.getHost(), point);
				}

				// adjust OOB locations to Container border
				if (!_parent.getBounds().contains(hostPane.getBounds())) {
					if (point.x < 0) point.x = 0;
					if (point.y < 0) point.y = 0;
					if (hostPane.getLocation().x + hostPane.getWidth() > _parent.getWidth()) {
						point.x = _parent.getWidth() - hostPane.getWidth();
					}
					if (hostPane.getLocation().y + hostPane.getHeight() > _parent.getHeight()) {
						point.y = _parent.getHeight() - hostPane.getHeight();
					}
				}

				// align Pane X-Location to grid
				int modX = point.x % GRID_GAP;
				if (modX > 0) {
					if (modX > GRID_HALF_GAP && ((point.x + GRID_GAP - modX) + hostPane.getWidth() <= _parent.getWidth())) {
							point.x += GRID_GAP - modX;
					} else {
						if (modX < GRID_HALF_GAP && (point.x - modX) >= 0) {
							point.x -= modX;
						}
					}
				}

				// align Pane Y-Location to grid
				int modY = point.y % GRID_GAP;
				if (modY > 0) {
					if (modY > GRID_HALF_GAP && (point.y + GRID_GAP - modY + hostPane.getHeight() <= _parent.getHeight())) {
							point.y += GRID_GAP - modY;
					} else {
						if (modY < GRID_HALF_GAP && (point.y - modY) >= 0) {
							point.y -= modY;
						}
					}
				}

				// add position
				if (points.isEmpty()) {
					points.add(point);
				} else {
					// search for collision, add offset for multiple collision
					if (points.contains(point)) {
						point.x += i;
						i += OVERLAY;
					}
					points.add(point);
				}
				// save location
				getRoom().getCsettings().setLocation(hostPane.getHost(), point);
				// move to new location
				relocate(hostPane.getHost());
			}
		}

		/*
		 * (non-Javadoc)
		 * @see java.awt.LayoutManager#minimumLayoutSize(java.awt.Container)
		 */
		@Override
		public Dimension minimumLayoutSize(Container _parent)
		{
			return new Dimension(800, 600);
		}

		/*
		 * (non-Javadoc)
		 * @see java.awt.LayoutManager#preferredLayoutSize(java.awt.Container)
		 */
		@Override
		public Dimension preferredLayoutSize(Container _parent)
		{
			// The preferred size follows the parent's preferred size, falling back to the fixed
			// minimum only while the container has no parent.
			return _parent.getParent() == null ? minimumLayoutSize(_parent) : _parent.getParent().getPreferredSize();
		}

		/**
		 * Relocates a host on location changes and lays out the container on host ratio changes.
		 * @param _evt
		 * @see PropertyChangeListener
		 */
		@Override
		public void propertyChange(PropertyChangeEvent _evt)
		{
			if ("locationChanged".equals(_evt.getPropertyName())) {
				// The new value must be a Host. Hosts without a cached pane are ignored by
				// relocate.
				relocate((Host)_evt.getNewValue());
			} else {
				if ("hostRatio".equals(_evt.getPropertyName())) layoutContainer(HostPaneContainer.this);
			}
		}

		/**
		 * move Pane of the host to its stored location
		 * @param _host
		 */
		private void relocate(Host _host)
		{
			HostPane pane = cache.get(_host);
			if (pane == null) return;
			Point point = getRoom().getCsettings().getLocation(pane.getHost());
			if (point == null) return;
			pane.setLocation(point);
		}

		/**
		 * Removes the HostPane from the cache.
		 * @param _comp
		 * @see LayoutManager
		 */
		@Override
		public void removeLayoutComponent(Component _comp)
		{
			// Non-HostPane components make this cast throw. A host that is not cached is a no-op.
			cache.remove(((HostPane)_comp).getHost());
		}

	}

	/**
	 * Aligns small pixel scales between Hosts
	 */
	public static final int GRID_GAP = 2;
	/**
	 * Threshold for rounding a location to the grid
	 */
	public static final int GRID_HALF_GAP = GRID_GAP*2;

	public static boolean isnoshow = true;
	/**
	 * generated Serial UID
	 */
	private static final long serialVersionUID = -2801977186005286551L;

	/**
	 * Mouse Adapter for HostPanes
	 */
	HostPaneAdapter hostPaneMouseAdapter;

	Room room;

	/**
	 * Listener
	 */
	private RoomMemberChangeHandler roomMemberChangeHandler;

	/**
	 * Constructor {@link HostPaneContainer}
	 * This is the very container for all HostPanes in {@link SymbolView}.
	 * It has the {@link LayoutManager} and the {@link HostPaneAdapter}.
	 * The {@link LayoutManager} is responsible for the HostPane placing and the HostPanes scale
	 * @param _room
	 */
	HostPaneContainer(Room _room)
	{
		room = _room;
		// initialize must run first because it creates the handler that bind registers.
		initialize();
		bind();
	}

	/**
	 * bind Listeners
	 */
	private void bind()
	{
		room.addPropertyChangeListener("member", roomMemberChangeHandler);
	}

	/**
	 * Enables or disables the motion of the HostPanes via the {@link HostPaneAdapter}.
	 * @param _enable
	 *            enabled or disable motion
	 */
	public void enableHostPaneMotion(boolean _enable)
	{
		hostPaneMouseAdapter.setMotionEnabled(_enable);
	}

	@Override
	protected void finalize() throws Throwable
	{
		room.removePropertyChangeListener("member", roomMemberChangeHandler);
		super.finalize();
	}

	/**
	 * Returns a {@link List} of all {@link Host}s contained in the current
	 * {@link HostPaneContainer}. The result is never <b>null</b>.
	 * 
	 * @return <b>non-null</b> list of all hosts
	 */
	public List<Host> getAllHosts()
	{
		List<Host> all = new ArrayList<>();
		for (HostPane pane : getAllPanes()) {
			all.add(pane.getHost());
		}
		return all;
	}

	/**
	 * Returns a {@link List} of all {@link HostPane}s contained in the current
	 * {@link HostPaneContainer}. The result is never <b>null</b>.
	 * 
	 * @return <b>non-null</b> list of all host panes
	 */
	public List<HostPane> getAllPanes()
	{
		List<HostPane> all = new ArrayList<>();

		for (Component component : this.getComponents()) {
			if (component instanceof HostPane) all.add((HostPane)component);
		}

		return all;
	}

	/**
	 * @return A list of all non-local users on all hosts (HostPanes)
	 */
	public List<User> getAllUsers()
	{
		// The set merges users shared by several hosts, so the result order is not defined.
		Collection<User> all = new HashSet<>();
		for (Host host : getAllHosts()) {

			List<User> users = host.getHostInfo().getUsers();
			// Hosts reporting no user list are skipped instead of failing.
			if (users == null) continue;

			all.addAll(users);
		}

		return Filters.filterAsList(Collections.list(Collections.enumeration(all)),
									new NotFilter<>(UserFilter.LOCAL));
	}

	/**
	 * Getter Room {@link Room}
	 * @return room
	 */
	Room getRoom()
	{
		return room;
	}

	/**
	 * Returns a {@link List} of all {@link Host}s that are currently selected
	 * in the {@link SymbolView}. The result is a <b>non-null</b> list of all
	 * selected host panes.
	 * 
	 * @return <b>non-null</b> list of the selected hosts
	 */
	public List<Host> getSelectedHosts()
	{
		List<Host> selection = new ArrayList<>();
		for (HostPane pane : getSelectedPanes()) {
			selection.add(pane.getHost());
		}

		return selection;
	}

	/**
	 * Returns a {@link List} of all currently selected {@link HostPane}s for
	 * the current {@link HostPaneContainer}. The result is a <b>non-null</b>
	 * list of all selected host panes.
	 * 
	 * @return <b>non-null</b> list of all selected host panes
	 */
	public List<HostPane> getSelectedPanes()
	{
		List<HostPane> selection = new ArrayList<>();
		for (Component component : this.getComponents()) {
			if (component instanceof HostPane && ((HostPane)component).isSelected())
				selection.add((HostPane)component);
		}

		return selection;
	}

	/**
	 * @return All non-local users on all hosts that are currently selected
	 */
	public List<User> getSelectedUsers()
	{
		Collection<User> selection = new HashSet<>();
		for (Host host : getSelectedHosts()) {

			List<User> users = host.getHostInfo().getUsers();
			if (users == null) continue;

			selection.addAll(users);
		}

		return Filters.filterAsList(	Collections.list(Collections.enumeration(selection)),
										new NotFilter<>(UserFilter.LOCAL));
	}

	/**
	 * Initialization
	 */
	private void initialize()
	{
		hostPaneMouseAdapter = new HostPaneAdapter(this);
		roomMemberChangeHandler = new RoomMemberChangeHandler();
		setLayout(new ContainerLayoutManager());

	}

	/**
	 * Recreates the HostPanes for the members of the room.
	 * @param _state
	 *            show hosts with a _NOSHOW sub type too
	 */
	public void revalidateContent(boolean _state)
	{
		// getComponents returns an array copy, so removing children inside this loop is allowed.
		for (Component component : this.getComponents()) {
			component.removeMouseListener(hostPaneMouseAdapter);
			component.removeMouseMotionListener(hostPaneMouseAdapter);
			this.remove(component);
		}

		// check hosts
		if (room.getMember() == null || room.getMember().isEmpty()) return;

		List<Host> hosts = room.getMember();
		// This sort fixes the order in which panes are added and therefore the order in which free
		// locations are handed out.
		Collections.sort(hosts, HostComparator.CN);

		for (Host device : hosts) {

			// hidden hosts have a sub type containing _NOSHOW
			Host.HostType type = device.getObjectSubType();
			// _NOSHOW hosts are skipped unless _state is true.
			if (type.name().contains("_NOSHOW") && !_state) {
				continue;
			}

			Component component = new HostPane(device);
			component.addMouseListener(hostPaneMouseAdapter);
			component.addMouseMotionListener(hostPaneMouseAdapter);
			// The ADJUST constraint makes the layout manager cache and place this pane.
			this.add(component, ContainerLayoutManager.ADJUST);
		}

		revalidate();
		repaint();
	}

	/**
	 * Revalidates the content on changes of the membership of the room
	 */
	private class RoomMemberChangeHandler implements PropertyChangeListener
	{
		RoomMemberChangeHandler()
		{
			super();
		}

		@Override
		public void propertyChange(PropertyChangeEvent _evt)
		{
			// Deferred to the event dispatch thread. Membership changes always rebuild without
			// _NOSHOW hosts, whatever the check box shows.
			SwingUtilities.invokeLater(() -> revalidateContent(false));
		}
	}
}
