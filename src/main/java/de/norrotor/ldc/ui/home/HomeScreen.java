/*
 * Builds the home screen: nine clickable tiles in three columns plus an about strip at the bottom,
 * each tile pairing an icon label with an application action, and a separate header strip holding
 * a logo. buildPanel must run first, because initialize creates the tiles, icons and labels,
 * initUI arranges them, and bind only then subscribes to the session's thisUser changes. Static
 * maps keyed by tile hold the normal, mouse-over and greyed icons and a per-tile privilege flag,
 * which setMouseOver reads to restyle a tile found by its localized title. When the session user
 * changes and the new one may run the program, propertyChange re-checks privileges, updates action
 * enabled states and swaps greyed or normal icons.
 */
package de.norrotor.ldc.ui.home;

import com.jgoodies.uif.AbstractView;
import com.jgoodies.uif.application.Application;

import de.norrotor.ldc.domain.Group;
import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.filter.GroupFilter;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.security.Privilege;
import de.norrotor.ldc.ui.Actions;
import de.norrotor.ldc.ui.analysis.surfing.Type;
import de.norrotor.ldc.ui.main.RootFrame;
import de.norrotor.ldc.ui.themes.Colors;
import de.norrotor.ldc.ui.themes.TestTheme;
import de.norrotor.ldcd.ui.audit.logon.SessionsTableViewController;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

import org.jdesktop.swingx.border.DropShadowBorder;

public class HomeScreen extends AbstractView implements PropertyChangeListener
{
	/**
	 * Compound border: a SwingX drop shadow on all four sides, then a 2-pixel matte ring in the
	 * translucent white. It has the same structure and insets as BORDER_MOUSE_OVER, so swapping
	 * one for the other restyles a tile without changing its size.
	 */
	public static Border BORDER_DEFAULT = BorderFactory
			.createCompoundBorder(new DropShadowBorder(Color.BLACK, 5, 0.0F, 12, true, true, true,
					true), new MatteBorder(2, 2, 2, 2, Colors.getWhiteTransparent()));

	/**
	 * Same shadow and 2-pixel ring as BORDER_DEFAULT, but the ring is dark blue to mark the
	 * hovered tile.
	 */
	public static Border BORDER_MOUSE_OVER = BorderFactory
			.createCompoundBorder(new DropShadowBorder(Color.BLACK, 5, 0.0F, 12, true, true, true,
					true), new MatteBorder(2, 2, 2, 2, Colors.getBlueDark()));

	/**
	 * Greyed icons, filled by initIcons only for the five tiles whose privilege flag can be false;
	 * the other five tiles have no entry here.
	 */
	public static HashMap<JPanel, ImageIcon> disabledIconMap;

	/**
	 * Created by initUI but never added to mainPanel; other code reaches it through
	 * getHeaderPanel. It stays null until the first buildPanel.
	 */
	private static JPanel header;

	/**
	 * One hover flag shared by all tiles. It records only the last state passed to setMouseOver,
	 * not which tile it belongs to.
	 */
	private static boolean mouseOver;

	/**
	 * Hover icons per tile, loaded from each icon name plus postfix.
	 */
	public static HashMap<JPanel, ImageIcon> mouseOverIconMap;

	/**
	 * Default icons per tile; also the starting icon of every label.
	 */
	public static HashMap<JPanel, ImageIcon> normalIconMap;

	/**
	 * Maps each tile's localized title, the same string set as the panel's name, to the tile, so
	 * setMouseOver callers must pass that exact title.
	 */
	static HashMap<String, JPanel> panelMap;

	/**
	 * True when the current user may use the tile. It is rebuilt as a new map by setPrivilegMap,
	 * and read by setMouseOver and setDisabledIcons.
	 */
	static HashMap<JPanel, Boolean> privilegMap;

	/**
	 * The JLabel most recently restyled by setMouseOver.
	 */
	public static Component selectedComponent;

	/**
	 * Tile looked up by the last setMouseOver call that changed the hover state.
	 */
	public static JPanel selectedPanel = null;

	private static final long serialVersionUID = -6398600990983313284L;

	/**
	 * Returns null until initUI has run.
	 */
	public static JPanel getHeaderPanel()
	{
		return header;
	}

	/**
	 * Applies the hover border only while the shared flag is set. When the flag is clear it does
	 * nothing, so it never puts BORDER_DEFAULT back.
	 */
	static void revalidateBorder(JPanel selectedPanel)
	{
		if (mouseOver)
		{
			selectedPanel.setBorder(BORDER_MOUSE_OVER);
		}
	}

