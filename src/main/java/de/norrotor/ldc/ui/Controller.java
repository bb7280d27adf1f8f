/*
 * Turns user actions from the Swing UI into protocol requests for lab hosts and rooms, such as
 * lock and unlock switches, power actions, exams, beaming and maintenance commands. Most actions
 * follow one path: on the event thread a host chooser dialog with a custom header is opened, and a
 * cancel ends the action. Otherwise a background task from ConcurrentUtils filters the hosts
 * through cleanupHosts, fills a Request with host, room and option keys, and sends it through
 * execute, which returns WorkerValidator's verdict on the reply. Beam sessions also register an
 * application exit hook in a lazily created static map, so a running beam is stopped when the
 * program closes.
 */
package de.norrotor.ldc.ui;

import com.jgoodies.uif.application.ApplicationContext;
import com.jgoodies.uif.application.ExitListener;

import de.norrotor.ldc.domain.Beam;
import de.norrotor.ldc.domain.Beamer;
import de.norrotor.ldc.domain.Exam;
import de.norrotor.ldc.domain.ExpiredHostChooser;
import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.HostChooser;
import de.norrotor.ldc.domain.PowerHostChooser;
import de.norrotor.ldc.domain.RoleImpl;
import de.norrotor.ldc.domain.Room;
import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.Switch;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.converter.HostConverter;
import de.norrotor.ldc.domain.converter.RoomConverter;
import de.norrotor.ldc.domain.filter.HostFilter;
import de.norrotor.ldc.domain.filter.RoleFilter;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.persistence.net.CommunicationManager;
import de.norrotor.ldc.persistence.net.WorkerValidator;
import de.norrotor.ldc.persistence.protocol.ActionStatusLogger;
import de.norrotor.ldc.persistence.protocol.Command;
import de.norrotor.ldc.persistence.protocol.Processor;
import de.norrotor.ldc.persistence.protocol.Request;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.main.RootFrame;
import de.norrotor.ldc.ui.manage.room.host.AbstractExpiredHostChooserDialog;
import de.norrotor.ldc.ui.manage.room.host.AbstractHostChooserDialog;
import de.norrotor.ldc.ui.manage.room.host.AbstractPowerHostChooserDialog;
import de.norrotor.ldc.ui.manage.room.host.HostFormatDialog;
import de.norrotor.ldc.ui.manage.room.host.HostMemtestDialog;
import de.norrotor.ldc.ui.shared.view.ExtHeaderPanel;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.utils.CollectionUtils;
import de.norrotor.utils.ConcurrentUtils;
import de.norrotor.utils.StringUtils;
import de.norrotor.utils.filter.AndFilter;
import de.norrotor.utils.filter.Filter;
import de.norrotor.utils.filter.Filters;
import de.norrotor.utils.filter.OrFilter;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Central class for application logic handling.
 */
public abstract class Controller
{
  /**
   * Combined filter for exam candidates. A host passes only when it is a computer or a notebook
   * and also matches one of the two ByRole filters, for the course role or the student role.
   * examOn uses it to fill the dialog's host list in advance.
   */
  public static final Filter<Host> EXAM_FILTER; // Computer und Notebook, gefiltert nach Kurs- oder Schueler-Rolle.

  /**
   * The filter is built in a static initializer, so the final field is assigned once when the
   * class loads, before any static method can read it.
   */
  static
  {
    final Filter<Host> hostFilter = new OrFilter<Host>(HostFilter.COMPUTER, HostFilter.NOTEBOOK);
    final Filter<Host> byRoleFilter = new OrFilter<Host>(new HostFilter.ByRole(true, RoleFilter.COURSE),
        new HostFilter.ByRole(true, RoleFilter.STUDENT));
    EXAM_FILTER = new AndFilter<Host>(hostFilter, byRoleFilter);
  }

  /**
   * Lets the user choose hosts and an expiry, then sends INPUT_ON or INPUT_OFF for the hosts still
   * chosen. The whole flow is posted to the Swing event thread because the dialog is built there,
   * and the network part is then handed to a background task.
   */
  public static void activateInput(final ActionEvent _ae, final boolean _activate, final List<Room> _rooms,
      final List<Host> _hosts)
  {
    SwingUtilities.invokeLater(() ->
    {
      List<Host> targetHosts = _hosts;
      // targetHosts is the same list object as _hosts, so this removes the local workstation from
      // the caller's list as well. The chooser therefore never offers this host for input locking.
      targetHosts.remove(Session.getInstance().getThisHost());

      // The anonymous subclass only supplies the header. The ExpiredHostChooser model carries the
      // inclusion switches and the expiry, and both cleanupHosts and the request read them from it
      // later.
      final AbstractHostChooserDialog dialog = new AbstractExpiredHostChooserDialog((Frame) UiUtils.findWindow(_ae),
          new ExpiredHostChooser(targetHosts))
      {
        private static final long serialVersionUID = 1L;

        @Override
        protected JComponent buildHeader()
        {
          final String title
              = I18N.getLocalizedString(_activate ? "inputOn.tooltip" : "inputOff.tooltip");
          final String description
              = I18N.getLocalizedString(_activate ? "inputOn.helptext" : "inputOff.helptext");
          final Icon icon = IconUtils.getPNG(_activate ? "keyboard_yes{64}" : "keyboard_no{64}");
          return new ExtHeaderPanel(title, description, icon);
        }
      };
      // hasBeenCanceled is read right after open returns. When the user cancels, no background
      // task is started and nothing is sent.
      dialog.open();

      if (dialog.hasBeenCanceled())
      {
        return;
      }

      // Filtering and the request run off the event thread through ConcurrentUtils, so waiting for
      // the server reply does not hold up Swing painting or input.
      ConcurrentUtils.submit(() ->
      {
        // cleanupHosts works on a copy and drops hosts according to the switches left in the
        // dialog model. When every host is dropped, the task ends without sending a request.
        final List<Host> hosts = cleanupHosts(targetHosts, dialog.getModel());
        if (hosts.isEmpty())
        {
          return;
        }

        final Request request = new Request(_activate ? Command.INPUT_ON : Command.INPUT_OFF);
        // Host names are joined through HostConverter.CN and sent as plain data under "host". The
        // "room" key is added only for a non-null, non-empty room list, so callers without rooms
        // simply omit it.
        request.putPlainData("host", StringUtils.convert(hosts, HostConverter.CN));
        if (_rooms != null && !_rooms.isEmpty())
        {
          request.putPlainData("room", StringUtils.convert(_rooms, RoomConverter.CN));
        }
        // The cast is valid because the model was created as an ExpiredHostChooser. The expiry is
        // sent in its toString form.
        request.putPlainData("expires", ((ExpiredHostChooser) dialog.getModel()).getExpires()
            .toString());

        execute(request);
      });
    });
  }

