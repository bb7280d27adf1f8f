/*
 * Shows the host selected in the session as a two-column form of captions and values, and keeps it
 * current as the selection changes. buildPanel registers a session listener that calls setHost on
 * the Swing event thread. setHost swaps the beans of two lazily created presentation models: one
 * for the host and one for its host info. Each label getter binds its label once to a property of
 * one of these models, so the labels follow a new bean without being rebuilt. Switch-like
 * properties show as icons, the uptime shows as formatted text, and a change of the users property
 * rebuilds a nested panel of users and their idle times.
 */
package de.norrotor.ldc.ui.main;

import com.jgoodies.binding.PresentationModel;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uif.AbstractView;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.HostInfo;
import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.converter.UserConverter;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.converter.SwitchToIconConverter;
import de.norrotor.ldc.utils.FormatUtils;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.utils.StringUtils;

import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Class for showing a {@link de.norrotor.ldc.domain.Host} and its {@link de.norrotor.ldc.domain.HostInfo}.
 */
public class SelectedHostView extends AbstractView {

    /**
     * Host last passed to setHost, or null while nothing is selected; the users panel reads it
     * when it rebuilds, to look up idle times.
     */
    private Host host;
    /**
     * Model over the selected host's HostInfo; all host-info labels and the users panel are bound
     * to value models taken from it.
     */
    private PresentationModel<HostInfo> hostInfoModel;
    /**
     * Model over the selected Host itself; only the cn label is bound to it.
     */
    private PresentationModel<Host> hostModel;
    private JLabel labelCn;
    private JLabel labelHostInfoInput;
    private JLabel labelHostInfoInternet;
    private JLabel labelHostInfoIntranet;
    private JLabel labelHostInfoIP;
    private JLabel labelHostInfoOsArch;
    private JLabel labelHostInfoOsName;
    private JLabel labelHostInfoOsVersion;
    private JLabel labelHostInfoPrinter;
    private JLabel labelHostInfoScreen;
    private JLabel labelHostInfoUptime;
    private JLabel labelHostInfoUsb;
    private JLabel labelHostInfoWebfilter;
    private JPanel panelHostInfoUsers;

    /**
     * Registered from buildPanel, so the view starts following the selection only once its panel
     * is built.
     */
    private void bind() {
        // The session may fire from any thread, so setHost is posted to the event thread because
        // it ends up updating bound Swing labels.
        Session.getInstance().addPropertyChangeListener("selectedHost",
            _evt -> SwingUtilities.invokeLater(() -> this.setHost((Host) _evt.getNewValue())));
    }

