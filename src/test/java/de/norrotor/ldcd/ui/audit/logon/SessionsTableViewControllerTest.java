/*
 * Drives SessionsTableViewController through its menu action, credentials dialog, search dialog,
 * printing, .xls export and failure paths against an AuditServer running in this JVM on a free
 * loopback port. The static setup points Settings at a temporary user file and the JVM trust store
 * at the server's certificate before any connection is made, so all tests share one server and one
 * settings file. Dialogs are looked up and clicked on the event thread, and results are awaited
 * with poll because loading finishes off the test thread; closeDialogs disposes leftovers so that
 * the next window lookup cannot match a dialog of an earlier test.
 */
package de.norrotor.ldcd.ui.audit.logon;

import static de.norrotor.ldc.ConsoleFixture.onEdt;
import static de.norrotor.ldc.ui.Gui.find;
import static de.norrotor.ldc.ui.Gui.poll;
import static de.norrotor.ldc.ui.Gui.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import com.jidesoft.docking.DockableFrame;

import de.norrotor.ldc.ui.main.RootFrame;
import de.norrotor.ldcd.domain.security.UsernamePasswordToken;
import de.norrotor.utils.Settings;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import local.stubs.audit.AuditServer;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

/**
 * Logon audit jobs against the audit-server stand-in started in-process.
 */
class SessionsTableViewControllerTest
{
	private static AuditServer server;
	/**
	 * The port the server really got, kept so unreachableService can put it back into Settings
	 * after pointing the controller at a closed port.
	 */
	private static int port;
	@TempDir
	static Path dir;

	@BeforeAll
	static void startServer() throws Exception
	{
		// Set before the Settings.set calls below, so the audit host and port go into the
		// temporary file instead of the user's own settings.
		System.setProperty(Settings.USER_FILE_PROPERTY, dir.resolve("settings.properties").toString());
		// The trust store must be in place before the first HTTPS connection, as the server
		// presents its own self-signed certificate.
		System.setProperty("javax.net.ssl.trustStore", AuditServer.trustStoreFile().toString());
		System.setProperty("javax.net.ssl.trustStorePassword", AuditServer.STORE_PASSWORD);
		// Port 0 lets start bind any free port; the port it returns is what the controller reads
		// from net.audit_port.
		server = new AuditServer(0);
		port = server.start();
		Settings.set("net.audit_host", "localhost");
		Settings.set("net.audit_port", port);
	}

	@AfterAll
	static void stopServer()
	{
		server.stop();
		// Cleared so later test classes do not write into this class's temporary directory.
		System.clearProperty(Settings.USER_FILE_PROPERTY);
	}