  /**
   * Dialog-free variant of activateInput. It sends the same INPUT command for exactly the given
   * hosts with "expires" fixed at "0". invokeLater wraps submit, so the request is queued only
   * after the pending UI events and then runs on a background thread.
   */
  public static void activateInput(final boolean _activate, final List<Room> _rooms, final List<Host> _hosts)
  {
    SwingUtilities.invokeLater(() -> ConcurrentUtils.submit(() ->
    {
      // A null or empty host list ends the task quietly. Unlike the dialog variant, neither the
      // local workstation nor teacher or admin hosts are removed here.
      if (_hosts == null || _hosts.isEmpty())
      {
        return;
      }

      final Request request = new Request(_activate ? Command.INPUT_ON : Command.INPUT_OFF);
      request.putPlainData("host", StringUtils.convert(_hosts, HostConverter.CN));
      if (_rooms != null && !_rooms.isEmpty())
      {
        request.putPlainData("room", StringUtils.convert(_rooms, RoomConverter.CN));
      }
      request.putPlainData("expires", "0");

      execute(request);
    }));
  }

  /**
   * Internet counterpart of the dialog-based activateInput, sending INTERNET_ON or INTERNET_OFF.
   * Here the local workstation stays in the list, and its inclusion is decided by the chooser
   * switch.
   */
  public static void activateInternet(final ActionEvent _ae, final boolean _activate, final List<Room> _rooms,
      final List<Host> _hosts)
  {
    SwingUtilities.invokeLater(() ->
    {
      final ExpiredHostChooser chooser = new ExpiredHostChooser(_hosts);
      // The default for including this workstation follows the direction: ON when enabling, OFF
      // when disabling. If the switch ends up unset, cleanupHosts drops the workstation from the
      // request.
      chooser.setDefaultIncludeThisHost(_activate ? Switch.ON : Switch.OFF);

      final AbstractHostChooserDialog dialog = new AbstractExpiredHostChooserDialog((Frame) UiUtils.findWindow(_ae), chooser)
      {
        private static final long serialVersionUID = 1L;

        @Override
        protected JComponent buildHeader()
        {
          final String title
              = I18N.getLocalizedString(_activate ? "internetOn.tooltip" : "internetOff.tooltip");
          final String description
              = I18N.getLocalizedString(_activate ? "internetOn.helptext" : "internetOff.helptext");
          final Icon icon = IconUtils.getPNG(_activate ? "website_yes{64}" : "website_no{64}");
          return new ExtHeaderPanel(title, description, icon);
        }
      };
      dialog.open();

      if (dialog.hasBeenCanceled())
      {
        return;
      }

      ConcurrentUtils.submit(() ->
      {
        final List<Host> hosts = cleanupHosts(_hosts, dialog.getModel());
        if (hosts.isEmpty())
        {
          return;
        }

        final Request request = new Request(_activate ? Command.INTERNET_ON : Command.INTERNET_OFF);
        request.putPlainData("host", StringUtils.convert(hosts, HostConverter.CN));
        if (_rooms != null && !_rooms.isEmpty())
        {
          request.putPlainData("room", StringUtils.convert(_rooms, RoomConverter.CN));
        }
        request.putPlainData("expires", ((ExpiredHostChooser) dialog.getModel()).getExpires()
            .toString());

        execute(request);
      });
    });
  }

  /**
   * Intranet counterpart of activateInternet. It sends INTRANET_ON or INTRANET_OFF with the same
   * host, room and expires keys and the same default for this workstation.
   */
  public static void activateIntranet(final ActionEvent _ae, final boolean _activate, final List<Room> _rooms,
      final List<Host> _hosts)
  {
    SwingUtilities.invokeLater(() ->
    {
      final ExpiredHostChooser chooser = new ExpiredHostChooser(_hosts);
      chooser.setDefaultIncludeThisHost(_activate ? Switch.ON : Switch.OFF);

      final AbstractHostChooserDialog dialog = new AbstractExpiredHostChooserDialog((Frame) UiUtils.findWindow(_ae), chooser)
      {
        private static final long serialVersionUID = 1L;

        @Override
        protected JComponent buildHeader()
        {
          final String title
              = I18N.getLocalizedString(_activate ? "intranetOn.tooltip" : "intranetOff.tooltip");
          final String description
              = I18N.getLocalizedString(_activate ? "intranetOn.helptext" : "intranetOff.helptext");
          final Icon icon = IconUtils.getPNG(_activate ? "intranet_yes{64}" : "intranet_no{64}");
          return new ExtHeaderPanel(title, description, icon);
        }
      };
      dialog.open();

      if (dialog.hasBeenCanceled())
      {
        return;
      }

      ConcurrentUtils.submit(() ->
      {
        final List<Host> hosts = cleanupHosts(_hosts, dialog.getModel());
        if (hosts.isEmpty())
        {
          return;
        }

        final Request request = new Request(_activate ? Command.INTRANET_ON : Command.INTRANET_OFF);
        request.putPlainData("host", StringUtils.convert(hosts, HostConverter.CN));
        if (_rooms != null && !_rooms.isEmpty())
        {
          request.putPlainData("room", StringUtils.convert(_rooms, RoomConverter.CN));
        }
        request.putPlainData("expires", ((ExpiredHostChooser) dialog.getModel()).getExpires()
            .toString());

        execute(request);
      });
    });
  }