    @Override
    protected JComponent buildPanel() {
        this.bind();

        // Column 1 holds captions, column 2 is a gap, and column 3 holds values with a fixed 55dlu
        // minimum. In the rows, every odd row carries content (rows 1 to 29) and every even row is
        // a gap; the $-names are resolved through UiUtils.LAYOUT_MAP. The $pg gaps after rows 1,
        // 17, 23 and 25 split the rows into groups.
        final String columns = "p, $lcg, f:55dlu";
        final String rows =
            "p, $lg, p, $pg, p, $lg, p, $lg, p, $lg, p, $lg, p, $lg, p, $lg, p, $pg, p, $lg, p, $lg, p, $pg, p, $pg,"
                + " p, $nlg, p";
        final FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
        final PanelBuilder builder = new PanelBuilder(layout);
        final CellConstraints cc = new CellConstraints();

        // Each caption is the localized key text with ":" appended, and its value component goes
        // in column 3 of the same row.
        builder.addLabel(I18N.getLocalizedString("host.cn").concat(":"), cc.rc(1, 1));
        builder.add(this.getLabelCn(), cc.rc(1, 3));

        builder.addLabel(I18N.getLocalizedString("hostInfo.ip").concat(":"), cc.rc(3, 1));
        builder.add(this.getLabelHostInfoIP(), cc.rc(3, 3));

        builder.addLabel(I18N.getLocalizedString("hostInfo.internet").concat(":"), cc.rc(5, 1));
        builder.add(this.getLabelHostInfoInternet(), cc.rc(5, 3));

        builder.addLabel(I18N.getLocalizedString("hostInfo.webfilter").concat(":"), cc.rc(7, 1));
        builder.add(this.getLabelHostInfoWebfilter(), cc.rc(7, 3));

        builder.addLabel(I18N.getLocalizedString("hostInfo.intranet").concat(":"), cc.rc(9, 1));
        builder.add(this.getLabelHostInfoIntranet(), cc.rc(9, 3));

        builder.addLabel(I18N.getLocalizedString("hostInfo.printer").concat(":"), cc.rc(11, 1));
        builder.add(this.getLabelHostInfoPrinter(), cc.rc(11, 3));

        builder.addLabel(I18N.getLocalizedString("hostInfo.screen").concat(":"), cc.rc(13, 1));
        builder.add(this.getLabelHostInfoScreen(), cc.rc(13, 3));

        builder.addLabel(I18N.getLocalizedString("hostInfo.input").concat(":"), cc.rc(15, 1));
        builder.add(this.getLabelHostInfoInput(), cc.rc(15, 3));

        builder.addLabel(I18N.getLocalizedString("hostInfo.usb").concat(":"), cc.rc(17, 1));
        builder.add(this.getLabelHostInfoUsb(), cc.rc(17, 3));

        builder.addLabel(I18N.getLocalizedString("hostInfo.osName").concat(":"), cc.rc(19, 1));
        builder.add(this.getLabelHostInfoOsName(), cc.rc(19, 3));

        builder.addLabel(I18N.getLocalizedString("hostInfo.osVersion").concat(":"), cc.rc(21, 1));
        builder.add(this.getLabelHostInfoOsVersion(), cc.rc(21, 3));

        builder.addLabel(I18N.getLocalizedString("hostInfo.osArch").concat(":"), cc.rc(23, 1));
        builder.add(this.getLabelHostInfoOsArch(), cc.rc(23, 3));

        builder.addLabel(I18N.getLocalizedString("hostInfo.uptime").concat(":"), cc.rc(25, 1));
        builder.add(this.getLabelHostInfoUptime(), cc.rc(25, 3));

        // The users heading and the users panel span all three columns (rcw width 3), so the user
        // list can use the full form width.
        builder.addSeparator(I18N.getLocalizedString("hostInfo.users"), cc.rcw(27, 1, 3));
        builder.add(this.getPanelHostInfoUsers(), cc.rcw(29, 1, 3));

        // Non-opaque, so the panel does not paint its own background and the parent's background
        // shows through.
        builder.getPanel().setOpaque(false);

        return builder.getPanel();
    }

    public Host getHost() {
        return this.host;
    }

    /**
     * @return the model of the {@link HostInfo} of the selected {@link Host}
     */
    public PresentationModel<HostInfo> getHostInfoModel() {
        // Created on first use with a null bean, so labels can be bound before any host is
        // selected; later setHost calls only replace the bean, and value models already handed out
        // keep following it.
        if (this.hostInfoModel == null) {
            this.hostInfoModel = new PresentationModel<>((HostInfo) null);
        }
        return this.hostInfoModel;
    }

    /**
     * @return the model of the selected {@link de.norrotor.ldc.domain.Host}
     */
    public PresentationModel<Host> getHostModel() {
        if (this.hostModel == null) {
            this.hostModel = new PresentationModel<>((Host) null);
        }
        return this.hostModel;
    }

    public JLabel getLabelCn() {
        if (this.labelCn == null) {
            this.labelCn = new JLabel();

            // Binds the label's text to the host's "cn" property; it changes whenever setHost
            // swaps the host bean.
            Bindings.bind(this.labelCn, this.getHostModel().getModel("cn"));
        }

        return this.labelCn;
    }

    public JLabel getLabelHostInfoInput() {
        if (this.labelHostInfoInput == null) {
            this.labelHostInfoInput = new JLabel();

            // Binds the icon property rather than the text: SwitchToIconConverter turns the
            // "input" value into the label's icon, given the icon name "ok{16}". The other switch
            // labels below follow the same pattern with their own property.
            Bindings.bind(this.labelHostInfoInput, "icon",
                new SwitchToIconConverter(this.getHostInfoModel().getModel("input"), "ok{16}"));
        }

        return this.labelHostInfoInput;
    }