	@AfterEach
	void closeDialogs() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog).forEach(Window::dispose));
	}

	/** The menu action probes the service and shows the logon audit frame in the primary view. */
	@Test
	void openInPrimaryView() throws Exception
	{
		// The root panel is fetched on the event thread before the action runs, so the search
		// below looks in the panel the frame is docked into.
		final JComponent root = onEdt(() -> RootFrame.getInstance().getRootView().getPanel());
		SessionsTableViewController.getMenuAction().actionPerformed(null);
		// The frame appears only after the service probe has answered, so the lookup is repeated
		// until a DockableFrame is present.
		final DockableFrame df = poll(() -> onEdt(() -> find(root, DockableFrame.class).stream().findFirst().orElse(null)));
		assertEquals(SessionsTableViewController.getClassResourceBundle().getString("SessionsTableViewController_title"), df.getTitle());
	}

	/** The dialog's DPO account is sent; the DPO alone sees today's sessions of students. */
	@Test
	void authenticateInDialogThenLoad() throws Exception
	{
		final SessionsTableViewController c = new SessionsTableViewController();
		// Without credentials, reload opens the credentials dialog, recognised below by its
		// password field.
		c.reload();
		final JDialog d = window(JDialog.class, w -> !find(w, JPasswordField.class).isEmpty());
		SwingUtilities.invokeAndWait(() -> {
			// JPasswordField is a JTextField, so both fields are found; the first takes the DPO
			// user and the second the password.
			final List<JTextField> t = find(d, JTextField.class);
			t.get(0).setText("dpo");
			t.get(1).setText("dpo-secret");
			button(d, "OK").doClick();
		});
		// Four rows: with only a DPO line in the header the server filters out every session whose
		// user has no student role group.
		poll(() -> rows(c) == 4);
		assertTrue(c.isAuthenticated());
		// Set.copyOf drops duplicates, so four rows over three distinct names pass.
		assertEquals(Set.of("Anna Schmidt", "Ben Keller", "Clara Wolf"), Set.copyOf(column(c, "displayName")));
	}

	/** Period, users, offset and limit of the search dialog reach the service and only its rows the table. */
	@Test
	void searchFiltersRows() throws Exception
	{
		final SessionsTableViewController c = authenticated("sa-secret");
		// Users are put into the search model before the dialog opens; the server compares uids
		// case-insensitively.
		c.getSearch().setUsers(Set.of("ben.keller", "mueller", "clara.wolf"));
		fire(c.getSearchAction(), SessionsTableViewController.SEARCH_ACTION_COMMAND);
		final JDialog d = window(JDialog.class, w -> find(w, JSpinner.class).size() == 2);
		SwingUtilities.invokeAndWait(() -> {
			// Setting both spinners to 1 makes their order irrelevant: the server skips one
			// matching session, sorted by logon time, and returns only the next.
			find(d, JSpinner.class).forEach(x -> x.setValue(1));
			button(d, "OK").doClick();
		});
		poll(() -> rows(c) == 1);
		assertEquals(List.of("Ben Keller"), column(c, "displayName"));
		assertEquals(List.of("r101-pc02"), column(c, "cn"));
	}

	/** Printing hands the table to the chosen printer. */
	@Test
	void printList() throws Exception
	{
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A stream print service that writes PostScript into out; the [0] throws if the runtime
		// offers no such factory.
		final PrintService ps = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript")[0].getPrintService(out);
		// The registered lookup offers only that service, so the print dialog has it available and
		// nothing real is printed.
		PrintServiceLookup.registerServiceProvider(new PrintServiceLookup()
		{
			@Override public PrintService getDefaultPrintService() { return ps; }
			@Override public PrintService[] getPrintServices() { return new PrintService[] {ps}; }
			@Override public PrintService[] getPrintServices(final DocFlavor _f, final AttributeSet _a) { return getPrintServices(); }
			@Override public MultiDocPrintService[] getMultiDocPrintServices(final DocFlavor[] _f, final AttributeSet _a) { return new MultiDocPrintService[0]; }
		});
		final SessionsTableViewController c = loaded();
		fire(c.getTableViewController().getPrintAction(), null);
		final JDialog d = window(JDialog.class, w -> button(w, "Print") != null);
		// invokeLater, so the test thread is not held while the click prints on the event thread.
		SwingUtilities.invokeLater(() -> button(d, "Print").doClick());
		// Done only when bytes have arrived and the print dialog has closed.
		poll(() -> out.size() > 0 && !d.isShowing());
		// Every PostScript file starts with the bytes %!PS.
		assertTrue(out.toString(StandardCharsets.ISO_8859_1).startsWith("%!PS"));
	}

	/** The .xls file holds the table's rows. */
	@Test
	void exportXls() throws Exception
	{
		final SessionsTableViewController c = loaded();
		fire(c.getTableViewController().getXlsAction(), null);
		final JDialog d = window(JDialog.class, w -> !find(w, JFileChooser.class).isEmpty());
		SwingUtilities.invokeAndWait(() -> {
			// The name has no extension; the test expects the controller to write sessions.xls.
			find(d, JFileChooser.class).get(0).setSelectedFile(dir.resolve("sessions").toFile());
			find(d, JFileChooser.class).get(0).approveSelection();
		});
		final File f = dir.resolve("sessions.xls").toFile();
		// Returns null, and so keeps polling, while the file is missing, still being written or
		// holds fewer rows than the table.
		final List<String> names = poll(() -> {
			try(HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(f)))
			{
				final List<String> l = new ArrayList<>();
				wb.getSheetAt(0).forEach(r -> r.forEach(cell -> l.add(cell.getStringCellValue())));
				return wb.getSheetAt(0).getPhysicalNumberOfRows() == rows(c) ? l : null;
			}
			catch(final IOException _e)
			{
				return null;
			}
		});
		assertTrue(names.contains("Petra Müller") && names.contains("r204-pc03"));
	}

	/** 401: a wrong password loads nothing and asks for the credentials again. */
	@Test
	void wrongPasswordAsksAgain() throws Exception
	{
		// The SA line "sa:wrong" matches no account, so the server answers 401 and the controller
		// asks again instead of loading rows.
		final SessionsTableViewController c = authenticated("wrong");
		c.reload();
		window(JDialog.class, w -> !find(w, JPasswordField.class).isEmpty());
		assertEquals(0, rows(c));
	}

	/** Error path: an unreachable service is reported as "not reachable". */
	@Test
	void unreachableService() throws Exception
	{
		// The error is checked through a ListAppender on the controller's logger rather than
		// through a dialog.
		final ListAppender<ILoggingEvent> log = new ListAppender<>();
		log.start();
		final Logger logger = (Logger) LoggerFactory.getLogger(SessionsTableViewController.class);
		logger.addAppender(log);
		// The port is bound and released at once, so nothing listens on it and the connection is
		// refused.
		try(ServerSocket s = new ServerSocket(0))
		{
			Settings.set("net.audit_port", s.getLocalPort());
		}
		try
		{
			SessionsTableViewController.getMenuAction().actionPerformed(null);
			final String msg = SessionsTableViewController.getClassResourceBundle().getString("SessionsTableViewController_error_not_reachable");
			poll(() -> log.list.stream().anyMatch(e -> msg.equals(e.getFormattedMessage())));
		}
		finally
		{
			// Restored in finally so that a failure here cannot leave the following tests pointed
			// at the dead port.
			logger.detachAppender(log);
			Settings.set("net.audit_port", port);
		}
	}

	/**
	 * Builds a controller with both accounts and the authenticated flag already set, skipping the
	 * dialog; the SA password decides whether the server accepts the request.
	 */
	private static SessionsTableViewController authenticated(final String _saPassword)
	{
		final SessionsTableViewController c = new SessionsTableViewController();
		c.getAuLoToken().setDpo(token("dpo", "dpo-secret"));
		c.getAuLoToken().setSa(token("sa", _saPassword));
		c.setAuthenticated(true);
		return c;
	}

	/**
	 * Six rows means every session, which the SA account is allowed to see; also waits for the
	 * .xls action to be enabled, which it becomes only after loading.
	 */
	private static SessionsTableViewController loaded() throws Exception
	{
		final SessionsTableViewController c = authenticated("sa-secret");
		c.reload();
		poll(() -> rows(c) == 6 && c.getTableViewController().getXlsAction().isEnabled());
		return c;
	}

	private static UsernamePasswordToken token(final String _user, final String _password)
	{
		final UsernamePasswordToken t = new UsernamePasswordToken();
		t.setUsername(_user);
		t.setPassword(_password);
		return t;
	}

	/**
	 * Fires the action on the event thread with the given command, or with the action's own
	 * command when null.
	 */
	private static void fire(final Action _action, final String _command) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> _action.actionPerformed(new ActionEvent(_action, ActionEvent.ACTION_PERFORMED,
			_command == null ? (String) _action.getValue(Action.ACTION_COMMAND_KEY) : _command)));
	}

	/**
	 * Counts rows through the cn column, read on the event thread like every model access.
	 */
	private static int rows(final SessionsTableViewController _c) throws Exception
	{
		return column(_c, "cn").size();
	}

	/**
	 * Maps the bean property to its column index through the table controller, since the column
	 * order is not fixed here.
	 */
	private static List<Object> column(final SessionsTableViewController _c, final String _property) throws Exception
	{
		final List<Object> l = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			final DefaultTableModel m = _c.getTableViewController().getTableModel();
			for(int r = 0; r < m.getRowCount(); r++)
				l.add(m.getValueAt(r, _c.getTableViewController().getPropertyToColumn().get(_property)));
		});
		return l;
	}

	/**
	 * Matches a button by visible text or by component name and gives null when none is found,
	 * which window conditions use as "not this dialog".
	 */
	private static AbstractButton button(final JDialog _d, final String _textOrName)
	{
		return find(_d.getRootPane(), AbstractButton.class).stream().filter(b -> _textOrName.equals(b.getText()) || _textOrName.equals(b.getName())).findFirst().orElse(null);
	}
}
