package de.norrotor.ldc.ui.room.symbol;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.util.LayoutStyle;

import de.norrotor.ldc.domain.GenderType;
import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.HostInfo;
import de.norrotor.ldc.domain.Power;
import de.norrotor.ldc.domain.Role;
import de.norrotor.ldc.domain.RoleImpl;
import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.filter.RoleFilter;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.themes.Colors;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.utils.ConcurrentUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;

import org.jdesktop.swingx.border.DropShadowBorder;

/**
 * Represents a host in the room view.
 */
public final class HostPane extends JRootPane
{
    /**
     * The class to handle host info changes.
     */
    private class HostInfoHandler implements PropertyChangeListener
    {
        /**
         * {@inheritDoc}
         * @see PropertyChangeListener#propertyChange(PropertyChangeEvent)
         */
        @Override
        public void propertyChange(final PropertyChangeEvent evt)
        {
            // Property changes may arrive off the event dispatch thread, so the refresh of labels,
            // borders and icon is deferred onto it.
            SwingUtilities.invokeLater(() -> revalidateHostInfo());
        }
    }

    /**
     * The listener class for detecting mouse overs.
     */
    private class MouseOverHandler extends MouseAdapter
    {
        /**
         * {@inheritDoc}
         * @see MouseAdapter#mouseClicked(MouseEvent)
         */
        @Override
        public void mouseClicked(final MouseEvent me)
        {
        }

        /**
         * {@inheritDoc}
         * @see MouseAdapter#mouseEntered(MouseEvent)
         */
        @Override
        public void mouseEntered(final MouseEvent e)
        {
            // setMouseOver refreshes only the border when the flag changes. The full refresh also
            // updates labels and the icon on entry.
            setMouseOver(true);
            revalidateHostInfo();
        }

        /**
         * {@inheritDoc}
         * @see MouseAdapter#mouseExited(MouseEvent)
         */
        @Override
        public void mouseExited(final MouseEvent e)
        {
            setMouseOver(false);
        }
    }

    /**
     * The presentation font for mirroring the boldness of the text.
     */
    public static final Font _FONT_BOLD = UIManager.getFont("Label.font").deriveFont(12f).deriveFont(Font.BOLD);

    /**
     * The maximum height of a text label.
     */
    private static final int MAX_TEXT_LABEL_HEIGHT = new JLabel().getFontMetrics(_FONT_BOLD).getHeight() + 4;

    /**
     * The presentation border to mirror the default state.
     */
    public static Border BORDER_DEFAULT;

    /**
     * The presentation border to mirror the exam state.
     */
    public static Border BORDER_EXAM;

    /**
     * The presentation border to mirror exam mouse over state.
     */
    public static Border BORDER_EXAM_OVER;

    /**
     * The presentation border to mirror default mouse over state.
     */
    public static Border BORDER_MOUSE_OVER;

    /**
     * The presentation border to mirror selected state.
     */
    public static Border BORDER_SELECTED;

    /**
     * The border used in the top and bottom to equalize the unrestricted area.
     */
    private static final int BORDER_TOP_BOTTOM = (78 - MAX_TEXT_LABEL_HEIGHT * 3) / 2;

    /**
     * The presentation color to mirror the boldness of the text.
     */
    private static final Color COLOR_BOLD = UIManager.getColor("Label.foreground");

    /**
     * The presentation color to mirror the normality of the text.
     */
    private static final Color COLOR_NORMAL = Color.GRAY;

    /**
     * The presentation font for mirroring the normality of the text.
     */
    public static final Font FONT_NORMAL = UIManager.getFont("Label.font").deriveFont(12f);

    /**
     * The serial version UID required by {@link java.io.Serializable}.
     */
    private static final long serialVersionUID = 1666255326610765075L;

    /**
     * The adapted border for the panel and support panel.
     */
    final int BOTTOM = 15;

    /**
     * Maps the border keys to their border colors.
     */
    HashMap<String, Color> hmap;

    /**
     * The host
     */
    private final Host host;