    public JLabel getLabelHostInfoInternet() {
        if (this.labelHostInfoInternet == null) {
            this.labelHostInfoInternet = new JLabel();

            Bindings.bind(this.labelHostInfoInternet, "icon",
                new SwitchToIconConverter(this.getHostInfoModel().getModel("internet"), "ok{16}"));
        }

        return this.labelHostInfoInternet;
    }

    public JLabel getLabelHostInfoIntranet() {
        if (this.labelHostInfoIntranet == null) {
            this.labelHostInfoIntranet = new JLabel();

            Bindings.bind(this.labelHostInfoIntranet, "icon",
                new SwitchToIconConverter(this.getHostInfoModel().getModel("intranet"), "ok{16}"));
        }

        return this.labelHostInfoIntranet;
    }

    public JLabel getLabelHostInfoIP() {
        if (this.labelHostInfoIP == null) {
            this.labelHostInfoIP = new JLabel();

            // Plain text bindings like this one show the property value as given, with no
            // formatting.
            Bindings.bind(this.labelHostInfoIP, this.getHostInfoModel().getModel("ip"));
        }

        return this.labelHostInfoIP;
    }

    public JLabel getLabelHostInfoOsArch() {
        if (this.labelHostInfoOsArch == null) {
            this.labelHostInfoOsArch = new JLabel();

            Bindings.bind(this.labelHostInfoOsArch, this.getHostInfoModel().getModel("osArch"));
        }

        return this.labelHostInfoOsArch;
    }

    public JLabel getLabelHostInfoOsName() {
        if (this.labelHostInfoOsName == null) {
            this.labelHostInfoOsName = new JLabel();

            Bindings.bind(this.labelHostInfoOsName, this.getHostInfoModel().getModel("osName"));
        }

        return this.labelHostInfoOsName;
    }

    public JLabel getLabelHostInfoOsVersion() {
        if (this.labelHostInfoOsVersion == null) {
            this.labelHostInfoOsVersion = new JLabel();

            Bindings.bind(this.labelHostInfoOsVersion, this.getHostInfoModel().getModel("osVersion"));
        }

        return this.labelHostInfoOsVersion;
    }

    public JLabel getLabelHostInfoPrinter() {
        if (this.labelHostInfoPrinter == null) {
            this.labelHostInfoPrinter = new JLabel();

            Bindings.bind(this.labelHostInfoPrinter, "icon",
                new SwitchToIconConverter(this.getHostInfoModel().getModel("printer"), "ok{16}"));
        }

        return this.labelHostInfoPrinter;
    }

    public JLabel getLabelHostInfoScreen() {
        if (this.labelHostInfoScreen == null) {
            this.labelHostInfoScreen = new JLabel();

            Bindings.bind(this.labelHostInfoScreen, "icon",
                new SwitchToIconConverter(this.getHostInfoModel().getModel("screen"), "ok{16}"));
        }

        return this.labelHostInfoScreen;
    }

    public JLabel getLabelHostInfoUptime() {
        if (this.labelHostInfoUptime == null) {
            this.labelHostInfoUptime = new JLabel();

            // A one-way converter in place of a direct binding, because the raw uptime needs
            // formatting before it can be shown.
            Bindings.bind(this.labelHostInfoUptime, "text", new AbstractConverter(
                this.getHostInfoModel().getModel("uptime")) {
                private static final long serialVersionUID = 1L;

                @Override
                public Object convertFromSubject(final Object _subjectValue) {
                    // The subject must hold a Long or null; any other type fails this cast.
                    final Long uptime = (Long) _subjectValue;
                    // Null or values below 1 give null, so the label shows no time. Otherwise the
                    // value is multiplied by 1000 before formatting; for example, 90 becomes
                    // formatTimer(90000).
                    return uptime == null || uptime < 1 ? null : FormatUtils.formatTimer(uptime * 1000);
                }

                // Ignoring writes keeps the binding one-way, so nothing done to the label ever
                // changes the host info.
                @Override
                public void setValue(final Object _newValue) {
                    // Nothing
                }
            });
        }

        return this.labelHostInfoUptime;
    }