  /**
   * Printer counterpart of activateInternet. It sends PRINTER_ON or PRINTER_OFF. The workstation
   * default is ON when enabling and OFF when disabling.
   */
  public static void activatePrinter(final ActionEvent _ae, final boolean _activate, final List<Room> _rooms,
      final List<Host> _hosts)
  {
    SwingUtilities.invokeLater(() ->
    {
      final ExpiredHostChooser chooser = new ExpiredHostChooser(_hosts);
      chooser.setDefaultIncludeThisHost(_activate ? Switch.ON : Switch.OFF);

      final AbstractHostChooserDialog dialog = new AbstractExpiredHostChooserDialog((Frame) UiUtils.findWindow(_ae), chooser)
      {
        private static final long serialVersionUID = 1L;

        @Override
        protected JComponent buildHeader()
        {
          final String title
              = I18N.getLocalizedString(_activate ? "printerOn.tooltip" : "printerOff.tooltip");
          final String description
              = I18N.getLocalizedString(_activate ? "printerOn.helptext" : "printerOff.helptext");
          final Icon icon = IconUtils.getPNG(_activate ? "printer_yes{64}" : "printer_no{64}");
          return new ExtHeaderPanel(title, description, icon);
        }
      };
      dialog.open();

      if (dialog.hasBeenCanceled())
      {
        return;
      }

      ConcurrentUtils.submit(() ->
      {
        final List<Host> hosts = cleanupHosts(_hosts, dialog.getModel());
        if (hosts.isEmpty())
        {
          return;
        }

        final Request request = new Request(_activate ? Command.PRINTER_ON : Command.PRINTER_OFF);
        request.putPlainData("host", StringUtils.convert(hosts, HostConverter.CN));
        if (_rooms != null && !_rooms.isEmpty())
        {
          request.putPlainData("room", StringUtils.convert(_rooms, RoomConverter.CN));
        }
        request.putPlainData("expires", ((ExpiredHostChooser) dialog.getModel()).getExpires()
            .toString());

        execute(request);
      });
    });
  }

  /**
   * Screen counterpart of the dialog-based activateInput. Like it, it strips the local workstation
   * from the caller's list before opening the dialog, so that host can never receive SCREEN_ON or
   * SCREEN_OFF from here.
   */
  public static void activateScreen(final ActionEvent _ae, final boolean _activate, final List<Room> _rooms,
      final List<Host> _hosts)
  {
    SwingUtilities.invokeLater(() ->
    {
      List<Host> targetHosts = _hosts;
      targetHosts.remove(Session.getInstance().getThisHost());

      final AbstractHostChooserDialog dialog = new AbstractExpiredHostChooserDialog((Frame) UiUtils.findWindow(_ae),
          new ExpiredHostChooser(targetHosts))
      {
        private static final long serialVersionUID = 1L;

        @Override
        protected JComponent buildHeader()
        {
          final String title
              = I18N.getLocalizedString(_activate ? "screenOn.tooltip" : "screenOff.tooltip");
          final String description
              = I18N.getLocalizedString(_activate ? "screenOn.helptext" : "screenOff.helptext");
          final Icon icon = IconUtils.getPNG(_activate ? "monitor_yes{64}" : "monitor_no{64}");
          return new ExtHeaderPanel(title, description, icon);
        }
      };
      dialog.open();

      if (dialog.hasBeenCanceled())
      {
        return;
      }

      ConcurrentUtils.submit(() ->
      {
        final List<Host> hosts = cleanupHosts(targetHosts, dialog.getModel());
        if (hosts.isEmpty())
        {
          return;
        }

        final Request request = new Request(_activate ? Command.SCREEN_ON : Command.SCREEN_OFF);
        request.putPlainData("host", StringUtils.convert(hosts, HostConverter.CN));
        if (_rooms != null && !_rooms.isEmpty())
        {
          request.putPlainData("room", StringUtils.convert(_rooms, RoomConverter.CN));
        }
        request.putPlainData("expires", ((ExpiredHostChooser) dialog.getModel()).getExpires()
            .toString());

        execute(request);
      });
    });
  }

  /**
   * USB counterpart of activateInternet. It sends USB_ON or USB_OFF with the host, room and
   * expires keys.
   */
  public static void activateUsb(final ActionEvent _ae, final boolean _activate, final List<Room> _rooms,
      final List<Host> _hosts)
  {
    SwingUtilities.invokeLater(() ->
    {
      final ExpiredHostChooser chooser = new ExpiredHostChooser(_hosts);
      chooser.setDefaultIncludeThisHost(_activate ? Switch.ON : Switch.OFF);

      final AbstractHostChooserDialog dialog = new AbstractExpiredHostChooserDialog((Frame) UiUtils.findWindow(_ae), chooser)
      {
        private static final long serialVersionUID = 1L;

        @Override
        protected JComponent buildHeader()
        {
          final String title
              = I18N.getLocalizedString(_activate ? "usbOn.tooltip" : "usbOff.tooltip");
          final String description
              = I18N.getLocalizedString(_activate ? "usbOn.helptext" : "usbOff.helptext");
          final Icon icon = IconUtils.getPNG(_activate ? "usb_yes{64}" : "usb_no{64}");
          return new ExtHeaderPanel(title, description, icon);
        }
      };
      dialog.open();

      if (dialog.hasBeenCanceled())
      {
        return;
      }

      ConcurrentUtils.submit(() ->
      {
        final List<Host> hosts = cleanupHosts(_hosts, dialog.getModel());
        if (hosts.isEmpty())
        {
          return;
        }

        final Request request = new Request(_activate ? Command.USB_ON : Command.USB_OFF);
        request.putPlainData("host", StringUtils.convert(hosts, HostConverter.CN));
        if (_rooms != null && !_rooms.isEmpty())
        {
          request.putPlainData("room", StringUtils.convert(_rooms, RoomConverter.CN));
        }
        request.putPlainData("expires", ((ExpiredHostChooser) dialog.getModel()).getExpires()
            .toString());

        execute(request);
      });
    });
  }

