/*
 * Runs the user cards wizard over users in the default repository, once with a creation date 30
 * days back chosen in the wizard and once without, then reads the text of the saved PDF to check
 * which uids, initial passwords and classes it lists. The wizard is shown, FINISH is clicked, the
 * file chooser is approved with a temporary path, and the PDF is polled until it can be parsed.
 */
package de.norrotor.ldcd.ui.user.card;

import static de.norrotor.ldc.ui.Gui.find;
import static de.norrotor.ldc.ui.Gui.poll;
import static de.norrotor.ldc.ui.Gui.window;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import de.norrotor.ldc.domain.GroupImpl;
import de.norrotor.ldc.domain.RoleImpl;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.UserImpl;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.domain.repository.UserRepository;
import de.norrotor.ldc.persistence.sync.DataLoader;

import java.awt.Window;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The user cards wizard writes the PDF through Flying Saucer.
 */
class CardsDialogViewControllerTest
{
	/**
	 * Not static, so each parameter run gets a fresh directory and a cards.pdf left from the first
	 * run cannot satisfy the second run's poll.
	 */
	@TempDir
	Path dir;

	@AfterEach
	void closeDialogs() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof JDialog).forEach(Window::dispose));
	}

	/**
	 * The PDF holds the directory's users (created after the date if one is chosen in the wizard) with uid and initial
	 * password, also after a surf search has read entries of user "-", who is no directory user.
	 */
	@ParameterizedTest
	@ValueSource(booleans = {true, false})
	void wizardWritesPdfOfChosenUsers(final boolean _dated) throws Exception
	{
		// Only the class group, marked classgroup, is given to a user; the test expects its name
		// 5a on the cards.
		final GroupImpl klass = new GroupImpl("5a");
		klass.setObjectType("classgroup");
		final User anna = user("anna.s", "student", 2, "pw-anna");
		anna.setGroups(List.of(klass));
		final UserRepository users = RepositoryContext.getDefaultUsers();
		// Created 2, 1 and 400 days ago: with the date set 30 days back, only old.user falls
		// before it.
		List.of(anna, user("mueller", "teacher", 1, "pw-mueller"), user("old.user", "teacher", 400, "pw-old")).forEach(users::add);
		DataLoader.buildSurfingDeserializer().create().fromJson("\"-\"", User.class);
		final CardsDialogViewController c = new CardsDialogViewController();
		c.setInput(users.getBeans());
		c.getModel().setOpenFile(false);
		// invokeLater, so the test thread is not held if showing the wizard blocks.
		SwingUtilities.invokeLater(() -> c.getView().setVisible(true));
		// The button helper only accepts enabled buttons, so this waits until FINISH can be
		// clicked.
		final JDialog wizard = window(JDialog.class, d -> button(d, "FINISH") != null);
		if(_dated)
			SwingUtilities.invokeAndWait(() -> {
				final Calendar since = Calendar.getInstance();
				since.add(Calendar.DAY_OF_MONTH, -30);
				c.getModel().setCalendar(since);
			});
		// invokeLater because FINISH opens the file chooser, which the test must still reach.
		SwingUtilities.invokeLater(() -> button(wizard, "FINISH").doClick());
		final JFileChooser jfc = find(window(JDialog.class, d -> !find(d, JFileChooser.class).isEmpty()), JFileChooser.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			jfc.setSelectedFile(dir.resolve("cards").toFile());
			jfc.approveSelection();
		});
		// Returns null while the file is missing or cannot yet be parsed, which keeps poll
		// waiting.
		final String text = poll(() -> {
			try
			{
				final PdfReader r = new PdfReader(dir.resolve("cards.pdf").toString());
				final StringBuilder sb = new StringBuilder();
				// PDF pages are numbered from 1.
				for(int p = 1; p <= r.getNumberOfPages(); p++)
					sb.append(new PdfTextExtractor(r).getTextFromPage(p));
				r.close();
				return sb.toString();
			}
			catch(final Exception _e)
			{
				return null;
			}
		});
		for(final String s : List.of("anna.s", "pw-anna", "mueller", "pw-mueller", "5a"))
			assertTrue(text.contains(s), s);
		// Without a date all users are listed, old.user included; with the 30-day date it must be
		// missing.
		assertEquals(!_dated, text.contains("old.user"));
	}

	private static User user(final String _uid, final String _role, final int _daysAgo, final String _password)
	{
		final UserImpl u = new UserImpl(_uid);
		u.setRole(new RoleImpl(_role));
		u.setInitialPassword(_password);
		// The long constant makes the product long: 400 days is 34,560,000,000 ms, beyond the int
		// range.
		u.setCreated(new Date(System.currentTimeMillis() - _daysAgo * 86_400_000L));
		return u;
	}

	private static AbstractButton button(final JDialog _d, final String _name)
	{
		return find(_d.getRootPane(), AbstractButton.class).stream().filter(b -> _name.equals(b.getName()) && b.isEnabled()).findFirst().orElse(null);
	}
}
