package de.norrotor.ldc.ui.room.symbol;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uif.AbstractView;

import de.norrotor.ldc.domain.Room;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.room.SelectionPanel;
import de.norrotor.ldc.ui.shared.adapter.ActionQueue;
import de.norrotor.ldc.ui.shared.view.AbstractActionQueueOwnerPanel;
import de.norrotor.ldc.ui.themes.TestTheme;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;
import javax.swing.plaf.metal.MetalLookAndFeel;

/**
 * GUI symbol view to display the host panes in a grid and to allow to select
 * them and execute actions for hosts, like file distribution.
 */
public class SymbolView extends AbstractView
{
	
	/**
	 * Color for grid
	 */
	public static final Color GRID_COLOR = MetalLookAndFeel.getCurrentTheme().getPrimaryControlDarkShadow();
	/**
	 * Root pane holding the host pane container (or the empty room notice) as glass pane
	 */
	JRootPane hostRootPane;

	/**
	 * Adapter to process the mouse events and actions of the view
	 */
	private SymbolViewAdapter adapter;
	
	/**
	 * Check box to show the hidden (_NOSHOW) hosts
	 */
	JCheckBox checkNoShow;

	/**
	 * Grid panel for symbol view to add control over host position
	 */
	private GridPanel gridPanel;

	/**
	 * (Droppable) host pane container with host panes and mouse handling
	 */
	private HostPaneContainer hostPaneContainer;

	/**
	 * Listener for {@link #checkNoShow}
	 */
	ItemListener noShowListener = e -> {
		if (e.getStateChange() == ItemEvent.SELECTED) {
			// show hidden hosts too
			hostPaneContainer.revalidateContent(true);
		} else {
			// hide noshow hosts
			hostPaneContainer.revalidateContent(false);
		}
		// Runs after the rebuild so the empty notice reflects the new content. Showing only hidden
		// hosts can also empty it.
		checkIsEmptyRoom();
		// update content panel
		getPanel().revalidate();
		getPanel().repaint();
	};

	/**
	 * Room of this symbol view
	 */
	private final Room room;

	/**
	 * saved value of {@link #checkNoShow}.isSelected() <br/>
	 * set and restored in {@link #setCheckNoShow(boolean)}
	 */
	boolean savedCheckNoshowState;
	
	/**
	 * Selection panel for symbol view
	 */
	private SelectionPanel selectionPanel;

	/**
	 * Constructor for a symbol view panel
	 * 
	 * @param _room
	 *            room model to be used for the symbol view
	 */
	public SymbolView(Room _room)
	{
		super();
		room = _room;
	}

	/**
	 * bind
	 */
	private void bind()
	{
		// bind the adapter to all components
		adapter.putKeyBindings(hostPaneContainer);
		hostPaneContainer.addMouseListener(adapter);
		hostPaneContainer.addMouseMotionListener(adapter);
		
		hostPaneContainer.setTransferHandler(new FileDistributeHandler(hostPaneContainer));
		
		// edit mode listener
		room.getRoomInfo().addPropertyChangeListener("layoutModificationInProgress",
														_evt->validateLayoutModificationInProgress((Boolean)_evt.getNewValue()));		
	}

	/**
	 * Builds the view panel.
	 */
	@Override
	protected JComponent buildPanel()
	{
		// initialize must precede bind, which uses the adapter and the container created there.
		initialize();
		bind();
		
		JRootPane selectionRootPane = new JRootPane();
		hostRootPane = new JRootPane();
		JRootPane gridRootPane = new JRootPane();

		// SelectionPanel
		selectionRootPane.setGlassPane(selectionPanel);
		// The nesting stacks three layers: selection on top, host panes in the middle, and the
		// grid at the bottom.
		selectionRootPane.setContentPane(hostRootPane);
		
		// HostPanelContainer
		// The host pane container allows to move the items around
		hostRootPane.setGlassPane(hostPaneContainer);
		hostRootPane.setContentPane(gridRootPane);

		// GridPanel
		// The grid panel shows the grid for the layout of the hosts.
		gridRootPane.setGlassPane(gridPanel);

		selectionPanel.setVisible(true);
		hostPaneContainer.setVisible(true);
		// Applies the current edit mode once at build time. After that, the room info listener
		// keeps motion, grid visibility and serializability in step.
		validateLayoutModificationInProgress(room.getRoomInfo().isLayoutModificationInProgress());

		// The first build hides _NOSHOW hosts, matching the initially unchecked box.
		hostPaneContainer.revalidateContent(false);
		// without HostPanes, print out something to ensure user has something to see
		checkIsEmptyRoom();

		// One column. Row 1 holds the check box, row 3 the growing view, with a gap between them.
		FormLayout layout = new FormLayout("f:p:g", "p, $lg, f:p:g");
		CellConstraints cc = new CellConstraints();
		PanelBuilder builder = new PanelBuilder(layout, new AbstractActionQueueOwnerPanel() {

			private static final long serialVersionUID = 6202168692868334936L;

			@Override
			public ActionQueue getActionQueue()
			{
				return SymbolView.this.getAdapter();
			}
		});
		builder.add(checkNoShow, cc.rc(1, 1, "center, right"));
		builder.add(selectionRootPane, cc.rc(3, 1));
		
		// Set some border around
		builder.setDefaultDialogBorder();	
		return builder.getPanel();
	}