  /**
   * Webfilter counterpart of activateInternet. It sends WEBFILTER_ON or WEBFILTER_OFF, but the
   * default for this workstation is set the other way round.
   */
  public static void activateWebfilter(final ActionEvent _ae, final boolean _activate, final List<Room> _rooms,
      final List<Host> _hosts)
  {
    SwingUtilities.invokeLater(() ->
    {
      final ExpiredHostChooser chooser = new ExpiredHostChooser(_hosts);
      // This default is reversed compared with the other switches. Enabling the filter leaves this
      // workstation out by default (OFF), and disabling it includes the workstation by default
      // (ON).
      chooser.setDefaultIncludeThisHost(_activate ? Switch.OFF : Switch.ON);

      final AbstractHostChooserDialog dialog = new AbstractExpiredHostChooserDialog((Frame) UiUtils.findWindow(_ae), chooser)
      {
        private static final long serialVersionUID = 1L;

        @Override
        protected JComponent buildHeader()
        {
          final String title
              = I18N.getLocalizedString(_activate ? "webfilterOn.tooltip" : "webfilterOff.tooltip");
          final String description
              = I18N.getLocalizedString(_activate ? "webfilterOn.helptext" : "webfilterOff.helptext");
          final Icon icon = IconUtils.getPNG(_activate ? "webfilter_yes{64}" : "webfilter_no{64}");
          return new ExtHeaderPanel(title, description, icon);
        }
      };
      dialog.open();

      if (dialog.hasBeenCanceled())
      {
        return;
      }

      ConcurrentUtils.submit(() ->
      {
        final List<Host> hosts = cleanupHosts(_hosts, dialog.getModel());
        if (hosts.isEmpty())
        {
          return;
        }

        final Request request = new Request(_activate ? Command.WEBFILTER_ON : Command.WEBFILTER_OFF);
        request.putPlainData("host", StringUtils.convert(hosts, HostConverter.CN));
        if (_rooms != null && !_rooms.isEmpty())
        {
          request.putPlainData("room", StringUtils.convert(_rooms, RoomConverter.CN));
        }
        request.putPlainData("expires", ((ExpiredHostChooser) dialog.getModel()).getExpires()
            .toString());

        execute(request);
      });
    });
  }

  /**
   * Starts a beam session. It cleans the client list, registers an exit hook that stops the beam,
   * and sends HOST_BEAM with action "start". Only on a validated reply does it store the beam in
   * the Beamer and minimise the main window.
   */
  public static void beamStart(final ActionEvent _ae, final Beamer _beamer, final Beam _beam)
  {
    // Without a beam, a proxy or at least one client there is nothing to send, so the method
    // returns before any state or listener changes.
    if (_beam == null || _beam.getProxy() == null || CollectionUtils.isEmptyCollection(_beam.getClients()))
    {
      // Beamer (proxy) und/oder clients nicht angegeben.
      return;
    }

    // Clients bereinigen.
    final HostChooser chooser = new HostChooser(_beam.getClients());
    // Fixed switches with no dialog: admin hosts are dropped, while teacher hosts and this
    // workstation are kept. Example: clients A (student logged in), B (admin logged in) and C
    // (teacher logged in) give [A, C].
    chooser.setIncludeAdminHost(false);
    chooser.setIncludeTeacherHost(true);
    chooser.setIncludeThisHost(true);
    final List<Host> cclients = cleanupHosts(_beam.getClients(), chooser);
    // The proxy is removed from the cleaned list, so it is never also listed as a client. The
    // result replaces the clients on the Beam object itself.
    cclients.remove(_beam.getProxy());
    _beam.setClients(cclients);

    // The hook allows exit unconditionally. When the application exits, it sends the stop request
    // synchronously through beamStopImmediately. It is registered before the start request is
    // sent.
    final ExitListener exitListener = new ExitListener()
    {
      @Override
      public boolean applicationExitAllowed(final EventObject _event)
      {
        return true;
      }

      @Override
      public void applicationExiting()
      {
        beamStopImmediately(_beam);
      }
    };
    putExitListener(_beam, exitListener);

    // Unlike most actions, this request is sent from the event thread itself through invokeLater
    // rather than from a ConcurrentUtils task.
    SwingUtilities.invokeLater(() ->
    {
      final Request request = new Request(Command.HOST_BEAM);
      // Beam requests use encoded rather than plain data. The beamer is identified by the proxy's
      // cn.
      request.putEncodedData("action", "start");
      request.putEncodedData("beamer", _beam.getProxy().getCn());
      // After cleanup the client list can be empty, for example when every client was an admin
      // host or the proxy itself. In that case the "host" key is left out.
      if (!CollectionUtils.isEmptyCollection(_beam.getClients()))
      {
        request.putEncodedData("host", StringUtils.convert(_beam.getClients(), HostConverter.CN));
      }

      // Only a reply accepted by WorkerValidator stores the beam and minimises the window. On
      // failure the Beamer keeps its previous beam.
      if (execute(request))
      {
        _beamer.setBeam(_beam);

        // Minimize application.
        int state = RootFrame.getInstance().getExtendedState();
        // ICONIFIED is OR-ed into the current extended state, so other bits such as MAXIMIZED_BOTH
        // are kept and restoring the window brings back its earlier size.
        state |= Frame.ICONIFIED;
        RootFrame.getInstance().setExtendedState(state);
      }
    });
  }

