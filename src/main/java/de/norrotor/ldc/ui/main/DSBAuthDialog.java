/*
 * Asks for an authentication mode, a user and a password, and hands the choice to the DSB
 * singleton on apply. Each DsbInfo becomes a radio button in one group, with the info id as its
 * action command. Selecting a button refills the user combo from that info's users and group
 * members, or dissolves the user row when the info has none, and clears the password in both
 * cases. doApply reads back the selected id, the password and the chosen user. The form rows are
 * generated from the number of infos, so buildContent must place components at the row indices it
 * counts.
 */
package de.norrotor.ldc.ui.main;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.LayoutMap;
import com.jgoodies.uif.AbstractDialog;
import com.jgoodies.uif.util.Resizer;

import de.norrotor.ldc.domain.DsbInfo;
import de.norrotor.ldc.domain.Group;
import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.comparator.UserComparator;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.security.DSB;
import de.norrotor.ldc.ui.shared.DissolvableUI;
import de.norrotor.ldc.ui.shared.provider.UserProvider;
import de.norrotor.ldc.ui.shared.view.ExtHeaderPanel;
import de.norrotor.utils.CollectionUtils;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;

import org.jdesktop.jxlayer.JXLayer;
import org.jdesktop.swingx.renderer.DefaultListRenderer;

public class DSBAuthDialog extends AbstractDialog
{
    /**
     * Authentication modes in display order, one radio button each; buildContent iterates the list
     * twice and relies on the same order both times.
     */
    private final List<DsbInfo> infos;
    private ButtonGroup buttonGroup;
    /**
     * Combo wrapped in a layer driven by disuic, so the user row can be dissolved while keeping
     * its place in the layout.
     */
    private JXLayer<JComboBox> comboUser;
    private DissolvableUI<JComboBox> disuic;
    private DissolvableUI<JLabel> disuil;
    private JXLayer<JLabel> labelUser;
    private JPasswordField textPassword;
    
    /**
     * Creates the dialog for the given DSB infos.
     */
    public DSBAuthDialog(final List<DsbInfo> _infos)
    {
        super(RootFrame.getInstance());
        this.infos = _infos;
    }
    
    @Override
    protected JComponent buildContent()
    {
        // build the columns string
        final String columns = "p, $lcg, 100dlu:g, $ug, p, $lcg, 100dlu:g";
        
        // build the rows string
        final StringBuilder rows = new StringBuilder();
        // Example with two infos: rows become "f:m:g, p, $lg, p, $lg, p, $pg, p, $lg, p, f:m:g,
        // $pg, p". That puts the mode separator at row 2, the radio buttons at 4 and 6, the login
        // separator at 8, user and password at 10 and the button bar at 13.
        rows.append("f:m:g, p, $lg, ");
        for (final Iterator<DsbInfo> it = this.infos.iterator(); it.hasNext();)
        {
            it.next();
            rows.append("p, ");
            // No line gap after the last mode, so the paragraph gap before the login separator
            // follows it directly.
            if (it.hasNext())
                rows.append("$lg, ");
        }
        rows.append("$pg, p, $lg, p, f:m:g, $pg, p");
        
        // create the layout
        final FormLayout layout =
            new FormLayout(columns, rows.toString(), LayoutMap.getRoot());
        // Label columns 1 and 5 share one width and field columns 3 and 7 another, so both
        // label/field pairs line up evenly.
        layout.setColumnGroups(new int[][] {
            { 1, 5 },
            { 3, 7 } });
            
        // create the builder
        final PanelBuilder builder = new PanelBuilder(layout);
        final CellConstraints cc = new CellConstraints();
        
        int row = 0;
        
        // Each step of 2 skips a gap row; this counter must stay in step with the rows string
        // built above.
        row += 2;
        builder.addSeparator(I18N.getLocalizedString("dsb.auth_modes"), cc.rcw(
                row, 1, 7));
                
        for (final Iterator<DsbInfo> it = this.infos.iterator(); it.hasNext();)
        {
            row += 2;
            final DsbInfo info = it.next();
            final JRadioButton button = new JRadioButton(info.getText());
            button.addItemListener(new ItemListener()
                    {
                        @Override
                        public void itemStateChanged(ItemEvent _ie)
                        {
                            // Only the newly selected button acts; the DESELECTED event of the
                            // previous one is ignored.
                            if (ItemEvent.SELECTED == _ie.getStateChange())
                            {
                                // A mode with neither users nor groups needs no user choice, so
                                // label and combo are dissolved and the combo emptied.
                                if (CollectionUtils.isEmptyCollection(info
                                        .getGroups())
                                    && CollectionUtils.isEmptyCollection(info
                                            .getUsers()))
                                {
                                    DSBAuthDialog.this.getDisuic()
                                            .setDissolved(true);
                                    DSBAuthDialog.this.getDisuil()
                                            .setDissolved(true);
                                    DSBAuthDialog.this
                                            .getComboUser().getView()
                                            .removeAllItems();
                                } else
                                {
                                    DSBAuthDialog.this.getDisuic()
                                            .setDissolved(false);
                                    DSBAuthDialog.this.getDisuil()
                                            .setDissolved(false);
                                    // Users come from the direct list and from every group's
                                    // members, merged into a set sorted by display name, so a user
                                    // found in several sources appears once as judged by the
                                    // comparator.
                                    final Set<User> users = new TreeSet<User>(
                                            UserComparator.DISPLAYNAME);
                                    if (!CollectionUtils
                                            .isEmptyCollection(info.getUsers()))
                                        users.addAll(info.getUsers());
                                    if (!CollectionUtils
                                            .isEmptyCollection(info.getGroups()))
                                        for (final Group group : info
                                                .getGroups())
                                            users.addAll(group.getMember());
                                    // The logged-in session user is never offered in the combo.
                                    users.remove(Session.getInstance()
                                            .getThisUser());
                                    DSBAuthDialog.this
                                            .getComboUser().getView()
                                            .removeAllItems();
                                    // The combo is cleared before refilling so entries from a
                                    // previously selected mode do not remain.
                                    for (final User user : users)
                                        DSBAuthDialog.this
                                                .getComboUser().getView()
                                                .addItem(user);
                                }
                                // Switching modes always discards a typed password.
                                DSBAuthDialog.this.getTextPassword()
                                        .setText(null);
                            }
                        }
                    });
            // doApply reads this id back from the group's selected model.
            button.getModel().setActionCommand(info.getId());
            builder.add(button, cc.rcw(row, 1, 7));
            this.getButtonGroup().add(button);
            // The item listener is attached before this, so selecting the first button here also
            // fills the user combo for the first mode when the form is built.
            if (this.getButtonGroup().getSelection() == null)
                this.getButtonGroup().setSelected(button.getModel(), true);
        }
        row += 2;
        builder.addSeparator(I18N.getLocalizedString("dsb.login_data"), cc
                .rcw(row, 1, 7));
        row += 2;
        builder.add(this.getLabelUser(), cc.rc(row, 1));
        builder.add(this.getComboUser(), cc.rc(row, 3));
        
        builder.addLabel( I18N.getLocalizedString("auth.password").concat(":"), cc.rc(row, 5));
        builder.add(this.getTextPassword(), cc.rc(row, 7));
        // Steps over the growing row and the paragraph gap to reach the last form row.
        row += 3;
        builder.add(this.buildButtonBarWithOKCancel(), cc.rcw(row, 1, 7));
        return builder.getPanel();
    }
    