	/**
	 * Restyles the JLabel children of the tile named by _panelName. Hovered usable tiles get dark
	 * text and the hover icon, un-hovered usable tiles get light text and the normal icon, and
	 * unusable tiles get light text and the greyed icon in either state. buildPanel must have
	 * filled the static maps first.
	 */
	public static void setMouseOver(boolean _mouseOver, String _panelName)
	{
		// Acts only when the hover state flips. Two true calls in a row for different tiles leave
		// the second tile unchanged until a false call comes in between.
		if (mouseOver != _mouseOver)
		{
			mouseOver = _mouseOver;
			// A title missing from panelMap yields null here, and the next line then throws a
			// NullPointerException.
			selectedPanel = panelMap.get(_panelName);

			Component[] components = selectedPanel.getComponents();
			for (Component c : components)
			{
				if (c instanceof JLabel)
				{
					// Unboxes the flag, so the tile must have an entry in privilegMap.
					if (privilegMap.get(selectedPanel))
					{
						if (mouseOver)
						{
							/** mouse over */
							c.setForeground(Colors.getFontDark());
							((JLabel) c).setIcon(mouseOverIconMap.get(selectedPanel));
						}
						else
						{
							/** mouse out */
							c.setForeground(Colors.getFontLight());
							((JLabel) c).setIcon(normalIconMap.get(selectedPanel));
						}
					}
					else
					{
						/** disabled */
						c.setForeground(Colors.getFontLight());
						((JLabel) c).setIcon(disabledIconMap.get(selectedPanel));
					}
					// Set for every JLabel child, so with several labels the last one wins.
					selectedComponent = c;
				}
			}

		}

	}

	/**
	 * Left inset in pixels of each tile label's empty border.
	 */
	private final int LEFT_GAP = 25;

	private JPanel mainPanel;

	private ActionPanel panelAbout;

	private ActionPanel panelEvaluation;

	private ActionPanel panelInventory;

	private ActionPanel panelRoomControl;

	private ActionPanel panelSsm;

	private ActionPanel panelStatisticAnalysis;

	private ActionPanel panelSurflogAnalysis;

	private ActionPanel panelUserCards;

	private ActionPanel panelUserImport;

	private ActionPanel panelUserManagement;

	/**
	 * Suffix for hover icon names, e.g. icon name "x" loads "x_over.png".
	 */
	final String postfix = "_over";

	/**
	 * Parameters passed with PRIV_WEBFILTER_LOGS_LIST for the statistic analysis check: key "type"
	 * mapped to the domain, host and user list types.
	 */
	Map<String, List<String>> staticParams;

	/**
	 * Parameters for the surf log analysis check: key "type" mapped only to the URL list type.
	 */
	Map<String, List<String>> surfParams;

	/**
	 * Gap in pixels between each label's icon and its text.
	 */
	private final int TEXT_GAP = 20;

	/**
	 * Top inset in pixels of each tile label's empty border.
	 */
	private final int TOP_GAP = 18;

	/**
	 * Prepares the static maps, the privilege parameter maps and the current user's groups. It
	 * builds no components; that waits for buildPanel.
	 */
	public HomeScreen()
	{
		// These static maps are replaced on every construction, so a second HomeScreen drops the
		// tiles registered by the first.
		panelMap = new HashMap<String, JPanel>();
		normalIconMap = new HashMap<JPanel, ImageIcon>();
		mouseOverIconMap = new HashMap<JPanel, ImageIcon>();
		disabledIconMap = new HashMap<JPanel, ImageIcon>();

		staticParams = new HashMap<String, List<String>>();

		staticParams.put("type", Arrays.asList(Type.DOMAINLIST.toString(), Type.HOSTLIST.toString(), Type.USERLIST.toString()));

		// With no session user, groups is null and is passed to GroupFilter as is.
		user = Session.getInstance().getThisUser();
		groups = user == null ? null : user.getGroups();

		surfParams = new HashMap<String, List<String>>();

		surfParams.put("type", Arrays.asList(Type.URLLIST.toString()));

	}

	/**
	 * Listens only to the session's thisUser property. It runs last in buildPanel because
	 * propertyChange touches labels and tiles that must already exist.
	 */
	private void bind()
	{
		Session.getInstance().addPropertyChangeListener("thisUser", this);
	}

	/**
	 * The order matters: initUI adds labels that initialize creates, and bind must come after
	 * both. Each call runs initialize again, which reuses existing tiles but creates new labels.
	 */
	protected JComponent buildPanel()
	{
		initialize();
		initUI();
		bind();
		return this.mainPanel;
	}

	/**
	 * Loads the PNG like getImageIcon and converts it with GrayFilter to the greyed look used for
	 * tiles the user may not use.
	 */
	public ImageIcon getGreyImageIcon(String _imageName)
	{
		Image image = null;
		try
		{
			image = ImageIO.read(getClass().getResource(_imageName + ".png"));
		}
		catch (IOException e)
		{
			// Only IOException is caught; the image then stays null and is passed on to the
			// filter.
			e.printStackTrace();
		}
		image = GrayFilter.createDisabledImage(image);
		return new ImageIcon(image);
	}

