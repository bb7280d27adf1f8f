/*
 * Builds the application toolbar from flat lists of string tokens supplied by ActionQueue objects,
 * turning each token into a button, popup button, gap, glue or group caption. buildPanel must run
 * first: it creates the builder, registers for privilege changes and shows a placeholder. After
 * that, rebuild clears the toolbar and replays the fixed primary queue, then the queue last passed
 * to setCurrent or update. Buttons collect in centerPanel until a "separator" or "end" token
 * closes the group, which is then wrapped with the most recent caption and added to the toolbar. A
 * privilege change schedules the same rebuild on the Swing event thread.
 */
package de.norrotor.ldc.ui.main;

import com.jgoodies.looks.BorderStyle;
import com.jgoodies.looks.HeaderStyle;
import com.jgoodies.uif.AbstractView;
import com.jgoodies.uif.application.Application;
import com.jgoodies.uif.builder.ToolBarBuilder;

import de.norrotor.ldc.domain.JavaBean;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.security.Auth;
import de.norrotor.ldc.security.Privilege;
import de.norrotor.ldc.ui.Actions;
import de.norrotor.ldc.ui.InverseStateAction;
import de.norrotor.ldc.ui.StateAction;
import de.norrotor.ldc.ui.ToggleAction;
import de.norrotor.ldc.ui.home.HomeScreen;
import de.norrotor.ldc.ui.shared.ExtCommandButton;
import de.norrotor.ldc.ui.shared.ExtCommandMenuButton;
import de.norrotor.ldc.ui.shared.adapter.ActionQueue;
import de.norrotor.ldc.ui.themes.Colors;
import de.norrotor.utils.CollectionUtils;

import java.awt.Color;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.jvnet.flamingo.common.CommandButtonDisplayState;
import org.jvnet.flamingo.common.JCommandButton;
import org.jvnet.flamingo.common.popup.JCommandPopupMenu;
import org.jvnet.flamingo.common.popup.JPopupPanel;
import org.jvnet.flamingo.common.popup.PopupPanelCallback;

/**
 * The toolbar is built dynamically from the actions in the actions queues.
 *
 */
public class ToolBarView extends AbstractView implements Observer, PropertyChangeListener {
  /**
   * Horizontal padding in pixels on both sides of each button group and of its caption.
   */
  static final int BORDER = 15;

  /**
   * When true, rebuild shows the home screen header panel in place of any action buttons.
   */
  public static boolean isFromHomescreen = false;

  /**
   * Set to true by each rebuild that processes the primary queue; not read within this class.
   */
  public static boolean isFromToolBar = false;

  /**
   * Localized group captions; a queue token equal to one of them becomes the caption of the
   * current group instead of a button. Refilled by every call to initialize.
   */
  public static ArrayList<String> list;

  /**
   * Processed first on every rebuild. Each caption comes before the separator or end token that
   * closes its group, so "goHomescreen" forms a group captioned with the start label, and the two
   * file actions form one captioned with the file label.
   */
  private static final ActionQueue PRIMARY_ACTION_QUEUE = new ActionQueue() {

    @Override
    public Action getAction(final String _actionName) {
      return Application.getAction(Actions.getInstance(), _actionName);
    }

    @Override
    public List<String> getActionQueue() {
      return Arrays.asList(
          "goHomescreen",
          I18N.getLocalizedString("toolbar.label.start"),
          "separator",
          "openFileBrowser",
          "openCollectFilesDialog",
          I18N.getLocalizedString("toolbar.label.file"),
          "end"
      );
    }

    @Override
    public JavaBean getReferenceBean() {
      return null;
    }

  };

  /**
   * Returns a null token list, so processActionQueue returns at once for this queue without adding
   * anything.
   */
  private static final ActionQueue SECONDARY_ACTION_QUEUE = new ActionQueue() {

    @Override
    public Action getAction(final String _actionName) {
      return Application.getAction(Actions.getInstance(), _actionName);
    }

    @Override
    public List<String> getActionQueue() {
      return null;
    }

    @Override
    public JavaBean getReferenceBean() {
      return null;
    }

  };

  /**
   * Lists three action names with no separator or end token, so processing this queue alone would
   * leave its buttons in centerPanel without wrapping them into a group.
   */
  private static final ActionQueue TERTIARY_ACTION_QUEUE = new ActionQueue() {

    @Override
    public Action getAction(final String _actionName) {
      return Application.getAction(Actions.getInstance(), _actionName);
    }

    @Override
    public List<String> getActionQueue() {
      return Arrays.asList(
          "favDrupal",
          "favMoodle",
          "favZarafa"
      );
    }

    @Override
    public JavaBean getReferenceBean() {
      return null;
    }

  };

