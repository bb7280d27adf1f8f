/*
 * Drives exam and beam actions through the console's own UI against the server that RoomJobs.start
 * provides. Actions are fired on the r101 room symbol, and the dialogs they open are answered.
 * Swing work runs on the event thread via ConsoleFixture.onEdt. Results are awaited with
 * ConsoleFixture.waitFor on the domain info beans, then checked against the server's Directory
 * state. The exam test follows the dialog's buffered values, a blocked-item checkbox, the exam
 * pane and the end confirmation; the beam test checks the proxy and clients for the teacher's beam
 * and a student tile's demo.
 */
package de.norrotor.ldc.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.norrotor.ldc.ConsoleFixture;
import de.norrotor.ldc.domain.RoomInfo;
import de.norrotor.ldc.domain.Switch;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.main.RootFrame;
import de.norrotor.ldc.ui.room.monitor.HostView;
import de.norrotor.ldc.ui.room.monitor.MonitorView;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import local.stubs.school.Directory;
import local.stubs.school.SchoolServer;

import org.jdesktop.swingx.JXTaskPane;
import org.junit.jupiter.api.Test;

/**
 * An exam started on a room through the exam dialog puts its hosts and the room
 * into exam mode, and the session panel's exam pane shows the room until the exam is ended.
 * The teacher's beam and a student's demo to the room start and stop.
 */
class ExamBeamJobsTest {

