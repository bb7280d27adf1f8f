/*
 * Shows one checkbox for the user's server profile flag inside a persistent bean dialog, with a
 * header and an OK/Cancel bar. createInstance finds the window behind the triggering event and
 * picks the matching private constructor. doInitialize creates the checkbox, doBind ties it to the
 * buffered "serverProfile" property, and buildContent places it, so the checkbox must exist before
 * binding and layout use it. Whether the box can be changed is read from the session once, when
 * the box is created.
 */
package de.norrotor.ldc.ui.manage.user.user;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uifextras.panel.HeaderPanel;

import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.converter.OptionToBooleanConverter;
import de.norrotor.ldc.ui.shared.dialog.AbstractPersistentBeanDialog;
import de.norrotor.ldc.utils.UiUtils;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.EventObject;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * Creates instances of {@link ServerProfileDialog} in a GUI context. Hosts the initialization and the binding.
 *
 */
public class ServerProfileDialog extends AbstractPersistentBeanDialog<User> {
   private static final long serialVersionUID = -7671512798035426458L;
   /**
    * Created in doInitialize and null until then, so buildContent and doBind depend on that having
    * run first.
    */
   private JCheckBox checkServerProfile;

   public static ServerProfileDialog createInstance(EventObject _eo, User _user) {
      ServerProfileDialog instance = null;
      Window owner = UiUtils.findWindow(_eo);

      // Dialog and Frame owners go to their own constructors; any other result, including null
      // when no window is found, falls to the ownerless branch.
      if (owner instanceof Dialog) {
         instance = new ServerProfileDialog((Dialog) owner, _user);
      } else if (owner instanceof Frame) {
         instance = new ServerProfileDialog((Frame) owner, _user);
      } else {
         // The cast selects the Frame constructor, which a bare null could not do because both
         // constructors would match.
         instance = new ServerProfileDialog((Frame) null, _user);
      }

      return instance;
   }

   private ServerProfileDialog(Dialog _owner, User _user) {
      super(_owner, _user);
   }

   private ServerProfileDialog(Frame _owner, User _user) {
      super(_owner, _user);
   }

   @Override
   protected JComponent buildContent() {
      String columns = "f:p:g"; // One column: components
      String rows = "p:g, $pg, p"; // Three rows: component, paragraph gap, button bar
      FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
      PanelBuilder builder = new PanelBuilder(layout);
      CellConstraints cc = new CellConstraints();

      // The checkbox is centred horizontally; its vertical placement follows the row's default
      // alignment.
      builder.add(checkServerProfile, cc.rc(1, 1, CellConstraints.CENTER, CellConstraints.DEFAULT));
      builder.add(buildButtonBarWithOKCancel(), cc.rc(3, 1));

      return builder.getPanel();
   }

   @Override
   protected JComponent buildHeader() {
      return new HeaderPanel(I18N.getLocalizedString("view.user.serverProfile.title"),
         null,
         IconUtils.getPNG("serverprofile{64}"));
   }

   @Override
   protected void doBind() {
      // The converter presents the property as the Boolean value that a bound JCheckBox needs.
      Bindings.bind(checkServerProfile, new OptionToBooleanConverter(getAdapter().getBufferedModel("serverProfile")));
   }

   @Override
   protected void doInitialize() {
      checkServerProfile = new JCheckBox(I18N.getLocalizedString("user.serverProfile"));
      // Disabled rather than hidden when the session disallows server profiles, so the current
      // value stays visible but cannot be toggled.
      checkServerProfile.setEnabled(Session.getInstance().isServerProfilesAllowed());
   }

   @Override
   protected void resizeHook(JComponent _component) {
      UiUtils.SIXTEEN2NINE.resize(_component);
   }
}