  /**
   * Holds the buttons of the group currently being collected; it is emptied each time a separator
   * or end token wraps them.
   */
  JPanel centerPanel;

  /**
   * Staging container: each closed group's button row and caption are added here and then moved
   * into a new vertical wrapper panel.
   */
  JPanel surroundPanel;

  JPanel primaryPanel;

  JPanel labelPanel;

  JLabel text;

  /**
   * Background shared by the button row, caption and wrapper panels of every group.
   */
  Color backgroundColor = Colors.getGreyLight();

  private ToolBarBuilder builder;

  /**
   * Context-specific queue from setCurrent or update; null means only the primary queue is shown.
   */
  private ActionQueue current;

  /**
   * Last caption seen. It persists across groups and queues, so a group closed without a new
   * caption reuses the previous one; before any caption it is null.
   */
  private String currentLabel;

  /**
   * Keeps glue to at most one per rebuild; rebuild resets it before processing the primary queue.
   */
  private boolean containsGlue = false;

  /**
   * A disabled, non-focusable button that holds a slot in the toolbar while no actions are shown:
   * right after buildPanel, and when the user lacks the run privilege.
   */
  private void addEmptyButton() {
    final JButton placeHolder = new JButton(IconUtils.getPNG("empty{32}"));
    placeHolder.setEnabled(false);
    placeHolder.setFocusable(false);
    placeHolder.setRolloverEnabled(false);
    this.builder.add(placeHolder);
  }

  private void bind() {
    // Only changes of the "privs" property reach propertyChange and trigger a rebuild.
    Auth.getInstance().addPropertyChangeListener("privs", this);
  }

  @Override
  protected JComponent buildPanel() {
    // initialize must come before addEmptyButton, because it creates the builder that
    // addEmptyButton and the returned toolbar rely on.
    initialize();
    bind();

    addEmptyButton();

    return this.builder.getToolBar();
  }

  /**
   * Creates the toolbar builder and the panels used for grouping the buttons,
   * and collects the localized labels that name the button groups.
   */
  private void initialize() {
    // The builder must exist before rebuild, setCurrent or update run; otherwise rebuild
    // dereferences a null builder.
    builder = new ToolBarBuilder();
    builder.setBorderStyle(BorderStyle.SEPARATOR);
    builder.setHeaderStyle(HeaderStyle.BOTH);

    centerPanel = new JPanel();
    surroundPanel = new JPanel();
    // Replaced on every call, so the captions follow the locale active when the panel is built.
    list = new ArrayList<String>();

    String [] stringList = {
        I18N.getLocalizedString("toolbar.label.access"),
        I18N.getLocalizedString("toolbar.label.configuration"),
        I18N.getLocalizedString("toolbar.label.contingent"),
        I18N.getLocalizedString("toolbar.label.edit"),
        I18N.getLocalizedString("toolbar.label.export"),
        I18N.getLocalizedString("toolbar.label.file"),
        I18N.getLocalizedString("toolbar.label.mode"),
        I18N.getLocalizedString("toolbar.label.power"),
        I18N.getLocalizedString("toolbar.label.reset"),
        I18N.getLocalizedString("toolbar.label.role"),
        I18N.getLocalizedString("toolbar.label.shn"),
        I18N.getLocalizedString("toolbar.label.start"),
        I18N.getLocalizedString("toolbar.label.usercard"),
        I18N.getLocalizedString("toolbar.label.zarafa") };
    for (String s : stringList) {
      list.add(s);
    }
  }