  /**
   * Stops the beam held by the Beamer. The exit hook is removed first, then HOST_BEAM with action
   * "stop" is sent on the event thread. The Beamer's beam is cleared only if the reply validates.
   */
  public static void beamStop(final ActionEvent _ae, final Beamer _beamer)
  {
    final Beam beam = _beamer.getBeam();
    if (beam == null || beam.getProxy() == null || CollectionUtils.isEmptyCollection(beam.getClients()))
    {
      // Beamer (proxy) und/oder clients nicht angegeben.
      return;
    }

    // The hook is looked up in the shared map by this Beam, so Beam's equals and hashCode must
    // match the instance passed to putExitListener.
    removeExitListener(beam);

    SwingUtilities.invokeLater(() ->
    {
      final Request request = new Request(Command.HOST_BEAM);
      request.putEncodedData("action", "stop");
      request.putEncodedData("beamer", beam.getProxy().getCn());
      if (!CollectionUtils.isEmptyCollection(beam.getClients()))
      {
        request.putEncodedData("host", StringUtils.convert(beam.getClients(), HostConverter.CN));
      }

      if (execute(request))
      {
        _beamer.setBeam(null);
      }
    });
  }

  /**
   * Synchronous stop used by the exit hook. It sends the request straight through
   * CommunicationManager without a status logger or WorkerValidator, so it runs on the calling
   * thread and its reply is not checked.
   */
  public static void beamStopImmediately(final Beam _beam)
  {
    if (_beam == null || _beam.getProxy() == null || CollectionUtils.isEmptyCollection(_beam.getClients()))
    {
      // Beamer (proxy) und/oder clients nicht angegeben.
      return;
    }

    // Dropping the map entry and the application registration here means a later stop for the same
    // beam finds no hook to run again.
    removeExitListener(_beam);

    final Request request = new Request(Command.HOST_BEAM);
    request.putEncodedData("action", "stop");
    request.putEncodedData("beamer", _beam.getProxy().getCn());
    if (!CollectionUtils.isEmptyCollection(_beam.getClients()))
    {
      request.putEncodedData("host", StringUtils.convert(_beam.getClients(), HostConverter.CN));
    }
    CommunicationManager.getInstance().request(request);
  }

  /**
   * Returns a new list of the hosts the model's switches allow; the input list itself is left
   * unchanged. Example: with admin hosts excluded and this workstation excluded, [this, A(admin),
   * B(student), C(no users)] gives [B, C].
   */
  public static List<Host> cleanupHosts(final List<Host> _hosts, final HostChooser _model)
  {
    if (_hosts == null)
    {
      // A null input yields the shared immutable empty list. Callers' isEmpty checks then end the
      // action, and nothing may be added to this list.
      return Collections.emptyList();
    }

    final Host workstation = Session.getInstance().getThisHost();

    // Working on a copy lets the iterator remove entries safely while the caller's list stays
    // intact.
    final List<Host> hosts = new ArrayList<>(_hosts);
    for (final Iterator<Host> it = hosts.iterator(); it.hasNext(); )
    {
      final Host device = it.next();

      // Eigene Arbeitsstation nur dann bearbeiten, wenn sie ausdruecklich
      // eingeschlossen ist.
      if (device.equals(workstation))
      {
        // The workstation is judged only by isIncludeThisHost and skips the user checks below.
        // When the switch is set, it is kept even while an admin or teacher is logged in there.
        if (!_model.isIncludeThisHost())
        {
          it.remove();
        }
        continue;
      }

      // A host with a null or empty user list has no role to test and stays in the result.
      // getHostInfo must return a value for every other host.
      final List<User> users = device.getHostInfo().getUsers();
      if (users == null || users.isEmpty())
      {
        continue;
      }
      for (final User user : users)
      {
        // One matching user is enough to drop a host: an admin while admin hosts are excluded, or
        // a teacher while teacher hosts are excluded. The break avoids a second remove on the same
        // iterator. Example: users [student, teacher] with teacher hosts excluded drops the host.
        if ((!_model.isIncludeAdminHost() && RoleFilter.isAdmin(user.getRole()))
            || (!_model.isIncludeTeacherHost() && RoleFilter.isTeacher(user.getRole())))
        {
          it.remove();
          break;
        }
      }
    }

    return hosts;
  }

  /**
   * Drops users whose role equals RoleImpl.LOCAL_USER_ROLE and removes duplicates through a
   * HashSet. It returns null, not an empty list, for null or empty input or when nothing is left,
   * so callers must check for null.
   */
  public static List<User> cleanupUsers(final List<User> _users)
  {
    if (_users == null || _users.isEmpty())
    {
      return null;
    }

    final Set<User> newUsers = new HashSet<>();
    for (final User user : _users)
    {
      if (RoleImpl.LOCAL_USER_ROLE.equals(user.getRole()))
      {
        continue;
      }
      newUsers.add(user);
    }

    // The set is copied into a new list, so the result follows HashSet iteration order rather than
    // the input order.
    return newUsers.isEmpty() ? null : Collections.list(Collections.enumeration(newUsers));
  }

  /**
   * Asks for confirmation and, if the user confirms, sends EXAM_OFF for the hosts that currently
   * have an exam, together with the room names.
   */
  public static void examOff(final ActionEvent _ae, final List<Room> _rooms, final List<Host> _hosts)
  {
    SwingUtilities.invokeLater(() ->
    {
      // With option type 0 (YES_NO_OPTION), a return value of 0 is YES_OPTION. Choosing no or
      // closing the dialog sends nothing.
      if (0 == JOptionPane.showConfirmDialog(UiUtils.findWindow(_ae), I18N.getLocalizedString("option.exam.off"),
          null, 0))
      {
        ConcurrentUtils.submit(() ->
        {
          final Request request = new Request(Command.EXAM_OFF);

          // Filtern nach Hosts, die auch eine Exam haben.
          final List<Host> hosts = merge(_rooms, _hosts, _host -> _host.getHostInfo().getExam() != null);

          // merge adds room members unless a passed host belongs to that room, then keeps only
          // hosts whose host info carries an exam. If none remain, "hosts" is omitted, and the
          // request still goes out with just the rooms or with no keys at all.
          if (!hosts.isEmpty())
          {
            request.putEncodedData("hosts", StringUtils.convert(hosts, HostConverter.CN));
          }
          if (_rooms != null && !_rooms.isEmpty())
          {
            request.putEncodedData("rooms", StringUtils.convert(_rooms, RoomConverter.CN));
          }
          execute(request);
        });
      }
    });
  }