    /**
     * The class to handle host object changes.
     */
    private PropertyChangeListener hostInfoHandler;

    /**
     * The name of the icon to use for the primary icon.
     */
    private String iconName;

    /**
     * The host label for the device name.
     */
    private JLabel labelDeviceCn;

    /**
     * The host label for the user's given name.
     */
    private JLabel labelUserGivenname;

    /**
     * The host label for the user's surname.
     */
    private JLabel labelUserSn;

    /**
     * The adapted border for the panel and support panel.
     */
    final int LEFT = 71;

    /**
     * Indicates whether or not the mouse cursor is located above this host.
     */
    private boolean mouseOver;

    /**
     * The icons to represent the status of the host.
     */
    private JRootPane paneIcons;

    /**
     * The panel with the class and the student's names.
     */
    JPanel panel;

    /**
     * The primary icon representing the user or the host.
     */
    private JLabel primaryIcon;

    /**
     * The executor to calculate the primary icon depending on the size of the pane.
     */
    private ExecutorService primaryIconService;

    /**
     * The adapted border for the panel and support panel.
     */
    final int RIGHT = 71;

    /**
     * Indicates whether or not this host is currently selected or not.
     */
    private boolean selected;

    /**
     * The adapted border for the panel and support panel.
     */
    final int TOP = 5;

    /**
     * The panel for supporting the host.
     */
    JPanel supportPanel;
    /**
     * Contains the current border color.
     */
    private static Color borderColor;

    /**
     * Creates a new host pane with the specified host for backing the UI.
     *
     * @param bean the host to display
     */
    public HostPane(final Host bean)
    {
        super();
        host = bean;

        // initialize must run first: bind registers hostInfoHandler and build lays out the labels
        // and panels it creates. revalidateHostInfo then fills them once.
        initialize();
        bind();
        build();
        revalidateHostInfo();
    }

    /**
     * Bind the host, so changes can be propagated.
     */
    private void bind()
    {
        host.getHostInfo().addPropertyChangeListener(hostInfoHandler);
        addMouseListener(new MouseOverHandler());

        setTransferHandler(new FileDistributeHandler(this));
    }

    /**
     * Build the root pane
     */
    private void build()
    {
        final String columns = "$rg,p, f:m:g, $rg";
        // The rows are a top pad, three label rows and a bottom pad. If a label row measures 19
        // px, BORDER_TOP_BOTTOM is (78 - 57) / 2 = 10, giving 10 + 57 + 10 = 77 px. The integer
        // division drops the odd pixel.
        final String rows = BORDER_TOP_BOTTOM + "px," + MAX_TEXT_LABEL_HEIGHT + "px, " + MAX_TEXT_LABEL_HEIGHT +
            "px, " + MAX_TEXT_LABEL_HEIGHT + "px," + BORDER_TOP_BOTTOM + "px";
        final FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);

        final PanelBuilder builder = new PanelBuilder(layout);
        final CellConstraints cc = new CellConstraints();

        // rchw takes row, column, height and width. The icon pane spans all five rows of column 2,
        // and each label takes one middle row of column 3.
        builder.add(paneIcons, cc.rchw(1, 2, 5, 1));
        builder.add(labelDeviceCn, cc.rchw(2, 3, 1, 1));
        builder.add(labelUserGivenname, cc.rchw(3, 3, 1, 1));
        builder.add(labelUserSn, cc.rchw(4, 3, 1, 1));

        // The panel is added after the icons and labels and spans rows 1 to 5, columns 1 to 3.
        // Swing paints lower-indexed children on top, so this order keeps the panel behind them as
        // a background. The support panel fills column 4 over all rows.
        builder.add(panel, cc.rchw(1, 1, 5, 3));
        builder.add(supportPanel, cc.rchw(1, 4, 5, 1));