  private void processActionQueue(final ActionQueue _queue) {
    if (_queue == null) {
      return;
    }

    if (_queue.getActionQueue() == null) {
      return;
    }

    // Tokens are read in sequence, and compound tokens consume the tokens that follow them from
    // the same iterator. A queue that ends too early makes it.next() throw NoSuchElementException.
    final Iterator<String> it = _queue.getActionQueue().iterator();
    // Set by "ignore_next_in_toolbar". The next gap, glue, separator, end or button token is then
    // skipped and the flag clears; compound buttons still consume their tokens. A caption token
    // leaves the flag set.
    boolean ignore = false;
    // iterate over string array of the referenced action queue
    while (it.hasNext()) {
      String value = it.next();
      if ("gap".equals(value)) {
        if (ignore) {
          ignore = false;
        } else {
          builder.addGap();
        }
        continue;
      }
      if ("glue".equals(value)) {
        // A glue arriving after one was already added clears the ignore flag, just as an ignored
        // glue would.
        if (ignore || containsGlue) {
          ignore = false;
        } else {
          builder.addGlue();
          containsGlue = true;
        }
        continue;
      }
      // Popup-only marker; as a top-level token it has no effect on the toolbar.
      if ("ignore_next_in_popup".equals(value)) {
        continue;
      }
      if ("ignore_next_in_toolbar".equals(value)) {
        ignore = true;
        continue;
      }

      // a group label names the buttons collected up to the next separator
      if (list.contains(value)) {
        currentLabel = value;
        continue;
      }

      // Closes a group: the buttons gathered in centerPanel go into a horizontal row, placed above
      // the caption panel, and both are stacked in a wrapper with a one-pixel blue right border.
      // An ignored separator leaves the buttons in centerPanel, so they join the next group.
      if ("separator".equals(value) || "end".equals(value)) {
        if (ignore) {
          ignore = false;
          continue;
        }

        final JPanel content = new JPanel();
        content.setLayout(new BoxLayout(content, BoxLayout.X_AXIS));

        content.setBackground(this.backgroundColor);
        content.setBorder(new EmptyBorder(0, BORDER, 0, BORDER));

        // This local array shadows the static caption list inside this block. Removing each
        // component from centerPanel leaves it empty for the next group.
        final Component[] list = centerPanel.getComponents();
        for (final Component c : list) {
          content.add(c);
          centerPanel.remove(c);
        }


        final String s = currentLabel;
        final JLabel labelText = new JLabel(s);

        final JPanel label = new JPanel();
        label.setLayout(new BoxLayout(label, BoxLayout.LINE_AXIS));
        label.setBorder(new EmptyBorder(0, BORDER, 0, BORDER));
        label.setBackground(this.backgroundColor);
        label.add(labelText);

        // The row is added before the caption, so the caption appears beneath the buttons.
        surroundPanel.add(content);
        surroundPanel.add(label);

        final JPanel surround = new JPanel();
        surround.setLayout(new BoxLayout(surround, BoxLayout.Y_AXIS));
        surround.setBackground(this.backgroundColor);
        surround.setBorder(BorderFactory.createMatteBorder(0,0,0,1, Colors.getBlue()));
        Component[] listS = surroundPanel.getComponents();
        for (final Component c : listS) {
          surround.add(c);
          surroundPanel.remove(c);
        }

        this.builder.add(surround);
      } else if ("actionAndPopupBegin".equals(value) || "popupAndPopupBegin".equals(value)) {

        // The token after the begin marker names the main action. The begin marker chooses the
        // button kind: action-and-popup gives a split button with a main action, popup-and-popup a
        // popup-only button.
        final String previous = value;
        final Action maction = _queue.getAction(it.next());

        JCommandButton button = null;
        button = ExtCommandButton.createButton(
            maction,
            "actionAndPopupBegin".equals(previous) ? JCommandButton.CommandButtonKind.ACTION_AND_POPUP_MAIN_ACTION
                : JCommandButton.CommandButtonKind.POPUP_ONLY);

        button.setDisplayState(CommandButtonDisplayState.FIT_TO_ICON);
        final List<String> popupQueue = new ArrayList<String>();

        // Every token up to the matching end marker becomes a popup entry. If no end marker
        // follows, the rest of the queue is taken into the popup.
        while (it.hasNext()) {
          value = it.next();
          if ("actionAndPopupEnd".equals(value) || "popupAndPopupEnd".equals(value)) {
            break;
          } else {
            popupQueue.add(value);
          }
        }

        // The menu is built lazily on the first opening and then cached, so popupQueue is resolved
        // to actions only once per button. A "separator" entry becomes a menu separator.
        button.setPopupCallback(new PopupPanelCallback() {
          private JCommandPopupMenu popupMenu;

          @Override
          public JPopupPanel getPopupPanel(final JCommandButton _commandButton) {
            if (this.popupMenu == null) {
              this.popupMenu = new JCommandPopupMenu();
              for (final String name : popupQueue) {
                if ("separator".equals(name)) {
                  this.popupMenu.addMenuSeparator();
                  continue;
                }
                this.popupMenu.addMenuButton(ExtCommandMenuButton.createButton(_queue.getAction(name)));
              }
            }
            return this.popupMenu;
          }
        });

        // The button and its popup are fully built and their tokens consumed even when ignored,
        // which keeps the iterator aligned with the queue.
        if (ignore) {
          ignore = false;
          continue;
        }

        centerPanel.add(button);

      } else if ("inverseStateBegin".equals(value)) {

        // Java evaluates arguments left to right. With tokens p, a, b, z after the marker, p is
        // passed as given, a and b are resolved to actions, and the it.next() call below discards
        // z.
        final Action action = new InverseStateAction(
            _queue.getReferenceBean(),
            it.next(),
            _queue.getAction(it.next()),
            _queue.getAction(it.next()));

        final JCommandButton button = ExtCommandButton.createButton(action,
            JCommandButton.CommandButtonKind.ACTION_ONLY);
        it.next();
        if (ignore) {
          ignore = false;
          continue;
        }
        centerPanel.add(button);

      } else if ("stateBegin".equals(value)) {

        // Same four-token layout as the inverse state case, wrapped in a StateAction instead.
        final Action action = new StateAction(_queue.getReferenceBean(), it.next(), _queue.getAction(it.next()), _queue
            .getAction(it.next()));
        final JCommandButton button = ExtCommandButton.createButton(action,
            JCommandButton.CommandButtonKind.ACTION_ONLY);
        it.next();
        if (ignore) {
          ignore = false;
          continue;
        }
        centerPanel.add(button);

      } else if ("toggleBegin".equals(value)) {

        // Consumes three tokens: two action names, then a closing token that is discarded.
        final Action action = new ToggleAction(_queue.getAction(it.next()), _queue.getAction(it.next()));
        final JCommandButton button = ExtCommandButton.createButton(action,
            JCommandButton.CommandButtonKind.ACTION_ONLY);
        it.next();
        if (ignore) {
          ignore = false;
          continue;
        }
        centerPanel.add(button);

      } else {

        // Any other token is taken as an action name and resolved through the queue.
        final Action action = _queue.getAction(value);
        final JCommandButton button = ExtCommandButton.createButton(action,
            JCommandButton.CommandButtonKind.ACTION_ONLY);

        if (ignore) {
          ignore = false;
          continue;
        }
        centerPanel.add(button);

      }
    }
  }