  /**
   * Opens the exam dialog with hosts and rooms filled in. Unless it is canceled, the exam is
   * recorded, the chosen hosts are optionally logged off or rebooted, and EXAM_ON is sent with the
   * exam bean as its data object.
   */
  public static void examOn(final ActionEvent _ae, final List<Room> _rooms, final List<Host> _hosts)
  {
    SwingUtilities.invokeLater(() ->
    {
      final ExamDialog dialog = ExamDialog.createInstance(_ae);

      // Only hosts passing EXAM_FILTER are offered in advance. Rooms are passed without filtering.
      dialog.getAdapter().setBufferedValue("hosts", Filters.filterAsList(_hosts, EXAM_FILTER));
      dialog.getAdapter().setBufferedValue("rooms", _rooms);

      dialog.open();
      if (dialog.hasBeenCanceled())
      {
        return;
      }

      ConcurrentUtils.submit(() ->
      {
        // The exam is added to the default exam repository before the request is sent, so it is
        // stored whatever the server answers to EXAM_ON.
        RepositoryContext.getDefaultExams().add(dialog.getBean());

        // Vor Start weitere Massnahmen auf Arbeitsstationen anwenden?
        final List<Host> selection = merge(dialog.getBean().getRooms(), dialog.getBean().getHosts(), null);
        // The selection merges the rooms and hosts kept in the dialog, with no filter. LOGOFF and
        // REBOOT call the hard variants, which are not cancelable and have timeout 0; any other
        // Before value does nothing. Those variants submit their own tasks, so they run
        // independently of the EXAM_ON send below.
        if (Exam.Before.LOGOFF.equals(dialog.getBean().getBefore()))
        {
          hostHardLogoff(_ae, selection);
        }
        else if (Exam.Before.REBOOT.equals(dialog.getBean().getBefore()))
        {
          hostHardReboot(_ae, selection);
        }

        final Request request = new Request(Command.EXAM_ON);
        request.setDataObject(dialog.getBean());

        execute(request);
      });
    });
  }

  /**
   * Shared sender for most actions. It passes the request with a status logger whose only override
   * sets the level to EVENT_DISPATCH_THREAD, and returns true when WorkerValidator accepts the
   * reply.
   */
  static boolean execute(Request _request)
  {
    final ActionStatusLogger asl = new ActionStatusLogger()
    {
      @Override
      public Processor.ProcessorLevel getLevel()
      {
        return Processor.ProcessorLevel.EVENT_DISPATCH_THREAD;
      }
    };
    return new WorkerValidator().validate(CommunicationManager.getInstance().request(_request, asl));
  }

  /**
   * Maps each started Beam to the exit hook registered for it. getExitListeners creates it lazily.
   * Lookups rely on Beam's equals and hashCode.
   */
  private static Map<Beam, ExitListener> exitListeners;

  /**
   * The method is synchronized on the class, so concurrent first calls create only one map. Only
   * this lazy creation is synchronized; putExitListener and removeExitListener then work on the
   * returned map directly.
   */
  public synchronized static Map<Beam, ExitListener> getExitListeners()
  {
    if (Controller.exitListeners == null)
    {
      Controller.exitListeners = new HashMap<>();
    }
    return Controller.exitListeners;
  }

  /**
   * Asks through HostFormatDialog which restore steps to run, optionally wakes and hard-reboots
   * the hosts first, and then sends MYSHN_CMD with the chosen commands.
   */
  public static void hostFormat(final ActionEvent _ae, final List<Host> _hosts)
  {
    if (_hosts == null || _hosts.isEmpty())
    {
      return;
    }

    SwingUtilities.invokeLater(() ->
    {
      final HostFormatDialog dialog = HostFormatDialog.createInstance(_ae);
      dialog.open();
      if (dialog.hasBeenCanceled())
      {
        return;
      }

      ConcurrentUtils.submit(() ->
      {
        // When execute-immediately is set, wake and hard reboot are each queued as their own
        // background tasks. A null event is passed because those methods never read it.
        if (dialog.getBean().isExecuteImmediately())
        {
          hostWake(null, _hosts);
          hostHardReboot(null, _hosts);
        }

        final Request request = new Request(Command.MYSHN_CMD);
        request.putEncodedData("host", StringUtils.convert(_hosts, HostConverter.CN));

        final List<String> cmd = new ArrayList<>();
        // Command names are lower-cased before sending, for example "fullRestore" becomes
        // "fullrestore" and "purgeCache" becomes "purgecache". With neither flag set, an empty
        // list is still sent under "cmd".
        if (dialog.getBean().isFullRestore())
        {
          cmd.add("fullRestore".toLowerCase());
        }
        if (dialog.getBean().isPurgeCache())
        {
          cmd.add("purgeCache".toLowerCase());
        }
        request.putEncodedData("cmd", cmd);

        execute(request);
      });
    });
  }

  /**
   * Forced logoff with no dialog: cancelable is "false" and timeout is "0". The hosts are sent
   * unfiltered, so the local workstation and teacher or admin hosts are affected whenever they are
   * passed.
   */
  public static void hostHardLogoff(final ActionEvent _ae, final List<Host> _hosts)
  {
    if (_hosts == null || _hosts.isEmpty())
    {
      return;
    }

    ConcurrentUtils.submit(() ->
    {
      final Request request = new Request(Command.HOST_LOGOFF);
      request.putPlainData("host", StringUtils.convert(_hosts, HostConverter.CN));
      request.putPlainData("cancelable", Boolean.toString(false));
      request.putPlainData("timeout", Integer.toString(0));

      execute(request);
    });
  }

  /**
   * Same as hostHardLogoff but with HOST_REBOOT. examOn, hostFormat and hostMemtest call it with a
   * selection that has already been made.
   */
  public static void hostHardReboot(final ActionEvent _ae, final List<Host> _hosts)
  {
    if (_hosts == null || _hosts.isEmpty())
    {
      return;
    }

    ConcurrentUtils.submit(() ->
    {
      final Request request = new Request(Command.HOST_REBOOT);
      request.putPlainData("host", StringUtils.convert(_hosts, HostConverter.CN));
      request.putPlainData("cancelable", Boolean.toString(false));
      request.putPlainData("timeout", Integer.toString(0));

      execute(request);
    });
  }

