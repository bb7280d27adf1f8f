/*
 * Shows a room overview tab followed by one tab for each room selected in the session. The room
 * tabs are kept in step with the session's "selectedRooms" property and with the chosen view type.
 * rebuild is the only place that replaces the tabs. It keeps the lists rooms and views aligned
 * with tab indexes 1 and up, disposes the views it replaces, and tells the toolbar which tab is
 * selected. showRoom and showRoomOverview build the panel first, so they can be called before the
 * view is displayed.
 */
package de.norrotor.ldc.ui.room;

import com.jgoodies.uif.AbstractView;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.Room;
import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.converter.RoomConverter;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.main.RootFrame;
import de.norrotor.ldc.ui.room.monitor.HostView;
import de.norrotor.ldc.ui.room.monitor.MonitorView;
import de.norrotor.ldc.ui.room.overview.RoomOverview;
import de.norrotor.ldc.ui.room.symbol.SymbolView;
import de.norrotor.ldc.ui.room.table.TableView;
import de.norrotor.ldc.ui.shared.adapter.TabbedPaneChangeObservable;
import de.norrotor.ldc.ui.shared.view.ActionQueueOwnerTabbedPane;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

/**
 * The room control workspace: a tabbed pane with the room overview as first tab and one tab per
 * room of the session's selection. Each room tab holds the symbol, table or monitor view of the
 * current {@link Type}. The pane is an action queue owner, so the toolbar shows the actions of the
 * selected tab.
 */
public class RoomControlView extends AbstractView {

	/**
	 * The kinds of room views.
	 */
	public enum Type {
		/** Live screens of the hosts ({@link MonitorView}). */
		MONITOR,
		/** Seating plan of host symbols ({@link SymbolView}). */
		SYMBOL,
		/** Table of the hosts ({@link TableView}). */
		TABLE
	}

	/**
	 * Created lazily in the synchronized getInstance.
	 */
	private static RoomControlView instance;

	/**
	 * Forwards tab selection changes to the toolbar; rebuild detaches it while the tabs are being
	 * replaced.
	 */
	private TabbedPaneChangeObservable changeObservable;
	private Host lastHost;
	/** The rooms of the room tabs, in tab order (tab index - 1). */
	private final List<Room> rooms = new ArrayList<>();
	private JTabbedPane tabbedPane;
	/**
	 * Symbol views are the default until setType is called.
	 */
	private Type type = Type.SYMBOL;
	/** The views of the room tabs, in tab order. */
	private final List<AbstractView> views = new ArrayList<>();

	/**
	 * @return the one and only instance
	 */
	public static synchronized RoomControlView getInstance() {
		if (instance == null) {
			instance = new RoomControlView();
		}
		return instance;
	}

	private RoomControlView() {
		super();
	}

	@Override
	protected JComponent buildPanel() {
		// Index 0 is always the overview tab, which is why room tabs start at index 1.
		this.tabbedPane = new ActionQueueOwnerTabbedPane();
		this.tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		this.tabbedPane.addTab(I18N.getLocalizedString("view.room.overview.title"), new RoomOverview(this).getPanel());

		this.changeObservable = new TabbedPaneChangeObservable();
		this.changeObservable.addObserver(RootFrame.getInstance().getRootView().getToolBar());
		this.tabbedPane.addChangeListener(this.changeObservable);

		// The tabs follow the selection; the event may come from any thread.
		Session.getInstance().addPropertyChangeListener("selectedRooms", _evt -> {
			// Runs rebuild on the event dispatch thread, because it changes Swing components.
			if (SwingUtilities.isEventDispatchThread()) {
				rebuild(false);
			} else {
				SwingUtilities.invokeLater(() -> rebuild(false));
			}
		});
		// Creates the tabs for rooms that are already selected when the panel is first built.
		rebuild(false);
		return this.tabbedPane;
	}

	/**
	 * Creates the view of the current type for the given room.
	 */
	private AbstractView createView(final Room _room) {
		switch (this.type) {
			case MONITOR:
				return new MonitorView(_room);
			case TABLE:
				return new TableView(_room);
			// Also covers SYMBOL.
			default:
				return new SymbolView(_room);
		}
	}

	/**
	 * Disposes a replaced view. A monitor view's host tiles are disposed too, which ends their
	 * screen fetching threads.
	 */
	private static void dispose(final AbstractView _view) {
		// The monitor's host tiles are disposed before any general dispose of the view itself.
		if (_view instanceof MonitorView) {
			for (final HostView view : ((MonitorView) _view).getViews()) {
				view.dispose();
			}
		}
		if (_view instanceof ExtAbstractView) {
			((ExtAbstractView) _view).dispose();
		}
	}