  /**
   * Rebuilds the toolbar when the privileges of the authentication change.
   *
   */
  @Override
  public void propertyChange(final PropertyChangeEvent _evt) {
    // Deferred so that rebuild, which changes Swing components, runs on the event thread whichever
    // thread fired the change.
    SwingUtilities.invokeLater(() -> {
      rebuild();
    });
  }

  /**
   * Rebuilds the toolbar according to the current action queue's contents.
   *
   */
  synchronized void rebuild() {
    // Clears everything, including the placeholder from buildPanel, before repopulating.
    builder.getToolBar().removeAll();

    if (isFromHomescreen) {
      builder.add(HomeScreen.getHeaderPanel());
    } else {

      // Without the run privilege, only the placeholder is shown.
      if (!de.norrotor.ldc.security.SecurityManager.getInstance().isAuthorized(Privilege.PRIV_LDC_RUN)) {
        addEmptyButton();
        return;
      }

      // Reset so the primary queue and the current queue together add at most one glue.
      this.containsGlue = false;

      processActionQueue(PRIMARY_ACTION_QUEUE);

      isFromToolBar = true;

      // A null or empty token list from the current queue would add nothing, so that queue is
      // skipped.
      if (this.current != null && !CollectionUtils.isEmptyCollection(this.current.getActionQueue())) {
        processActionQueue(this.current);
      }
    }

    // Makes Swing lay out and redraw the replaced children.
    builder.getToolBar().revalidate();
    builder.getToolBar().repaint();
  }

  /**
   * Set a new set of actions to display on the toolbar.
   *
   * @param _current The new set of actions.
   */
  public void setCurrent(final ActionQueue _current) {
    // Here rebuild runs immediately on the calling thread, unlike the privilege path, which defers
    // it to the event thread.
    this.current = _current;
    rebuild();
  }

  @Override
  public void update(final Observable _o, final Object _arg) {
    // The argument must be an ActionQueue or null, otherwise the cast throws ClassCastException;
    // null leaves only the primary queue on the toolbar.
    setCurrent((ActionQueue) _arg);
  }

}