  /**
   * Memtest counterpart of hostFormat. Only the "memtest" command can be chosen, and the command
   * list is sent even when it is empty.
   */
  public static void hostMemtest(final ActionEvent _ae, final List<Host> _hosts)
  {
    if (_hosts == null || _hosts.isEmpty())
    {
      return;
    }

    SwingUtilities.invokeLater(() ->
    {
      final HostMemtestDialog dialog = HostMemtestDialog.createInstance(_ae);
      dialog.open();
      if (dialog.hasBeenCanceled())
      {
        return;
      }

      ConcurrentUtils.submit(() ->
      {
        if (dialog.getBean().isExecuteImmediately())
        {
          hostWake(null, _hosts);
          hostHardReboot(null, _hosts);
        }

        final Request request = new Request(Command.MYSHN_CMD);
        request.putEncodedData("host", StringUtils.convert(_hosts, HostConverter.CN));

        final List<String> cmd = new ArrayList<>();
        if (dialog.getBean().isMemtest())
        {
          cmd.add("memtest".toLowerCase());
        }
        request.putEncodedData("cmd", cmd);

        execute(request);
      });
    });
  }

  /**
   * Clears the "malfunction" state of the given hosts by sending STATE_SET with type "host" and an
   * empty state value. There is no dialog and no host filtering.
   */
  public static void hostRemoveMalfunction(final ActionEvent _ae, final List<Host> _hosts)
  {
    if (_hosts == null || _hosts.isEmpty())
    {
      return;
    }

    ConcurrentUtils.submit(() ->
    {
      final Request request = new Request(Command.STATE_SET);
      request.putEncodedData("type", "host");
      request.putEncodedData("id", StringUtils.convert(_hosts, HostConverter.CN));
      request.putEncodedData("stateid", "malfunction");
      request.putEncodedData("state", "");

      execute(request);
    });
  }

  /**
   * Uses the plain host chooser dialog rather than the expiry variant and sends HOST_RESET for the
   * hosts left by cleanupHosts. No expiry is sent, although the model is an ExpiredHostChooser.
   */
  public static void hostReset(final ActionEvent _ae, final List<Host> _hosts)
  {
    SwingUtilities.invokeLater(() ->
    {
      final ExpiredHostChooser chooser = new ExpiredHostChooser(_hosts);
      // This workstation is included by default here, unlike the power actions below.
      chooser.setDefaultIncludeThisHost(Switch.ON);

      final AbstractHostChooserDialog dialog = new AbstractHostChooserDialog((Frame) UiUtils.findWindow(_ae), chooser)
      {
        private static final long serialVersionUID = 1L;

        @Override
        protected JComponent buildHeader()
        {
          return new ExtHeaderPanel(I18N.getLocalizedString("hostReset.tooltip"),
              I18N.getLocalizedString("hostReset.helptext"), IconUtils.getPNG("run{64}"));
        }
      };
      dialog.open();

      if (dialog.hasBeenCanceled())
      {
        return;
      }

      ConcurrentUtils.submit(() ->
      {
        final List<Host> hosts = cleanupHosts(_hosts, dialog.getModel());
        if (hosts.isEmpty())
        {
          return;
        }

        final Request request = new Request(Command.HOST_RESET);
        request.putPlainData("host", StringUtils.convert(hosts, HostConverter.CN));

        execute(request);
      });
    });
  }

  /**
   * Builds the distinct union of the given hosts and the members of the given rooms, then applies
   * the optional filter. The result follows HashSet order, not the input order.
   */
  static List<Host> merge(final List<Room> _rooms, final List<Host> _hosts, final Filter<Host> _filter)
  {
    final Set<Host> mergedHosts = new HashSet<>();

    // Hosts zusammenfassen.
    if (_hosts != null)
    {
      mergedHosts.addAll(_hosts);
    }

    // Hosts der Raeume zusammenfassen, es sei denn, einer der uebergebenen
    // Hosts gehoert zum Raum. Dann werden die Raum-Arbeitsplaetze nicht
    // beruecksichtigt.
    if (_rooms != null)
    {
      for (final Room room : _rooms)
      {
        // A room is skipped when any passed host belongs to it, so an explicit host choice narrows
        // that room to those hosts. Example: room R has members A, B, C; hosts [A] give {A}, while
        // hosts [D] from elsewhere give {D, A, B, C}.
        if  (_hosts != null)
        {
          boolean contains = false;
          for (final Host host : _hosts)
          {
            if ((contains = room.containsMember(host)))
            {
              break;
            }
          }

          if (contains)
          {
            continue;
          }
        }

        final List<Host> member = room.getMember();
        // A room with a null member list adds nothing to the union.
        if (member != null)
        {
          mergedHosts.addAll(member);
        }
      }
    }

    // Filtern.
    return _filter == null ? Collections.list(Collections.enumeration(mergedHosts))
        : Filters.filterAsList(mergedHosts, _filter);
  }