    @Override
    protected JComponent buildHeader()
    {
        return new ExtHeaderPanel(I18N.getLocalizedString("auth"),
                I18N.getLocalizedString("dsb"), IconUtils.getPNG("law{64}"));
    }
    
    @Override
    public void doApply()
    {
        super.doApply();
        // Needs a selected mode; buildContent selects the first button it adds.
        DSB.getInstance().setId(
                this.getButtonGroup().getSelection().getActionCommand());
        DSB.getInstance().setPass(new String(this.getTextPassword()
                .getPassword()));
        // The user is stored as the selected item's toString, or null when the combo is empty, as
        // it is for a mode without users.
        DSB.getInstance().setUser(
                this.getComboUser().getView().getSelectedItem() == null
                    ? null
                    : this.getComboUser().getView()
                            .getSelectedItem().toString());
    }
    
    @Override
    public void doClose()
    {
        super.doClose();
    }
    
    public ButtonGroup getButtonGroup()
    {
        if (this.buttonGroup == null)
            this.buttonGroup = new ButtonGroup();
            
        return this.buttonGroup;
    }
    
    public JXLayer<JComboBox> getComboUser()
    {
        if (this.comboUser == null)
        {
            this.comboUser =
                new JXLayer<JComboBox>(new JComboBox<User>(),
                        this.getDisuic());
            // UserProvider decides how each User item is shown in the list.
            this.comboUser.getView()
                    .setRenderer(new DefaultListRenderer(new UserProvider()));
        }
        
        return this.comboUser;
    }
    
    public DissolvableUI<JComboBox> getDisuic()
    {
        if (this.disuic == null)
            this.disuic = new DissolvableUI<JComboBox>();
        return this.disuic;
    }
    
    public DissolvableUI<JLabel> getDisuil()
    {
        if (this.disuil == null)
            this.disuil = new DissolvableUI<JLabel>();
        return this.disuil;
    }
    
    public List<DsbInfo> getInfos()
    {
        return this.infos;
    }
    
    public JXLayer<JLabel> getLabelUser()
    {
        if (this.labelUser == null)
            this.labelUser =
                new JXLayer<JLabel>(new JLabel(I18N.getLocalizedString("auth.user").concat(":")),
                        this.getDisuil());
        // Label wrapped with disuil so it dissolves together with the combo.
        return this.labelUser;
    }
    
    public JPasswordField getTextPassword()
    {
        if (this.textPassword == null)
            this.textPassword = new JPasswordField();
            
        return this.textPassword;
    }
    
    @Override
    protected void resizeHook(JComponent _component)
    {
        Resizer.FIVE2FOUR.resize(_component);
    }
    
}
/* EOF */
