package de.norrotor.ldc;

import com.jgoodies.uif.AbstractFrame;
import com.jgoodies.uif.application.ImageConverter;
import com.jgoodies.uifextras.convenience.DefaultUIFApplication;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.wizard.WizardStyle;

import de.norrotor.ldc.persistence.net.CommunicationManager;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.security.Auth;
import de.norrotor.ldc.ui.Actions;
import de.norrotor.ldc.ui.main.RootFrame;
import de.norrotor.ldc.ui.themes.Colors;
import de.norrotor.ldc.ui.themes.TestLookAndFeel;
import de.norrotor.ldc.ui.themes.TestTheme;
import de.norrotor.ldcd.Cli;
import de.norrotor.ldcd.ui.common.converter.ConverterManager;
import de.norrotor.ldcd.ui.common.editor.TableCellEditorManager;
import de.norrotor.ldcd.ui.common.renderer.TableCellRendererManager;
import de.norrotor.utils.ConcurrentUtils;
import de.norrotor.utils.Settings;
import de.norrotor.utils.logging.LogUtils;

import java.awt.Color;
import java.awt.Window;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.InsetsUIResource;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.ParseException;
import org.jdesktop.swingx.painter.MattePainter;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.StandardBarPainter;

/**
 * Application UI implementation class.
 */
public class ConsoleImpl extends DefaultUIFApplication {
    private static final long serialVersionUID = 7618702681210886369L;

    /**
     * Replaces every FontUIResource default of the installed look and feel with _f. Call it after
     * setLookAndFeel, because installing a look and feel replaces these defaults again.
     */
    private static void setUIFont(final FontUIResource _f) {
        final Enumeration<Object> keys = UIManager.getLookAndFeelDefaults().keys();
        while (keys.hasMoreElements()) {
            final Object key = keys.nextElement();
            final Object value = UIManager.get(key);
            if (value instanceof FontUIResource) {
                UIManager.put(key, _f);
            }
        }
    }

    protected void addMessageHandler() { }

    protected void checkSetup() { }

    protected void configureLogging() { }

    protected void configureLogging2() { }

    protected void configureSplash() { }

    /**
     * The theme is set before the look and feel is installed so the look and feel picks it up. If
     * installation fails, the error is logged and the application exits.
     */
    protected void configureUI() {
        try {
            MetalLookAndFeel.setCurrentTheme(new TestTheme());
            UIManager.setLookAndFeel(new TestLookAndFeel());
        } catch (Exception e) {
            LogUtils.getLogger(ConsoleImpl.class).log(Level.SEVERE, "", e);
            exit();
        }

        LookAndFeelFactory.installJideExtension(4);
        WizardStyle.setStyle(2);

        final MattePainter p = new MattePainter(Colors.getBlue());
        UIManager.put("JXTitledPanel.titlePainter", p);
        UIManager.put("TaskPane.titleBackgroundGradientStart", Colors.getGreyDark());
        UIManager.put("TaskPane.titleBackgroundGradientEnd", Colors.getGreyDark());
        UIManager.put("TaskPaneContainer.backgroundPainter", new MattePainter(Colors.getBlueDark()));
        // Runs after the look and feel and JIDE extensions are installed, so their font defaults
        // are replaced too. The titled panel font is put afterwards so it keeps its own font.
        setUIFont(new FontUIResource(TestTheme.getUIFont()));

        UIManager.put("JXTitledPanel.titleForeground", Color.WHITE);
        UIManager.put("JXTitledPanel.titleFont", TestTheme.getTitledPanelFont());

        // Keeps the current top inset and zeroes the others. For example, a top inset of 2 gives
        // (2, 0, 0, 0).
        final InsetsUIResource insets = new InsetsUIResource(UIManager.getInsets("TabbedPane.contentBorderInsets").top, 0, 0, 0);
        UIManager.put("TabbedPane.contentBorderInsets", insets);

        ConverterManager.initConverter();
        TableCellEditorManager.initEditor();
        TableCellRendererManager.initRenderer();
        BarRenderer.setDefaultBarPainter(new StandardBarPainter());
    }

    protected AbstractFrame createMainFrame() {
        return RootFrame.getInstance();
    }

    protected void initializeActions() {}