    public JLabel getLabelHostInfoUsb() {
        if (this.labelHostInfoUsb == null) {
            this.labelHostInfoUsb = new JLabel();

            Bindings.bind(this.labelHostInfoUsb, "icon",
                new SwitchToIconConverter(this.getHostInfoModel().getModel("usb"), "ok{16}"));
        }

        return this.labelHostInfoUsb;
    }

    public JLabel getLabelHostInfoWebfilter() {
        if (this.labelHostInfoWebfilter == null) {
            this.labelHostInfoWebfilter = new JLabel();

            Bindings.bind(this.labelHostInfoWebfilter, "icon",
                new SwitchToIconConverter(this.getHostInfoModel().getModel("webfilter"), "ok{16}"));
        }

        return this.labelHostInfoWebfilter;
    }

    public JPanel getPanelHostInfoUsers() {
        if (this.panelHostInfoUsers == null) {
            // Non-opaque like the main form, so the rebuilt rows sit on the parent's background.
            this.panelHostInfoUsers = new JPanel();
            this.panelHostInfoUsers.setOpaque(false);

            // The listener is attached to the "value" property of the users value model, so it
            // fires each time the list changes, including when setHost swaps in another host info.
            this.getHostInfoModel().getModel("users").addPropertyChangeListener("value",
                _evt -> SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        // Each change rebuilds the panel from scratch, so rows of the previous
                        // list are cleared first.
                        SelectedHostView.this.getPanelHostInfoUsers().removeAll();

                        @SuppressWarnings("unchecked")
                        final List<User> users = (List<User>) _evt.getNewValue();
                        // Idle times are read from the current host when this runnable runs, not
                        // from the event. setHost runs on the event thread and posts this runnable
                        // later, so the host field is already set when it is read. With no host
                        // the map is null, and every row shows the unknown text.
                        final Map<User, Long> idleTimes = SelectedHostView.this.getHost() == null ?
                            null : SelectedHostView.this.getHost().getHostInfo().getIdletime();

                        // A null or empty list leaves the panel empty after the removeAll above.
                        if (users != null && !users.isEmpty()) {
                            // The name column grows from a 1dlu minimum, and the icon and time
                            // columns take their preferred size. Rows start empty because the
                            // builder, working directly on this panel, adds a row as each set of
                            // three appended components fills one, giving one row per user.
                            final String columns = "f:1dlu:g, $rg, p, $rg, p";
                            final String rows = "";
                            final FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
                            final DefaultFormBuilder builder =
                                new DefaultFormBuilder(layout, SelectedHostView.this.getPanelHostInfoUsers());

                            for (final User user : users) {
                                // The user's text comes from UserConverter.DISPLAY_NAME through
                                // StringUtils.morph.
                                builder.append(new JLabel(StringUtils.morph(user, UserConverter.DISPLAY_NAME)));
                                builder.append(new JLabel(IconUtils.getPNG("idletime{16}")));
                                if (idleTimes != null) {
                                    // Like the uptime, the idle time is scaled by 1000 before
                                    // formatting. Users missing from the map get the localized
                                    // unknown text.
                                    builder.append(new JLabel(idleTimes.containsKey(user) ?
                                        FormatUtils.formatTimer(idleTimes.get(user) * 1000) :
                                        I18N.getLocalizedString("view.unknown")));
                                } else {
                                    builder.append(new JLabel(I18N.getLocalizedString("view.unknown")));
                                }
                            }
                        }

                        // Revalidate and repaint are needed after removeAll and the appends, or
                        // the panel keeps its old layout and display.
                        SelectedHostView.this.getPanelHostInfoUsers().revalidate();
                        SelectedHostView.this.getPanelHostInfoUsers().repaint();
                    }
                }));
        }

        return this.panelHostInfoUsers;
    }

    /**
     * @param _host
     *         The host to set just as selected host.
     */
    public void setHost(final Host _host) {
        // The field is set before the models, so the users-panel rebuild that the bean change
        // triggers finds this host when it runs. A null host clears both models.
        this.host = _host;
        this.getHostModel().setBean(_host);
        this.getHostInfoModel().setBean(_host == null ? null : _host.getHostInfo());
    }

}