  @Test
  void startsAndEndsAnExam() throws Exception {
    // Both tests call RoomJobs.start; only this one keeps the server, to read its directory.
    final SchoolServer server = RoomJobs.start();
    final String title = I18N.getLocalizedString("view.exam");
    // The exam pane is found by its localized title, so the lookup follows the current locale.
    final JXTaskPane examPane = ConsoleFixture.onEdt(
        () -> Gui.find(RootFrame.getInstance().getContentPane(), JXTaskPane.class, _p -> title.equals(_p.getTitle())));
    // Hidden while no room is in an exam.
    assertFalse(examPane.isVisible());

    RoomJobs.fire(RoomJobs.symbol("r101"), "examOn");
    final ExamDialog dialog = Gui.window(ExamDialog.class);
    ConsoleFixture.onEdt(() -> {
      // The name goes into the adapter's buffer, the same place the expires default is read from
      // next.
      dialog.getAdapter().setBufferedValue("name", "klausur-7b");
      assertEquals(5400L, dialog.getAdapter().getBufferedValue("expires"), "the settings' default duration");
      assertTrue(dialog.getOKAction().isEnabled(), "name, room and hosts are given");
      // a ticked box blocks its item during the exam (the dialog's description says so): allow printing
      final JCheckBox print =
          Gui.find(dialog, JCheckBox.class, _c -> I18N.getLocalizedString("exam.print").equals(_c.getText()));
      assertTrue(print.isSelected(), "printing is blocked by default");
      // doClick unticks it, which the server later shows as printer on.
      print.doClick();
      // The OK action is invoked directly with a synthetic event instead of a button click.
      dialog.getOKAction().actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, "ok"));
      return null;
    });
    // Room and host exam states arrive asynchronously; each wait allows up to 10 seconds.
    ConsoleFixture.waitFor(() -> RoomJobs.room("r101").getRoomInfo().getExam() != null, 10000);
    ConsoleFixture.waitFor(() -> RoomJobs.host("pc101-01").getHostInfo().getExam() != null, 10000);
    assertEquals("klausur-7b", RoomJobs.host("pc101-01").getHostInfo().getExam().getId());
    // Exam hosts lose internet, which comes back when the exam ends.
    assertEquals(Switch.OFF, RoomJobs.host("pc101-01").getHostInfo().getInternet());
    assertEquals("\"on\"", server.getDirectory().state("host", "pc101-01", "printer").toString(), "unticked: allowed");
    assertEquals("\"klausur-7b\"", server.getDirectory().state("room", "r101", "exam").toString());
    // the dialog lists the student PCs only: the teacher's PC and the beamer stay out of the exam
    for (String cn : new String[] {"lehrer-pc", "beamer-101"}) {
      // The directory holds a JSON null as the exam state of hosts outside the exam.
      assertTrue(server.getDirectory().state("host", cn, "exam").isJsonNull(), cn + " is not in the exam");
      assertEquals("\"on\"", server.getDirectory().state("host", cn, "internet").toString(), cn + " keeps internet");
    }
    // The exam stored by the server carries the dialog's default expires value.
    assertEquals(5400, server.getDirectory().get(Directory.Kind.EXAM, "klausur-7b").get("expires").getAsInt());
    ConsoleFixture.waitFor(examPane::isVisible, 5000);
    // The pane's first label names the room that is in the exam.
    assertTrue(ConsoleFixture.onEdt(() -> Gui.find(examPane, JLabel.class).get(0).getText()).contains("r101"));

    RoomJobs.fire(RoomJobs.symbol("r101"), "examOff");
    // examOff asks for confirmation, and the next window found is that dialog.
    final JDialog confirm = Gui.window(JDialog.class);
    ConsoleFixture.onEdt(() -> {
      // Setting the option pane's value answers it as pressing Yes would.
      Gui.find(confirm, JOptionPane.class).get(0).setValue(JOptionPane.YES_OPTION);
      return null;
    });
    // Both host and room must clear before the internet state is checked.
    ConsoleFixture.waitFor(() -> RoomJobs.host("pc101-01").getHostInfo().getExam() == null
        && RoomJobs.room("r101").getRoomInfo().getExam() == null, 10000);
    assertEquals(Switch.ON, RoomJobs.host("pc101-01").getHostInfo().getInternet());
    assertTrue(server.getDirectory().state("room", "r101", "exam").isJsonNull());
    ConsoleFixture.waitFor(() -> !examPane.isVisible(), 5000);
  }

  @Test
  void beamsTheTeacherScreenAndADemo() throws Exception {
    RoomJobs.start();
    // The RoomInfo bean is kept, and both the beam's start and its stop are read from it.
    final RoomInfo info = RoomJobs.room("r101").getRoomInfo();
    RoomJobs.fire(RoomJobs.symbol("r101"), "beamStart");
    ConsoleFixture.waitFor(() -> info.getBeam() != null, 10000);
    // The teacher's PC is the beam's source and not one of its clients, while the student PC
    // receives.
    assertSame(RoomJobs.host("lehrer-pc"), info.getBeam().getProxy());
    assertTrue(info.getBeam().getClients().contains(RoomJobs.host("pc101-01")));
    assertFalse(info.getBeam().getClients().contains(RoomJobs.host("lehrer-pc")));
    // Starting the beam is expected to iconify the console frame.
    assertTrue((RootFrame.getInstance().getExtendedState() & Frame.ICONIFIED) != 0, "the console steps aside");
    RoomJobs.fire(RoomJobs.symbol("r101"), "beamStop");
    ConsoleFixture.waitFor(() -> info.getBeam() == null, 10000);

    // the demo button of a student's monitor tile beams his screen
    final HostView tile = ConsoleFixture.onEdt(() -> new MonitorView(RoomJobs.room("r101")).getViews().stream()
        .filter(_v -> "pc101-01".equals(_v.getHost().getCn())).findFirst().get());
    ConsoleFixture.onEdt(() -> {
      // The same button starts the demo and, clicked again, stops it.
      tile.getButtonBeam().doClick();
      return null;
    });
    ConsoleFixture.waitFor(() -> info.getBeam() != null, 10000);
    assertSame(RoomJobs.host("pc101-01"), info.getBeam().getProxy());
    ConsoleFixture.onEdt(() -> {
      tile.getButtonBeam().doClick();
      return null;
    });
    ConsoleFixture.waitFor(() -> info.getBeam() == null, 10000);
    ConsoleFixture.onEdt(() -> {
      // Clearing the ICONIFIED bit undoes the beam's iconify, so the frame is left restored after
      // the test.
      RootFrame.getInstance().setExtendedState(RootFrame.getInstance().getExtendedState() & ~Frame.ICONIFIED);
      // restored by the user: the frame lays itself out again
      RootFrame.getInstance().dispatchEvent(new WindowEvent(RootFrame.getInstance(), WindowEvent.WINDOW_DEICONIFIED));
      return null;
    });
  }
}