	/**
	 * Checks for empty Host Container, notifies user in case
	 */
	private void checkIsEmptyRoom()
	{
		// The notice replaces the container as glass pane. It is not layered over it, so the
		// container is restored as soon as hosts exist.
		if (hostPaneContainer.getAllHosts().isEmpty()) {
			javax.swing.JPanel _panel = new javax.swing.JPanel();
			_panel.setLayout(new BorderLayout());
			JLabel label = new JLabel(I18N.getLocalizedString("view.symbol.noShow"), SwingConstants.CENTER);
			label.setFont(TestTheme.getHomescreenFont1920());
			_panel.add(label);
			hostRootPane.setGlassPane(_panel);
		}
		else {
			hostRootPane.setGlassPane(hostPaneContainer);
		}
	}
	/**
	 * Returns the {@link SymbolViewAdapter} intended to process
	 * the actions in the panel.
	 * 
	 * @return the adapter to process the symbol view actions at the panel.
	 */
	SymbolViewAdapter getAdapter()
	{
		return adapter;
	}

	/**
	 * Returns the {@link GridPanel} to allow the the adapter the addressing
	 * events to this sub panel.
	 * 
	 * @return the grid panel for the symbol view
	 */
	public GridPanel getGridPanel()
	{
		return gridPanel;
	}

	/**
	 * Returns the {@link HostPaneContainer} to allow the the adapter the addressing
	 * events to this sub panel.
	 * 
	 * @return the host pane container for the symbol view
	 */
	public HostPaneContainer getHostPaneContainer()
	{
		return hostPaneContainer;
	}
	
	/**
	 * Getter Room {@link Room}
	 * @return room
	 */
	public Room getRoom()
	{
		return room;
	}

	/**
	 * Returns the selection panel with the selected users within the
	 * network.
	 * 
	 * @return selection panel
	 */
	public SelectionPanel getSelectionPanel()
	{
		return selectionPanel;
	}

	/**
	 * Creates all the required GUI components of the host symbol panel.
	 */
	private void initialize()
	{
		// create listeners, components, updaters, etc.
		adapter = new SymbolViewAdapter(this);
		
		gridPanel = new GridPanel();
		
		
		hostPaneContainer = new HostPaneContainer(room);
		hostPaneContainer.setOpaque(false);

		selectionPanel = new SelectionPanel();
		selectionPanel.setOpaque(false);
		
		checkNoShow = new JCheckBox("Ausgeblendete Ger\u00e4te anzeigen");
		checkNoShow.addItemListener(noShowListener);
	}

	/**
	 * Mark, set and restore state of Checkbox and local Value {@link #savedCheckNoshowState}
	 * @param _selected
	 *            Selected or not
	 */
	public void setCheckNoShow(boolean _selected)
	{
		// Forcing selection saves the previous state, and releasing restores it. Two calls with
		// true in a row overwrite the saved state with true, so a later false leaves the box
		// selected.
		if (_selected) {
			savedCheckNoshowState = checkNoShow.isSelected();
			checkNoShow.setSelected(_selected);
		}
		else {
			checkNoShow.setSelected(savedCheckNoshowState);
		}
		// The box stays disabled for as long as the selection is forced.
		checkNoShow.setEnabled(!_selected); 
	}
	/**
	 * Enables host pane motion, grid display and settings serialization while the layout is modified
	 * @param _b
	 *         Mode(get from room layoutModificationInProgress)
	 */
	void validateLayoutModificationInProgress(boolean _b)
	{
		getHostPaneContainer().enableHostPaneMotion(_b);
		getGridPanel().setVisible(_b);
		// Client settings are serializable only while the layout is being modified.
		getRoom().getCsettings().setSerializable(_b);

	}
}