	/**
	 * Loads _imageName plus ".png" through Class.getResource, so a name without a leading slash
	 * resolves relative to this class's package.
	 */
	public ImageIcon getImageIcon(String _imageName)
	{
		Image image = null;
		try
		{
			image = ImageIO.read(getClass().getResource(_imageName + ".png"));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return new ImageIcon(image);
	}

	/**
	 * Creates each tile once, with its action, a left-aligned flow layout, its localized name and
	 * its click handler. It then loads icons, creates the labels, computes privileges and greyed
	 * icons, and picks a font size from screen and window width.
	 */
	private void initialize()
	{

		// Each guard skips tiles that already exist, so repeated calls keep the same panels and
		// listeners.
		if (this.panelAbout == null)
		{
			this.panelAbout = new ActionPanel(Application.getAction(Actions.getInstance(), "about"));
			this.panelAbout.setLayout(new FlowLayout(FlowLayout.LEFT));
			this.panelAbout.setName(I18N.getLocalizedString("homescreen.about.title"));
			// The panelMap key must equal the name set above, since setMouseOver finds the tile by
			// that title.
			panelMap.put(I18N.getLocalizedString("homescreen.about.title"), panelAbout);
			// The handler fetches the action anew on each click, sets its enabled flag, then calls
			// actionPerformed directly with the click event.
			this.panelAbout.addActionListener(e -> {
						Action action = Application.getAction(Actions.getInstance(), "about");
						action.setEnabled(true);
						action.actionPerformed(e);
					});
		}
		if (this.panelEvaluation == null)
		{
			this.panelEvaluation = new ActionPanel(SessionsTableViewController.getMenuAction());
			this.panelEvaluation.setLayout(new FlowLayout(FlowLayout.LEFT));
			this.panelEvaluation.setName(I18N.getLocalizedString("homescreen.evaluation.title"));
			panelMap.put(I18N.getLocalizedString("homescreen.evaluation.title"), panelEvaluation);
			this.panelEvaluation.addActionListener(e -> {
						Action action = SessionsTableViewController.getMenuAction();
						action.setEnabled(true);
						action.actionPerformed(e);
					});
		}
		if (this.panelInventory == null)
		{
			this.panelInventory = new ActionPanel(Application.getAction(Actions.getInstance(), "openInventory"));
			this.panelInventory.setLayout(new FlowLayout(FlowLayout.LEFT));
			this.panelInventory.setName(I18N.getLocalizedString("homescreen.inventory.title"));
			panelMap.put(I18N.getLocalizedString("homescreen.inventory.title"), panelInventory);
			this.panelInventory.addActionListener(e -> {
						Action action = Application.getAction(Actions.getInstance(), "openInventory");
						// The enabled flag follows the user's privilege at click time, not at
						// build time.
						action.setEnabled(de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_OBJECT_HOST_GET_INVENTORY));
						action.actionPerformed(e);

					});
		}

		if (this.panelRoomControl == null)
		{
			this.panelRoomControl = new ActionPanel(Application.getAction(Actions.getInstance(), "openRoomControl"));
			this.panelRoomControl.setLayout(new FlowLayout(FlowLayout.LEFT));
			this.panelRoomControl.setName(I18N.getLocalizedString("homescreen.roomcontrol.title"));
			panelMap.put(I18N.getLocalizedString("homescreen.roomcontrol.title"), panelRoomControl);
			this.panelRoomControl.addActionListener(e -> {
						// Clicking sets the goHome action's enabled flag from PRIV_ROOM_LIST and
						// then runs it.
						Action action = Application.getAction(Actions.getInstance(), "goHome");
						action.setEnabled(de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_ROOM_LIST));
						action.actionPerformed(e);
					});
		}
		if (this.panelSsm == null)
		{
			this.panelSsm = new ActionPanel(Application.getAction(Actions.getInstance(), "openSsm"));
			this.panelSsm.setLayout(new FlowLayout(FlowLayout.LEFT));
			this.panelSsm.setName(I18N.getLocalizedString("homescreen.ssm.title"));
			panelMap.put(I18N.getLocalizedString("homescreen.ssm.title"), panelSsm);
			this.panelSsm.addActionListener(e -> {
						Action action = Application.getAction(Actions.getInstance(), "openSsm");
						action.setEnabled(de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_RPC));
						action.actionPerformed(e);
					});
		}

		if (this.panelStatisticAnalysis == null)
		{
			this.panelStatisticAnalysis = new ActionPanel(Application.getAction(Actions.getInstance(), "openStaticAnalysis"));
			this.panelStatisticAnalysis.setLayout(new FlowLayout(FlowLayout.LEFT));
			this.panelStatisticAnalysis.setName(I18N.getLocalizedString("homescreen.statisticAnalysis.title"));
			panelMap.put(I18N.getLocalizedString("homescreen.statisticAnalysis.title"), panelStatisticAnalysis);
			this.panelStatisticAnalysis.addActionListener(e -> {
						Action action = Application.getAction(Actions.getInstance(), "openStaticAnalysis");
						// The privilege check carries staticParams, so it is made for the listed
						// log types.
						action.setEnabled(de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_WEBFILTER_LOGS_LIST,
								staticParams));
						action.actionPerformed(e);
					});
		}
		if (this.panelSurflogAnalysis == null)
		{
			this.panelSurflogAnalysis = new ActionPanel(Application.getAction(Actions.getInstance(), "openSurflogAnalysis"));
			this.panelSurflogAnalysis.setLayout(new FlowLayout(FlowLayout.LEFT));
			this.panelSurflogAnalysis.setName(I18N.getLocalizedString("homescreen.surflogAnalysis.title"));
			panelMap.put(I18N.getLocalizedString("homescreen.surflogAnalysis.title"), panelSurflogAnalysis);
			this.panelSurflogAnalysis.addActionListener(e -> {
						Action action = Application.getAction(Actions.getInstance(), "openSurflogAnalysis");
						// Needs both the log privilege for the URL list type and membership in a
						// board or privacy group; groups is the value read at construction or at
						// the last user change.
						action.setEnabled(de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_WEBFILTER_LOGS_LIST,
								surfParams)
								&& (GroupFilter.hasGroupBoard(groups) || GroupFilter.hasGroupPrivacy(groups)));
						action.actionPerformed(e);
					});
		}

		if (this.panelUserCards == null)
		{
			this.panelUserCards = new ActionPanel(Application.getAction(Actions.getInstance(), "openAllUserExport"));
			this.panelUserCards.setLayout(new FlowLayout(FlowLayout.LEFT));
			this.panelUserCards.setName(I18N.getLocalizedString("homescreen.userCards.title"));
			panelMap.put(I18N.getLocalizedString("homescreen.userCards.title"), panelUserCards);
			this.panelUserCards.addActionListener(e -> {
						Action action = Application.getAction(Actions.getInstance(), "openAllUserExport");
						action.setEnabled(true);
						action.actionPerformed(e);
					});
		}
		if (this.panelUserImport == null)
		{
			this.panelUserImport = new ActionPanel(Application.getAction(Actions.getInstance(), "showUserImport"));
			this.panelUserImport.setLayout(new FlowLayout(FlowLayout.LEFT));
			this.panelUserImport.setName(I18N.getLocalizedString("homescreen.userImport.title"));
			panelMap.put(I18N.getLocalizedString("homescreen.userImport.title"), panelUserImport);
			this.panelUserImport.addActionListener(e -> {
						Action action = Application.getAction(Actions.getInstance(), "showUserImport");
						action.setEnabled(de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_IMPORT));
						action.actionPerformed(e);
					});
		}
		if (this.panelUserManagement == null)
		{
			this.panelUserManagement = new ActionPanel(Application.getAction(Actions.getInstance(), "openUserManagement"));
			this.panelUserManagement.setLayout(new FlowLayout(FlowLayout.LEFT));
			this.panelUserManagement.setName(I18N.getLocalizedString("homescreen.userManagement.title"));
			panelMap.put(I18N.getLocalizedString("homescreen.userManagement.title"), panelUserManagement);
			this.panelUserManagement.addActionListener(e -> {
						Action action = Application.getAction(Actions.getInstance(), "openUserManagement");
						action.setEnabled(true);
						action.actionPerformed(e);
					});

		}
		// Needs all ten tiles, since they are the map keys.
		initIcons();

		// Both widths feed the font choice at the end of this method.
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension windowSize = RootFrame.getInstance().getSize();

		// The logo resource name comes from the localized strings, so it can differ by language.
		labelLogoRight = new JLabel(getImageIcon(I18N.getLocalizedString("homescreen.logo")));

		// Each label starts with its tile's normal icon and light text; setDisabledIcons may then
		// swap the icon for the greyed one.
		this.labelRoom = new JLabel(normalIconMap.get(panelRoomControl));
		this.labelRoom.setText(I18N.getLocalizedString("homescreen.roomcontrol.title"));
		this.labelRoom.setForeground(Colors.getFontLight());
		this.labelRoom.setIconTextGap(TEXT_GAP);
		this.labelRoom.setBorder(new EmptyBorder(TOP_GAP, LEFT_GAP, 0, 0));

		this.labelUserManagement = new JLabel(normalIconMap.get(panelUserManagement));
		this.labelUserManagement.setText(I18N.getLocalizedString("homescreen.userManagement.title"));
		this.labelUserManagement.setForeground(Colors.getFontLight());
		this.labelUserManagement.setIconTextGap(TEXT_GAP);
		this.labelUserManagement.setBorder(new EmptyBorder(TOP_GAP, LEFT_GAP, 0, 0));

		this.labelImport = new JLabel(normalIconMap.get(panelUserImport));
		this.labelImport.setText(I18N.getLocalizedString("homescreen.userImport.title"));
		this.labelImport.setForeground(Colors.getFontLight());
		this.labelImport.setIconTextGap(TEXT_GAP);
		this.labelImport.setBorder(new EmptyBorder(TOP_GAP, LEFT_GAP, 0, 0));

		this.labelCard = new JLabel(normalIconMap.get(panelUserCards));
		this.labelCard.setText(I18N.getLocalizedString("homescreen.userCards.title"));
		this.labelCard.setForeground(Colors.getFontLight());
		this.labelCard.setIconTextGap(TEXT_GAP);
		this.labelCard.setBorder(new EmptyBorder(TOP_GAP, LEFT_GAP, 0, 0));

		this.labelInventory = new JLabel(normalIconMap.get(panelInventory));
		this.labelInventory.setText(I18N.getLocalizedString("homescreen.inventory.title"));
		this.labelInventory.setForeground(Colors.getFontLight());
		this.labelInventory.setIconTextGap(TEXT_GAP);
		this.labelInventory.setBorder(new EmptyBorder(TOP_GAP, LEFT_GAP, 0, 0));

		this.labelSupport = new JLabel(normalIconMap.get(panelSsm));
		this.labelSupport.setText(I18N.getLocalizedString("homescreen.ssm.title"));
		this.labelSupport.setForeground(Colors.getFontLight());
		this.labelSupport.setIconTextGap(TEXT_GAP);
		this.labelSupport.setBorder(new EmptyBorder(TOP_GAP, LEFT_GAP, 0, 0));

		this.labelSurflogAnalysis = new JLabel(normalIconMap.get(panelSurflogAnalysis));
		this.labelSurflogAnalysis.setText(I18N.getLocalizedString("homescreen.surflogAnalysis.title"));
		this.labelSurflogAnalysis.setForeground(Colors.getFontLight());
		this.labelSurflogAnalysis.setIconTextGap(TEXT_GAP);
		this.labelSurflogAnalysis.setBorder(new EmptyBorder(TOP_GAP, LEFT_GAP, 0, 0));

		this.labelStatistic = new JLabel(normalIconMap.get(panelStatisticAnalysis));
		this.labelStatistic.setText(I18N.getLocalizedString("homescreen.statisticAnalysis.title"));
		this.labelStatistic.setForeground(Colors.getFontLight());
		this.labelStatistic.setIconTextGap(TEXT_GAP);
		this.labelStatistic.setBorder(new EmptyBorder(TOP_GAP, LEFT_GAP, 0, 0));

		this.labelEvaluation = new JLabel(normalIconMap.get(panelEvaluation));
		this.labelEvaluation.setText(I18N.getLocalizedString("homescreen.evaluation.title"));
		this.labelEvaluation.setForeground(Colors.getFontLight());
		this.labelEvaluation.setIconTextGap(TEXT_GAP);
		this.labelEvaluation.setBorder(new EmptyBorder(TOP_GAP, LEFT_GAP, 0, 0));

		this.labelAbout = new JLabel(normalIconMap.get(panelAbout));
		this.labelAbout.setText(I18N.getLocalizedString("homescreen.about.title"));
		this.labelAbout.setForeground(Colors.getFontLight());
		this.labelAbout.setIconTextGap(TEXT_GAP);
		this.labelAbout.setBorder(new EmptyBorder(TOP_GAP, LEFT_GAP, 0, 0));

		// Must follow label creation, because setDisabledIcons sets icons on the labels, and must
		// follow initIcons for the greyed icons.
		setPrivilegMap();

		setDisabledIcons();

		// Both screen and window must be wider than 1024 to leave the smallest font, and wider
		// than 1440 for the largest. E.g. screen 1920 with window 1300 passes the first test but
		// fails the second, giving the 1440 font; a window exactly 1024 wide gets the 1024 font.
		if (dim.width > 1024 && windowSize.width > 1024)
		{
			if (dim.width > 1440 && windowSize.width > 1440)
			{
				this.labelRoom.setFont(TestTheme.getHomescreenFont1920());
				this.labelUserManagement.setFont(TestTheme.getHomescreenFont1920());
				this.labelImport.setFont(TestTheme.getHomescreenFont1920());
				this.labelCard.setFont(TestTheme.getHomescreenFont1920());
				this.labelInventory.setFont(TestTheme.getHomescreenFont1920());
				this.labelSupport.setFont(TestTheme.getHomescreenFont1920());
				this.labelSurflogAnalysis.setFont(TestTheme.getHomescreenFont1920());
				this.labelStatistic.setFont(TestTheme.getHomescreenFont1920());
				this.labelEvaluation.setFont(TestTheme.getHomescreenFont1920());
				this.labelAbout.setFont(TestTheme.getHomescreenFont1920());
			}
			else
			{
				this.labelRoom.setFont(TestTheme.getHomescreenFont1440());
				this.labelUserManagement.setFont(TestTheme.getHomescreenFont1440());
				this.labelImport.setFont(TestTheme.getHomescreenFont1440());
				this.labelCard.setFont(TestTheme.getHomescreenFont1440());
				this.labelInventory.setFont(TestTheme.getHomescreenFont1440());
				this.labelSupport.setFont(TestTheme.getHomescreenFont1440());
				this.labelSurflogAnalysis.setFont(TestTheme.getHomescreenFont1440());
				this.labelStatistic.setFont(TestTheme.getHomescreenFont1440());
				this.labelEvaluation.setFont(TestTheme.getHomescreenFont1440());
				this.labelAbout.setFont(TestTheme.getHomescreenFont1440());
			}
		}
		else
		{
			this.labelRoom.setFont(TestTheme.getHomescreenFont1024());
			this.labelUserManagement.setFont(TestTheme.getHomescreenFont1024());
			this.labelImport.setFont(TestTheme.getHomescreenFont1024());
			this.labelCard.setFont(TestTheme.getHomescreenFont1024());
			this.labelInventory.setFont(TestTheme.getHomescreenFont1024());
			this.labelSupport.setFont(TestTheme.getHomescreenFont1024());
			this.labelSurflogAnalysis.setFont(TestTheme.getHomescreenFont1024());
			this.labelStatistic.setFont(TestTheme.getHomescreenFont1024());
			this.labelEvaluation.setFont(TestTheme.getHomescreenFont1024());
			this.labelAbout.setFont(TestTheme.getHomescreenFont1024());
		}
	}

	/**
	 * Fills the three icon maps keyed by tile, so the tiles must exist. Icon names come from
	 * localized strings.
	 */
	private void initIcons()
	{

		normalIconMap.put(panelAbout, getImageIcon(I18N.getLocalizedString("homescreen.about.icon")));
		normalIconMap.put(panelEvaluation, getImageIcon(I18N.getLocalizedString("homescreen.evaluation.icon")));
		normalIconMap.put(panelInventory, getImageIcon(I18N.getLocalizedString("homescreen.inventory.icon")));
		normalIconMap.put(panelRoomControl, getImageIcon(I18N.getLocalizedString("homescreen.roomcontrol.icon")));
		normalIconMap.put(panelSsm, getImageIcon(I18N.getLocalizedString("homescreen.ssm.icon")));
		normalIconMap.put(panelStatisticAnalysis, getImageIcon(I18N.getLocalizedString("homescreen.statisticAnalysis.icon")));
		normalIconMap.put(panelSurflogAnalysis, getImageIcon(I18N.getLocalizedString("homescreen.surflogAnalysis.icon")));
		normalIconMap.put(panelUserCards, getImageIcon(I18N.getLocalizedString("homescreen.userCards.icon")));
		normalIconMap.put(panelUserImport, getImageIcon(I18N.getLocalizedString("homescreen.userImport.icon")));
		normalIconMap.put(panelUserManagement, getImageIcon(I18N.getLocalizedString("homescreen.userManagement.icon")));

		// Hover icons come from separate files named with postfix, e.g. name "x" gives
		// "x_over.png".
		mouseOverIconMap.put(panelAbout, getImageIcon(I18N.getLocalizedString("homescreen.about.icon") + postfix));
		mouseOverIconMap.put(panelEvaluation, getImageIcon(I18N.getLocalizedString("homescreen.evaluation.icon") + postfix));
		mouseOverIconMap.put(panelInventory, getImageIcon(I18N.getLocalizedString("homescreen.inventory.icon") + postfix));
		mouseOverIconMap.put(panelRoomControl, getImageIcon(I18N.getLocalizedString("homescreen.roomcontrol.icon") + postfix));
		mouseOverIconMap.put(panelSsm, getImageIcon(I18N.getLocalizedString("homescreen.ssm.icon") + postfix));
		mouseOverIconMap.put(panelStatisticAnalysis, getImageIcon(I18N.getLocalizedString("homescreen.statisticAnalysis.icon") + postfix));
		mouseOverIconMap.put(panelSurflogAnalysis, getImageIcon(I18N.getLocalizedString("homescreen.surflogAnalysis.icon") + postfix));
		mouseOverIconMap.put(panelUserCards, getImageIcon(I18N.getLocalizedString("homescreen.userCards.icon") + postfix));
		mouseOverIconMap.put(panelUserImport, getImageIcon(I18N.getLocalizedString("homescreen.userImport.icon") + postfix));
		mouseOverIconMap.put(panelUserManagement, getImageIcon(I18N.getLocalizedString("homescreen.userManagement.icon") + postfix));

		// Greyed icons exist only for these five tiles, matching the only entries setPrivilegMap
		// can set to false.
		disabledIconMap.put(panelInventory, getGreyImageIcon(I18N.getLocalizedString("homescreen.inventory.icon")));
		disabledIconMap.put(panelRoomControl, getGreyImageIcon(I18N.getLocalizedString("homescreen.roomcontrol.icon")));
		disabledIconMap.put(panelStatisticAnalysis, getGreyImageIcon(I18N.getLocalizedString("homescreen.statisticAnalysis.icon")));
		disabledIconMap.put(panelSurflogAnalysis, getGreyImageIcon(I18N.getLocalizedString("homescreen.surflogAnalysis.icon")));
		disabledIconMap.put(panelUserImport, getGreyImageIcon(I18N.getLocalizedString("homescreen.userImport.icon")));
	}

	/**
	 * Places each label in its tile, the tiles in three vertical columns, and the about tile below
	 * them in mainPanel, and builds the static header.
	 */
	private void initUI()
	{
		JPanel innerCenterLeft = new JPanel();
		innerCenterLeft.setLayout(new BoxLayout(innerCenterLeft, BoxLayout.Y_AXIS));
		JPanel innerCenterMiddle = new JPanel();
		innerCenterMiddle.setLayout(new BoxLayout(innerCenterMiddle, BoxLayout.Y_AXIS));
		JPanel innerCenterRight = new JPanel();
		innerCenterRight.setLayout(new BoxLayout(innerCenterRight, BoxLayout.Y_AXIS));

		// A 1×3 GridLayout gives the three columns equal width.
		center = new JPanel();
		// GridLayout: 1 Zeile, 3 Spalten
		center.setLayout(new GridLayout(1, 3));
		// Add innerLeft/-Right Panels to the center panel.
		center.add(innerCenterLeft);
		center.add(innerCenterMiddle);
		center.add(innerCenterRight);

		// The header is static, so each buildPanel replaces the one getHeaderPanel returns.
		header = new JPanel(new BorderLayout());
		JPanel headerRight = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JPanel headerLeft = new JPanel(new FlowLayout(FlowLayout.LEFT));
		header.setBackground(Colors.getBlueDark());
		headerRight.add(this.labelLogoRight);
		headerRight.setBackground(Colors.getBlueDark());
		headerLeft.setBackground(Colors.getBlueDark());

		// Each tile holds exactly one label, which setMouseOver finds among the tile's children.
		panelRoomControl.add(labelRoom);
		panelUserManagement.add(labelUserManagement);
		panelUserImport.add(labelImport);
		panelUserCards.add(labelCard);
		panelInventory.add(labelInventory);
		panelSsm.add(labelSupport);
		panelSurflogAnalysis.add(labelSurflogAnalysis);
		panelStatisticAnalysis.add(labelStatistic);
		panelEvaluation.add(labelEvaluation);
		panelAbout.add(labelAbout);

		// Left column: room control, support, inventory. The middle and right columns follow the
		// same top-to-bottom order as the add calls.
		innerCenterLeft.add(panelRoomControl);
		innerCenterLeft.add(panelSsm);
		innerCenterLeft.add(panelInventory);

		innerCenterMiddle.add(panelUserManagement);
		innerCenterMiddle.add(panelUserCards);
		innerCenterMiddle.add(panelUserImport);

		innerCenterRight.add(panelEvaluation);
		innerCenterRight.add(panelSurflogAnalysis);
		innerCenterRight.add(panelStatisticAnalysis);

		// set Layout for Main Panel
		this.center.setBorder(new EmptyBorder(20, 20, 20, 10));

		// The about tile gets a 7-pixel blue top rule and 20-pixel inner padding left and bottom,
		// setting it apart from the grid.
		Border border = BorderFactory.createCompoundBorder(new MatteBorder(7, 0, 0, 0, Colors.getBlue()), new EmptyBorder(0, 20, 20, 0));

		this.panelAbout.setBorder(border);
		this.panelAbout.setBackground(Colors.getGreyLight());

		// mainPanel is what buildPanel returns; the header is not part of it.
		this.mainPanel = new JPanel(new BorderLayout());
		this.mainPanel.add(this.center, BorderLayout.CENTER);
		this.mainPanel.add(this.panelAbout, BorderLayout.SOUTH);

		// The panel holding the logo goes on the west side of the header.
		header.add(headerRight, BorderLayout.WEST);
		header.add(headerLeft, BorderLayout.EAST);
	}

	// Variables declaration of components
	private JLabel labelAbout;

	private JLabel labelCard;

	private JLabel labelEvaluation;

	private JLabel labelImport;

	private JLabel labelInventory;

	private JLabel labelLogoRight;

	private JLabel labelRoom;

	private JLabel labelStatistic;

	private JLabel labelSupport;

	private JLabel labelSurflogAnalysis;

	private JLabel labelUserManagement;

	private JPanel center;

	/**
	 * The current user's groups used by the surf log check; null when the session has no user.
	 */
	Collection<Group> groups;

	/**
	 * Session user read at construction and on each thisUser change.
	 */
	User user;

	/**
	 * Ignores the event's values and re-reads the session on the Swing event thread. If the new
	 * user lacks PRIV_LDC_RUN, nothing is updated and the previous enabled states and icons
	 * remain.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent _evt)
	{
		SwingUtilities.invokeLater(() -> {
					// All updates below are gated on the right to run the program.
					if (de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_LDC_RUN))
					{

						// Rebuilt before the statistic check and setPrivilegMap, which both read
						// it.
						staticParams = new HashMap<String, List<String>>();

						staticParams.put("type", Arrays.asList(Type.DOMAINLIST.toString(), Type.HOSTLIST.toString(), Type.USERLIST.toString()));

						Application.getAction(Actions.getInstance(), "openStaticAnalysis").setEnabled(
								de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_WEBFILTER_LOGS_LIST, staticParams));

						// User and groups must be refreshed before the surf log check and
						// setPrivilegMap, or the previous user's groups would decide.
						user = Session.getInstance().getThisUser();
						groups = user == null ? null : user.getGroups();

						surfParams = new HashMap<String, List<String>>();
						surfParams.put("type", Arrays.asList(Type.URLLIST.toString()));

						Application.getAction(Actions.getInstance(), "openSurflogAnalysis")
								.setEnabled(
										de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_WEBFILTER_LOGS_LIST,
												surfParams)
												&& (GroupFilter.hasGroupBoard(groups) || GroupFilter.hasGroupPrivacy(groups)));

						Application.getAction(Actions.getInstance(), "openInventory").setEnabled(
								de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_OBJECT_HOST_GET_INVENTORY));

						Application.getAction(Actions.getInstance(), "openSsm")
								.setEnabled(de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_RPC));

						Application.getAction(Actions.getInstance(), "openRoomControl")
								.setEnabled(de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_ROOM_LIST));

						Application.getAction(Actions.getInstance(), "showUserImport")
								.setEnabled(de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_IMPORT));

						// The map is rebuilt first, because setDisabledIcons reads it.
						setPrivilegMap();
						setDisabledIcons();
					}

				});
	}

	/**
	 * Swaps the greyed or normal icon on the five privilege-dependent labels only; text colour is
	 * left as it is. Needs privilegMap entries for those five tiles, or unboxing throws a
	 * NullPointerException.
	 */
	private void setDisabledIcons()
	{
		if (!privilegMap.get(panelRoomControl))
		{
			this.labelRoom.setIcon(disabledIconMap.get(panelRoomControl));
		}
		else
		{
			this.labelRoom.setIcon(normalIconMap.get(panelRoomControl));
		}
		if (!privilegMap.get(panelUserImport))
		{
			this.labelImport.setIcon(disabledIconMap.get(panelUserImport));
		}
		else
		{
			this.labelImport.setIcon(normalIconMap.get(panelUserImport));
		}

		if (!privilegMap.get(panelInventory))
		{
			this.labelInventory.setIcon(disabledIconMap.get(panelInventory));
		}
		else
		{
			this.labelInventory.setIcon(normalIconMap.get(panelInventory));
		}

		if (!privilegMap.get(panelSurflogAnalysis))
		{
			this.labelSurflogAnalysis.setIcon(disabledIconMap.get(panelSurflogAnalysis));
		}
		else
		{
			this.labelSurflogAnalysis.setIcon(normalIconMap.get(panelSurflogAnalysis));
		}
		if (!privilegMap.get(panelStatisticAnalysis))
		{
			this.labelStatistic.setIcon(disabledIconMap.get(panelStatisticAnalysis));
		}
		else
		{
			this.labelStatistic.setIcon(normalIconMap.get(panelStatisticAnalysis));
		}
	}

	/**
	 * Five tiles are always usable. Inventory, room control, statistic analysis, surf log analysis
	 * and user import follow the current user's privileges, and surf log also needs a board or
	 * privacy group.
	 */
	void setPrivilegMap()
	{
		// A new map each call, so no entry from an earlier user survives.
		privilegMap = new HashMap<JPanel, Boolean>();
		privilegMap.put(panelAbout, true);
		privilegMap.put(panelEvaluation, true);
		privilegMap.put(panelSsm, true);
		privilegMap.put(panelUserCards, true);
		privilegMap.put(panelUserManagement, true);

		// These checks match the ones the click handlers and propertyChange use for the same
		// actions, keeping icons and enabled states in step.
		privilegMap.put(panelInventory, de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_OBJECT_HOST_GET_INVENTORY));
		privilegMap.put(panelRoomControl, de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_ROOM_LIST));
		privilegMap.put(panelStatisticAnalysis,
				de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_WEBFILTER_LOGS_LIST, staticParams));
		privilegMap.put(
				panelSurflogAnalysis,
				de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_WEBFILTER_LOGS_LIST, surfParams)
						&& (GroupFilter.hasGroupBoard(groups) || GroupFilter.hasGroupPrivacy(groups)));

		privilegMap.put(panelUserImport, de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_USER_IMPORT));

	}
}