	/**
	 * @return the host whose tile the next monitor view shows maximized, or <code>null</code>
	 */
	public Host getLastHost() {
		return this.lastHost;
	}

	/**
	 * Replaces the room tabs with new views of the current type for the session's selected rooms.
	 * The tab of the first newly selected room is selected; otherwise the previously selected room
	 * stays selected if it is still there, else the overview.
	 *
	 * @param _typeChanged whether the rebuild is due to a type change (all tabs are rebuilt then)
	 */
	private void rebuild(final boolean _typeChanged) {
		final int index = this.tabbedPane.getSelectedIndex();
		// With no tab selected the index is -1, and with the overview selected it is 0; in both
		// cases there is no old room.
		final Room oldSelected = index > 0 ? this.rooms.get(index - 1) : null;
		final List<Room> oldRooms = new ArrayList<>(this.rooms);

		final List<Room> selected = Session.getInstance().getSelectedRooms();
		final List<Room> newRooms = selected == null ? new ArrayList<>() : new ArrayList<>(selected);
		// The comparison is ordered, so the same rooms in a new order still cause a rebuild.
		if (!_typeChanged && newRooms.equals(oldRooms)) {
			return;
		}

		// The overview is selected while the room tabs are replaced, so the toolbar is not
		// notified for each removed tab.
		this.tabbedPane.removeChangeListener(this.changeObservable);
		// Selecting the overview first keeps the selected index valid while the room tabs are
		// removed.
		this.tabbedPane.setSelectedIndex(0);
		while (this.tabbedPane.getTabCount() > 1) {
			this.tabbedPane.removeTabAt(1);
		}
		// Views are disposed only after their tabs have left the pane.
		for (final AbstractView view : this.views) {
			dispose(view);
		}
		this.views.clear();
		this.rooms.clear();

		Room toSelect = null;
		for (final Room room : newRooms) {
			final AbstractView view = createView(room);
			this.rooms.add(room);
			this.views.add(view);
			this.tabbedPane.addTab(RoomConverter.CN.convert(room), null, view.getPanel(), RoomConverter.DISPLAY_NAME.convert(room));
			// Example: old rooms [A, B] and new rooms [B, C, D] select C, the first room that was
			// not there before, at tab index 2.
			if (toSelect == null && !oldRooms.contains(room)) {
				toSelect = room;
			}
		}
		// Only when no room is new, for example after a type change or when rooms were only
		// removed, does the old room stay selected; if it is gone, the overview is selected.
		if (toSelect == null && this.rooms.contains(oldSelected)) {
			toSelect = oldSelected;
		}
		this.tabbedPane.addChangeListener(this.changeObservable);
		this.tabbedPane.setSelectedIndex(toSelect == null ? 0 : this.rooms.indexOf(toSelect) + 1);
		// Hands the selected tab's action queue to the toolbar even if the index did not change.
		this.changeObservable.stateChanged(new ChangeEvent(this.tabbedPane));
	}

	/**
	 * @param _lastHost the host whose tile the next monitor view shows maximized; it clears it
	 */
	public void setLastHost(final Host _lastHost) {
		this.lastHost = _lastHost;
	}

	/**
	 * Switches all room tabs to views of the given type.
	 *
	 * @param _type the new kind of room views
	 */
	public void setType(final Type _type) {
		// Repeating the current type does not trigger a rebuild, and null is ignored.
		if (_type == null || _type == this.type) {
			return;
		}
		this.type = _type;
		// Before the panel is built the type is only stored, and buildPanel later creates views of
		// that type.
		if (this.tabbedPane != null) {
			rebuild(true);
		}
	}

	/**
	 * Selects the tab of the given room, if it is one of the selected rooms.
	 *
	 * @param _room the room to show
	 */
	public void showRoom(final Room _room) {
		// Builds the panel if needed, so tabbedPane and rooms exist before they are used.
		getPanel();
		final int index = this.rooms.indexOf(_room);
		if (index >= 0) {
			this.tabbedPane.setSelectedIndex(index + 1);
		}
	}

	/**
	 * Selects the room overview tab.
	 */
	public void showRoomOverview() {
		getPanel();
		this.tabbedPane.setSelectedIndex(0);
	}
}