    @Override
    protected void launchApplication() {
        // Called only to create the security manager singleton. It and the image converter are set
        // up before the application launches.
        de.norrotor.ldc.security.SecurityManager.getInstance();
        ImageConverter.register();
        java.awt.Toolkit.getDefaultToolkit().getSystemEventQueue().push(new de.norrotor.ldc.ui.main.ExtEventQueue());
        de.norrotor.ldc.utils.logging.UiStatusBarHandler.install();

        super.launchApplication();

        // Runs off the event thread, so the refresh does not block startup.
        ConcurrentUtils.submit(() -> CommunicationManager.getInstance().refresh());

        // Queued on the event thread, so it runs after the current launch work finishes.
        SwingUtilities.invokeLater(() -> Actions.getInstance().openRoomControl());

        // Reapplies the current UI defaults to every window already created, including those built
        // before the final settings.
        for (Window w : Window.getWindows()) {
            SwingUtilities.updateComponentTreeUI(w);
        }
    }

    @Override
    protected void startup(final String[] _args) {
        // Options are applied before super.startup, so settings, locale and credentials are in
        // place when the application starts.
        validate(_args);

        super.startup(_args);
    }

    /**
     * A parse error prints usage and exits. Any other failure, such as a non-numeric port, is
     * logged and exits. Only bad geometry numbers are just logged. --help prints the usage and
     * --version the version, and both exit.
     */
    private void validate(final String[] _args) {
        final CommandLineParser parser = new GnuParser();
        try {
            final CommandLine line = parser.parse(new Cli().getOptions(), _args);
            if (line.hasOption("language")) {
                // The locale is built from the option value alone, for example "de", and the same
                // value is stored in settings. Applied first, so the help and the frame that
                // --geometry creates are in this language too.
                Locale.setDefault(new Locale(line.getOptionValue("language")));
                Settings.set("lang", line.getOptionValue("language"));
            }
            if (line.hasOption(Cli.ARGUMENT_HELP)) {
                new HelpFormatter().printHelp(I18N.getLocalizedString("ldc"), new Cli().getOptions(), true);
                exit();
            }
            if (line.hasOption(Cli.ARGUMENT_VERSION)) {
                // version.properties is filled with the project's version by the build.
                final Properties version = new Properties();
                version.load(ConsoleImpl.class.getResourceAsStream("resources/version.properties"));
                System.out.println(I18N.getLocalizedString("application.name") + " " + version.getProperty("version"));
                exit();
            }
            if (line.hasOption("audit-host")) {
                Settings.set("net.audit_host", line.getOptionValue("audit-host"));
            }
            if (line.hasOption("audit-port")) {
                Settings.set("net.audit_port", Integer.parseInt(line.getOptionValue("audit-port")));
            }
            if (line.hasOption("geometry")) {
                // Expects WIDTHxHEIGHT in any case, so "1024X768" gives 1024 and 768. Any other
                // number of parts is ignored silently.
                final String value = line.getOptionValue("geometry").toLowerCase();
                final String[] parts = value.split("x");
                if (parts.length == 2) {
                    try {
                        RootFrame.getInstance().setExpectedWidth(Integer.parseInt(parts[0]));
                        RootFrame.getInstance().setExpectedHeight(Integer.parseInt(parts[1]));
                    } catch (NumberFormatException _nfe) {
                        LogUtils.getLogger(this.getClass()).log(Level.SEVERE, "", _nfe);
                    }
                }
            }
            if (line.hasOption("host")) {
                Settings.set("net.server_host", line.getOptionValue("host"));
            }
            if (line.hasOption("password")) {
                Auth.getInstance().setPassword(line.getOptionValue("password").toCharArray());
            }
            if (line.hasOption("port")) {
                Settings.set("net.server_port", Integer.parseInt(line.getOptionValue("port")));
            }
            if (line.hasOption("user")) {
                Auth.getInstance().setUser(line.getOptionValue("user"));
            }
        } catch (final ParseException _pe) {
            new HelpFormatter().printHelp(I18N.getLocalizedString("ldc"), new Cli().getOptions(), true);
            exit();
        } catch (final Exception _e) {
            LogUtils.getLogger(ConsoleImpl.class).log(Level.SEVERE, "", _e);
            exit();
        }
    }
}