  /**
   * Opens the power chooser dialog, where the user sets cancelable and timeout. These are sent
   * with HOST_SHUTDOWN for the hosts left by cleanupHosts.
   */
  public static void hostShutdown(final ActionEvent _ae, final List<Host> _hosts)
  {
    SwingUtilities.invokeLater(() ->
    {
      final PowerHostChooser chooser = new PowerHostChooser(_hosts);
      // The local workstation is excluded by default, so it is shut down only when the user
      // switches it on in the dialog.
      chooser.setDefaultIncludeThisHost(Switch.OFF);

      final AbstractHostChooserDialog dialog = new AbstractPowerHostChooserDialog((Frame) UiUtils.findWindow(_ae), chooser)
      {
        private static final long serialVersionUID = 1L;

        @Override
        protected JComponent buildHeader()
        {
          return new ExtHeaderPanel(I18N.getLocalizedString("hostShutdown.tooltip"),
              I18N.getLocalizedString("hostShutdown.helptext"), IconUtils.getPNG("shutdown_toolbar{64}"));
        }
      };
      dialog.open();

      if (dialog.hasBeenCanceled())
      {
        return;
      }

      ConcurrentUtils.submit(() ->
      {
        final List<Host> hosts = cleanupHosts(_hosts, dialog.getModel());
        if (hosts.isEmpty())
        {
          return;
        }

        final Request request = new Request(Command.HOST_SHUTDOWN);
        request.putPlainData("host", StringUtils.convert(hosts, HostConverter.CN));
        // The casts are valid because the model was created as a PowerHostChooser. Both values are
        // sent as strings, for example "true" and "30".
        request.putPlainData("cancelable", Boolean.toString(((PowerHostChooser) dialog.getModel()).isCancelable()));
        request.putPlainData("timeout", Integer.toString(((PowerHostChooser) dialog.getModel()).getTimeout()));

        execute(request);
      });
    });
  }

  /**
   * Soft logoff, built like hostShutdown but sending HOST_LOGOFF with the user's cancelable and
   * timeout, unlike hostHardLogoff's fixed "false" and "0".
   */
  public static void hostSoftLogoff(final ActionEvent _ae, final List<Host> _hosts)
  {
    SwingUtilities.invokeLater(() ->
    {
      final PowerHostChooser chooser = new PowerHostChooser(_hosts);
      chooser.setDefaultIncludeThisHost(Switch.OFF);

      final AbstractHostChooserDialog dialog = new AbstractPowerHostChooserDialog(
          (Frame) UiUtils.findWindow(_ae), chooser) {
        private static final long serialVersionUID = 1L;

        @Override
        protected JComponent buildHeader()
        {
          return new ExtHeaderPanel(I18N.getLocalizedString("hostLogoff.tooltip"),
              I18N.getLocalizedString("hostLogoff.helptext"), IconUtils.getPNG("logoff_toolbar{64}"));
        }
      };
      dialog.open();

      if (dialog.hasBeenCanceled())
      {
        return;
      }

      ConcurrentUtils.submit(() ->
      {
        final List<Host> hosts = cleanupHosts(_hosts, dialog.getModel());
        if (hosts.isEmpty())
        {
          return;
        }

        final Request request = new Request(Command.HOST_LOGOFF);
        request.putPlainData("host", StringUtils.convert(hosts, HostConverter.CN));
        request.putPlainData("cancelable", Boolean.toString(((PowerHostChooser) dialog.getModel()).isCancelable()));
        request.putPlainData("timeout", Integer.toString(((PowerHostChooser) dialog.getModel()).getTimeout()));

        execute(request);
      });
    });
  }

  /**
   * Soft reboot, built like hostShutdown but sending HOST_REBOOT with the cancelable and timeout
   * chosen in the dialog.
   */
  public static void hostSoftReboot(final ActionEvent _ae, final List<Host> _hosts)
  {
    SwingUtilities.invokeLater(() ->
    {
      final PowerHostChooser chooser = new PowerHostChooser(_hosts);
      chooser.setDefaultIncludeThisHost(Switch.OFF);

      final AbstractHostChooserDialog dialog = new AbstractPowerHostChooserDialog((Frame) UiUtils.findWindow(_ae), chooser)
      {
        private static final long serialVersionUID = 1L;

        @Override
        protected JComponent buildHeader()
        {
          return new ExtHeaderPanel(I18N.getLocalizedString("hostReboot.tooltip"),
              I18N.getLocalizedString("hostReboot.helptext"), IconUtils.getPNG("reboot_toolbar{64}"));
        }
      };
      dialog.open();

      if (dialog.hasBeenCanceled())
      {
        return;
      }

      ConcurrentUtils.submit(() ->
      {
        final List<Host> hosts = cleanupHosts(_hosts, dialog.getModel());
        if (hosts.isEmpty())
        {
          return;
        }

        final Request request = new Request(Command.HOST_REBOOT);
        request.putPlainData("host", StringUtils.convert(hosts, HostConverter.CN));
        request.putPlainData("cancelable", Boolean.toString(((PowerHostChooser) dialog.getModel()).isCancelable()));
        request.putPlainData("timeout", Integer.toString(((PowerHostChooser) dialog.getModel()).getTimeout()));

        execute(request);
      });
    });
  }

  /**
   * Sends HOST_WAKE for the given hosts in a background task. There is no dialog and no filtering,
   * so hostFormat and hostMemtest can call it with a null event.
   */
  public static void hostWake(final ActionEvent _ae, final List<Host> _hosts)
  {
    if (_hosts == null || _hosts.isEmpty())
    {
      return;
    }

    ConcurrentUtils.submit(() ->
    {
      final Request request = new Request(Command.HOST_WAKE);
      request.putPlainData("host", StringUtils.convert(_hosts, HostConverter.CN));

      execute(request);
    });
  }

  /**
   * Stores the hook in the shared map under the Beam and registers it with the jgoodies
   * application, so applicationExiting runs when the program closes.
   */
  public static void putExitListener(final Beam _beam, final ExitListener _exitListener)
  {
    Controller.getExitListeners().put(_beam, _exitListener);
    ApplicationContext.getInstance().getApplication().addExitListener(_exitListener);
  }

  /**
   * Looks up the hook by Beam and unregisters it from the application. When none was stored,
   * nothing happens, so repeated stops for the same beam do no harm.
   */
  public static void removeExitListener(final Beam _beam)
  {
    final ExitListener exitListener = Controller.getExitListeners().remove(_beam);
    if (exitListener != null)
    {
      ApplicationContext.getInstance().getApplication().removeExitListener(exitListener);
    }
  }

  /**
   * The private constructor, together with the abstract modifier, keeps the class from being
   * instantiated, since every member here is static.
   */
  private Controller()
  {
    super();
  }
}