        // The content panel is transparent so the pane's border and shadow show through.
        builder.getPanel().setOpaque(false);
        setContentPane(builder.getPanel());
    }

    /**
     * {@inheritDoc}
     * @see java.lang.Object#finalize()
     */
    @Override
    protected void finalize() throws Throwable
    {
        // This detaches the handler registered in bind().
        host.getHostInfo().removePropertyChangeListener(hostInfoHandler);
        super.finalize();
    }

    /**
     * {@inheritDoc}
     * @see javax.swing.JComponent#addNotify()
     */
    @Override
    public void addNotify()
    {
        super.addNotify();
        // Re-attach the handler once (removing first avoids a duplicate) and catch up on changes.
        host.getHostInfo().removePropertyChangeListener(hostInfoHandler);
        host.getHostInfo().addPropertyChangeListener(hostInfoHandler);
        revalidateHostInfo();
    }

    /**
     * {@inheritDoc}
     * @see javax.swing.JComponent#removeNotify()
     */
    @Override
    public void removeNotify()
    {
        // Detach the handler while the pane is not displayed, so the host info does not keep it.
        host.getHostInfo().removePropertyChangeListener(hostInfoHandler);
        super.removeNotify();
    }

    /**
     * Returns the host that is backing the UI.
     * @return the host backing up the UI
     */
    public Host getHost()
    {
        return host;
    }

    /**
     * Returns the name of the icon to use for the primary icon.
     * @return the name of the current icon
     */
    String getIconName()
    {
        return iconName;
    }

    /**
     * Returns the host label for the device name.
     * @return the device name label
     */
    JLabel getLabelDeviceCn()
    {
        return labelDeviceCn;
    }

    /**
     * Returns the host label for the user's given name.
     * @return the user's given name label
     */
    JLabel getLabelUserGivenname()
    {
        return labelUserGivenname;
    }

    /**
     * Returns the host label for the user's surname.
     * @return the user's surname label
     */
    JLabel getLabelUserSn()
    {
        return labelUserSn;
    }

    /**
     * Returns the root pane holding the primary icon.
     * @return the root pane with the icons
     */
    JRootPane getPaneIcons()
    {
        return paneIcons;
    }

    /**
     * Returns the primary icon representing the user or the host.
     * @return the primary icon
     */
    JLabel getPrimaryIcon()
    {
        return primaryIcon;
    }

    /**
     * Returns the executor to calculate the primary icon depending on the size of the pane.
     * @return the service
     */
    ExecutorService getPrimaryIconService()
    {
        // The executor is created on first use. Its single daemon thread renders icons one at a
        // time in submission order and does not keep the JVM alive.
        if (primaryIconService == null)
        {
            primaryIconService = ConcurrentUtils.newSingleDaemonThreadExecutor();
        }
        return primaryIconService;
    }

    /**
     * Initialize the root pane.
     */
    private void initialize()
    {
        // These keys are the only ones revalidateBorder passes to the set*Border methods.
        hmap = new HashMap<String, Color>();
        hmap.put("default", Colors.getGreyDark());
        hmap.put("device", Colors.getBorderBlueLight());
        hmap.put("admin", Colors.getBorderRed());
        hmap.put("student", Colors.getBorderYellow());
        hmap.put("teacher", Colors.getBorderBlue());
        hmap.put("exam", Colors.getBorderGreen());
        hmap.put("local", Colors.getBorderViolet());

        hostInfoHandler = new HostInfoHandler();

        primaryIcon = new JLabel();
        primaryIcon.setHorizontalAlignment(SwingConstants.CENTER);
        primaryIcon.setVerticalAlignment(SwingConstants.CENTER);
        primaryIcon.setOpaque(false);

        // The icon sits in its own pane so setIconSize can set its preferred size, which is then
        // read as the render height.
        paneIcons = new JRootPane();
        paneIcons.getContentPane().setLayout(new BorderLayout());
        ((JComponent) paneIcons.getContentPane()).setOpaque(false);
        paneIcons.getContentPane().add(primaryIcon, BorderLayout.CENTER);

        labelDeviceCn = new JLabel();
        // These initial fonts are replaced by the fonts set in useHostInfoOnly or useUserInfoOnly.
        labelDeviceCn.setFont(labelDeviceCn.getFont().deriveFont(Font.BOLD));
        labelDeviceCn.setHorizontalAlignment(SwingConstants.CENTER);
        labelDeviceCn.setVerticalAlignment(SwingConstants.CENTER);
        labelDeviceCn.setOpaque(false);

        labelUserGivenname = new JLabel();
        labelUserGivenname.setFont(labelUserGivenname.getFont().deriveFont(10F));
        labelUserGivenname.setHorizontalAlignment(SwingConstants.CENTER);
        labelUserGivenname.setVerticalAlignment(SwingConstants.CENTER);
        labelUserGivenname.setOpaque(false);

        labelUserSn = new JLabel();
        labelUserSn.setFont(labelUserSn.getFont().deriveFont(10F));
        labelUserSn.setHorizontalAlignment(SwingConstants.CENTER);
        labelUserSn.setVerticalAlignment(SwingConstants.CENTER);
        labelUserSn.setOpaque(false);

        panel = new JPanel();
        supportPanel = new JPanel();
        // borderColor and the BORDER_* fields are static, so every pane's set*Border call
        // overwrites the same values. Each pane's own border is whatever it last passed to
        // setBorder.
        borderColor = Colors.getWhiteTransparent();
        // Each call installs a new border, so only the last one, the selected border with the
        // "default" colour, stays on the pane.
        setDefaultBorder("default");
        setMouseOverBorder("default");
        setSelectedBorder("default");

        setOpaque(false);
    }

    /**
     * Returns whether or not this host is the current host below the mouse pointer.
     * @return {@code true} if the mouse pointer is within the bounds of up
     *      this host otherwise {@code false}
     */
    public boolean isMouseOver()
    {
        return mouseOver;
    }

    /**
     * Returns whether or not this host is currently selected, but the mouse may not be currently located above this
     * host.
     * @return {@code true} if this host is selected otherwise {@code false}
     */
    public boolean isSelected()
    {
        return selected;
    }

    /**
     * returns if the computer has a open support
     */
    boolean isSsm(){
        // Besides answering, this paints the support panel orange when the count is above zero.
        // The "!isSsm()" guards in revalidateBorder rely on this, so the grey or transparent
        // backgrounds never overwrite the orange.
        int ssm = getHost().getHostInfo().getSsm();
        if (ssm >0)
        {
            supportPanel.setBackground(Colors.getOrangeSupport());
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Revalidate the border color, as either mouse over or selection state may have been changed.
     */
    void revalidateBorder()
    {
        // The key picks the border colour from hmap. The first user's role decides it, and a
        // student under exam gets "exam". Without users, a computer, notebook or netbook
        // (including NOSHOW) shows "default" when off or shutting down and "device" otherwise. All
        // other host types always show "device".
        String key = "default";
        // determine the role
        final List<User> users = host.getHostInfo().getUsers();
        final Power power = host.getHostInfo().getPower();

        if (users != null && !users.isEmpty()) {
            final User user = users.get(0);
            final Role role = user.getRole();
            if (RoleFilter.isAdmin(role)) {
                key = "admin";
            }else{
                if (RoleFilter.isStudent(role)) {
                    if (host.getHostInfo().getExam() == null) {
                        key = "student";
                    } else {
                        key = "exam";
                    }
                }else{
                    if (RoleFilter.isTeacher(role)) {
                        key = "teacher";
                    }else{
                        if (RoleFilter.isLocal(role)) {
                            key = "local";
                        }else{
                            key ="default";
                        }
                    }
                }
            }
        }else{
            if (Host.HostType.COMPUTER.equals(host.getObjectSubType()) ||
                Host.HostType.NOTEBOOK.equals(host.getObjectSubType())  ||
                Host.HostType.NETBOOK.equals(host.getObjectSubType()) ||
                Host.HostType.COMPUTER_NOSHOW.equals(host.getObjectSubType())||
                Host.HostType.NOTEBOOK_NOSHOW.equals(host.getObjectSubType())  ||
                Host.HostType.NETBOOK_NOSHOW.equals(host.getObjectSubType())) {
                if (power.equals(Power.OFF)||power.equals(Power.SHUTDOWN)) {
                    key = "default";
                }else {
                    key = "device";
                }
            }else{
                key = "device";
            }

        }

        if (isMouseOver())
        {
            setMouseOverBorder(key);
            if (isSsm()){
            setToolTipText(I18N.getLocalizedString("view.symbol.tooltip"));
            }
            if (isSelected())
            {
            panel.setBackground(Colors.getGreyLight());
            // panel color not changeable if open support displayed
                if (!isSsm())
                {
                    supportPanel.setBackground(Colors.getGreyLight());
                }
            }
            // Under exam, this replaces the mouse-over border set above with the exam mouse-over
            // border, coloured from the "exam" key.
            if (host.getHostInfo().getExam() != null){
                setExamOverBorder("exam");
            }
        }
        else
        {
            if (isSelected())
            {
                setSelectedBorder(key);
                if (!isSsm())
                {
                    supportPanel.setBackground(Colors.getGreyLight());
                }
                if (host.getHostInfo().getExam() != null){
                    // Under exam, the always-green exam border replaces the selected border just
                    // set.
                    setExamBorder("exam");
                }
                panel.setBackground(Colors.getGreyLight());
            }
            else
            {
                if (host.getHostInfo().getExam() != null){
                    // setExamBorder always draws a green matte whatever the key. The key only
                    // updates borderColor.
                    setExamBorder(key);
                    panel.setBackground(Colors.getWhiteTransparent());
                    if (!isSsm())
                    {
                        supportPanel.setBackground(Colors.getWhiteTransparent());
                    }
                }else {
                    setDefaultBorder(key);
                    panel.setBackground(Colors.getWhiteTransparent());
                    if (!isSsm())
                    {
                        supportPanel.setBackground(Colors.getWhiteTransparent());
                    }
                }

            }
        }
    }

    /**
     * Revalidates the host information.
     */
    synchronized void revalidateHostInfo()
    {
        final HostInfo info = host.getHostInfo();
        final List<User> users = info.getUsers();
        final Power power = info.getPower();

        labelDeviceCn.setText(host.getCn());


        // Power only matters for computer, notebook and netbook types and their NOSHOW variants.
        // Every other type always shows its host icon and the device name.
        if (Host.HostType.COMPUTER.equals(host.getObjectSubType()) ||
                Host.HostType.NOTEBOOK.equals(host.getObjectSubType()) ||
                Host.HostType.NETBOOK.equals(host.getObjectSubType()) ||
                Host.HostType.COMPUTER_NOSHOW.equals(host.getObjectSubType()) ||
                Host.HostType.NOTEBOOK_NOSHOW.equals(host.getObjectSubType()) ||
                Host.HostType.NETBOOK_NOSHOW.equals(host.getObjectSubType())
            ) {
                // IDLE is treated like ON, and users are shown only in these two states. REBOOT
                // and MYSHN keep the icon enabled but show host info. OFF, SHUTDOWN and any other
                // state grey out the icon.
                switch (power) {
                    case IDLE: // same as on
                    case ON:
                        primaryIcon.setEnabled(true);
                        if (users != null && !users.isEmpty()) {
                            useUserInfoOnly(info);
                        } else {
                            useHostInfoOnly(host.getObjectSubType());
                        }
                        break;
                    case REBOOT:
                    case MYSHN:
                        primaryIcon.setEnabled(true);
                        useHostInfoOnly(host.getObjectSubType());
                        break;
                    case OFF:
                    case SHUTDOWN:
                    default:
                        primaryIcon.setEnabled(false);
                        useHostInfoOnly(host.getObjectSubType());
                        break;
                }
            }
            else
                {
                    useHostInfoOnly(host.getObjectSubType());
                }

        // The use*Only calls above set iconName, which revalidatePrimaryIcon reads, so the icon
        // refresh must come after them.
        revalidateBorder();
        revalidatePrimaryIcon();
    }

    /**
     * Revalidate the primary icon.
     */
    void revalidatePrimaryIcon()
    {
        // The icon is rendered on the single executor thread, and done() runs on the event
        // dispatch thread. The request name carries the height in braces: icon "computer" at
        // height 63 asks for "computer{63}". A missing icon name or a zero height yields null, and
        // the current icon stays.
        getPrimaryIconService().execute(new SwingWorker<Icon, Void>()
        {
            /**
             * {@inheritDoc}
             * @see javax.swing.SwingWorker#doInBackground()
             */
            @Override
            protected Icon doInBackground() throws Exception
            {
                final int newHeight = (int) getPaneIcons().getPreferredSize().getHeight();
                if (getIconName() != null && 0 < newHeight)
                {
                    return IconUtils.getSVG(getIconName() + "{" + Integer.toString(newHeight) + "}");
                }
                return null;
            }

            /**
             * {@inheritDoc}
             * @see javax.swing.SwingWorker#done()
             */
            @Override
            protected void done()
            {
                Icon icon = null;
                try
                {
                    icon = get();
                }
                catch (final InterruptedException e)
                {
                    // task has been cancelled
                    return;
                }
                catch (final ExecutionException e)
                {
                    // A failed render leaves the previous icon in place.
                    return;
                }

                if (icon == null)
                {
                    return;
                }
                getPrimaryIcon().setIcon(icon);
            }
        });
    }

    /**
     * Sets the Default border
     */
    public void setDefaultBorder(String key)
    {
        borderColor = hmap.get(key);

        BORDER_DEFAULT = BorderFactory.createCompoundBorder(
            new DropShadowBorder(Colors.getGreyDark(), 5, 0f, 12, true, true, true, true),
            new MatteBorder(2, 2, 2, 2, borderColor));
        setBorder(BORDER_DEFAULT);
    }

    /**
     * Sets the Exam border
     */
    public void setExamBorder(String key)
    {
        borderColor = hmap.get(key);

        BORDER_EXAM = BorderFactory.createCompoundBorder(
            new DropShadowBorder(Color.BLACK, 5, 0f, 12, true, true, true, true),
            new MatteBorder(2, 2, 2, 2, Colors.getBorderGreen()));
        setBorder(BORDER_EXAM);
    }

    /**
     * Sets the Exam border, when mouse over
     */
    public void setExamOverBorder(String key)
    {
        borderColor = hmap.get(key);

        BORDER_EXAM_OVER = BorderFactory.createCompoundBorder(
            new DropShadowBorder(Colors.getGreyDark(), 5, .5f, 12, true, true, true, true),
            new MatteBorder(2, 2, 2, 2, borderColor));
        setBorder(BORDER_EXAM_OVER);
    }

    /**
     * Sets the size for the primary icon.
     * @param size the size to set
     */
    public void setIconSize(final int size)
    {
        // Non-positive sizes are ignored, and so is a size equal to the icon pane's current
        // height.
        if (size <= 0 || paneIcons.getSize().getSize().height == size)
        {
            // don't update, if there is no change
            return;
        }

        // reduce the icon size, so it may fit into the cell
        final Dimension iconDimension = size > 42 ? new Dimension(63, 63) : size > 35 ? new Dimension(49,
            49) : new Dimension(28, 28);
        paneIcons.setPreferredSize(iconDimension);

        // Width = size + line pad + LEFT + RIGHT, so size 40 gives 40 + pad + 142. The height is
        // fixed at 90 px whatever the size.
        int newWidth = size;
        /* width */
        newWidth += (int) LayoutStyle.getCurrent().getLinePad().getValue();
        /* border */
        newWidth += LEFT;
        newWidth += RIGHT;
        int newHeight = size;
        newHeight += TOP;
        newHeight += BOTTOM;
        final Dimension paneDimension = new Dimension(newWidth, 90);
        setSize(paneDimension);

        // The icon is re-rendered, because its pixel height comes from the icon pane's new
        // preferred size.
        revalidatePrimaryIcon();
    }

    /**
     * Sets the mouse over flag.
     * <p>
     * If {@code newMouseOver} represents the value of this mouse over flag nothing is done.
     *
     * @param newMouseOver the new mouse over flag to configure
     */
    public void setMouseOver(final boolean newMouseOver)
    {
        if (mouseOver != newMouseOver)
        {
            mouseOver = newMouseOver;
            revalidateBorder();

            if (newMouseOver)
            {
                // The session's selected host follows the mouse: this pane on entry, null on exit.
                Session.getInstance().setSelectedHost(host);
            }
            else
            {
                Session.getInstance().setSelectedHost(null);
            }
        }
    }

    /**
     * Sets the mouse over border.
     * @param key the roles for determining the color to be used
     */
    public void setMouseOverBorder(String key)
    {
        borderColor = hmap.get(key);

        BORDER_MOUSE_OVER = BorderFactory.createCompoundBorder(
            new DropShadowBorder(Colors.getGreyDark(), 5, .5f, 12, true, true, true, true),
            new MatteBorder(2, 2, 2, 2, borderColor));
        setBorder(BORDER_MOUSE_OVER);
    }

    /**
     * Sets the selection state to the specified argument.
     * <p>
     * If {@code newSelected} represents the value of the current selection state nothing is done.
     *
     * @param newSelected the new selection state
     */
    public void setSelected(final boolean newSelected)
    {
        if (selected != newSelected)
        {
            selected = newSelected;
            // Index 0 is painted last, so a selected pane draws over overlapping siblings,
            // including their shadows.
            if (selected && getParent() != null)
            {
                getParent().setComponentZOrder(this, 0);
            }
            revalidateBorder();
        }
    }

    /**
     * sets the selected border.
     */
    public void setSelectedBorder(String key) {

        borderColor = hmap.get(key);

        BORDER_SELECTED = BorderFactory.createCompoundBorder(
            new DropShadowBorder(Colors.getGreyDark(), 5, 0f, 12, true, true, true, true), new MatteBorder(2, 2, 2, 2,
                borderColor));
        setBorder(BORDER_SELECTED);
    }

    /**
     * Used if no users are available on the selected host.
     * Switch depends on what kind of icon is wanted
     */
    private void useHostInfoOnly(Host.HostType type) {

        // NOSHOW variants share the icon of their base type, and unlisted types fall back to
        // "host".
        switch (type)
        {
            case ACCESSPOINT:
            case ACCESSPOINT_NOSHOW:
            iconName = "accesspoint";
                break;
            case COMPUTER:
            case COMPUTER_NOSHOW:
            iconName = "computer";
                break;
            case NOTEBOOK:
            case NOTEBOOK_NOSHOW:
            iconName = "laptop";
                break;
            case PRINTER:
            case PRINTER_NOSHOW:
            iconName = "printer";
                break;
            case ROUTER:
            case ROUTER_NOSHOW:
            iconName = "router";
                break;
            case SCANNER:
            case SCANNER_NOSHOW:
            iconName = "scanner";
                break;
            case SWITCH:
            case SWITCH_NOSHOW:
            iconName = "switch";
                break;
            case TUX:
            case TUX_NOSHOW:
            iconName = "tux";
                break;
            case TABLET:
            case TABLET_NOSHOW:
            iconName = "tablet";
                break;
            case SMARTPHONE:
            case SMARTPHONE_NOSHOW:
            iconName = "smartphone";
                break;
            case SERVER:
            case SERVER_NOSHOW:
            iconName = "server";
                break;
            case VIRTUALMACHINE:
            case VIRTUALMACHINE_NOSHOW:
            iconName = "virtualmachine";
                break;
            case NETBOOK:
            case NETBOOK_NOSHOW:
            iconName = "netbook";
                break;
            case DIB:
            case DIB_NOSHOW:
            iconName = "dib";
                break;
            case NAS:
            case NAS_NOSHOW:
            iconName = "nas";
                break;
            case MAC:
            case MAC_NOSHOW:
            iconName = "mac";
                break;
            case BEAMER:
            case BEAMER_NOSHOW:
            iconName = "beamer";
                break;
            case COPIER:
            case COPIER_NOSHOW:
            iconName = "copier";
                break;
            case WHITEBOARD:
            case WHITEBOARD_NOSHOW:
            iconName = "whiteboard";
                break;
            case SMARTBOARD:
            case SMARTBOARD_NOSHOW:
            iconName = "smartboard";
                break;
            case MODEM:
            case MODEM_NOSHOW:
            iconName = "modem";
                break;
            default:
                iconName = "host";
        }

        // With host info only, the device name is bold and both user labels are emptied.
        labelDeviceCn.setForeground(COLOR_BOLD);
        labelDeviceCn.setFont(_FONT_BOLD);
        labelUserGivenname.setForeground(COLOR_NORMAL);
        labelUserGivenname.setFont(FONT_NORMAL);
        labelUserGivenname.setText("");
        labelUserSn.setForeground(COLOR_NORMAL);
        labelUserSn.setFont(FONT_NORMAL);
        labelUserSn.setText("");
    }

    /**
     * Set the given user information.
     */
    private void useUserInfoOnly(final HostInfo hostInfo)
    {
        // determine the snippet for the icon
        List<User> users = hostInfo.getUsers();

       // With no users, iconName and the labels keep their previous values.
       if (users == null || users.isEmpty()) {
            return;
        }

        // Only the first user is shown.
        final User user = users.get(0);
        final GenderType gender = user.getGender();
        Role role = user.getRole();
        if (RoleFilter.isAdmin(role)) {
            // Only F and M pick a gendered icon. Any other value, including null, falls to the
            // unknown variant.
            if (GenderType.F.equals(gender)) {
                iconName = "user-admin-woman";
            } else {
                if (GenderType.M.equals(gender)) {
                    iconName = "user-admin";
                } else {
                    iconName = "admin-unknown";
                }
            }
        }else {
            if (RoleFilter.isLocal(role)) {
                iconName = "user-local";
            } else {
                if (RoleFilter.isStudent(role)) {
                    // Students get a yellow icon without an exam and a green one with one,
                    // matching the "student" and "exam" border keys.
                    if (hostInfo.getExam() == null) {
                        if (GenderType.F.equals(gender)) {
                            iconName = "user-girl-yellow";
                        } else {
                            if (GenderType.M.equals(gender)) {
                                iconName = "user-boy-yellow";
                            } else {
                                iconName = "user-unknown-yellow";
                            }
                        }
                    } else {
                        if (GenderType.F.equals(gender)) {
                            iconName = "user-girl-green";
                        } else {
                            if (GenderType.M.equals(gender)) {
                                iconName = "user-boy-green";
                            } else {
                                iconName = "user-unknown-green";
                            }
                        }
                    }
                } else {
                    if (RoleFilter.isTeacher(role)) {
                        if (GenderType.F.equals(gender)) {
                            iconName = "teacher-woman";
                        } else {
                            if (GenderType.M.equals(gender)) {
                                iconName = "teacher-man";
                            } else {
                                // A teacher of unknown gender gets "user-unknown-blue", not a
                                // teacher icon.
                                iconName = "user-unknown-blue";
                            }
                        }
                    } else {
                        iconName = "user-other";
                    }
                }
            }
        }
        // Emphasis swaps here: the device name goes grey and normal, while the user names go bold.
        labelDeviceCn.setForeground(COLOR_NORMAL);
        labelDeviceCn.setFont(FONT_NORMAL);
        labelUserGivenname.setForeground(COLOR_BOLD);
        labelUserGivenname.setFont(_FONT_BOLD);
        // For a local user, the upper label shows the local role id and the lower one shows the
        // uid in place of the names.
        if (RoleFilter.isLocal(role)) {
            labelUserGivenname.setText(RoleImpl.LOCAL_USER_ROLE.getId());
        }else{
            labelUserGivenname.setText(user.getGivenname());
        }
        labelUserSn.setForeground(COLOR_BOLD);
        labelUserSn.setFont(_FONT_BOLD);
        if (RoleFilter.isLocal(role)) {
            labelUserSn.setText(user.getUid());
        }else{
            labelUserSn.setText(user.getSn());
        }
    }
}
