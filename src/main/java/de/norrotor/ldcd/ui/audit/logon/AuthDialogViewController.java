/*
 * Collects logon credentials for a DPO account and, optionally, an SA account in a modal dialog,
 * and writes them into an AuLoToken model when OK is pressed. createView builds the inner Dialog
 * and gives it the lazily created ModelValidator. The dialog passes itself as the validation
 * source and the controller's model as the value. The validator reads the field contents straight
 * from the dialog. Each text field sits inside a DefaultOverlayable whose error icon shows while
 * the field is empty, kept current by document listeners and by the radio buttons. setModel must
 * be called before OK is pressed, because onOk writes into getModel() without a null check.
 */
package de.norrotor.ldcd.ui.audit.logon;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.dialog.BannerPanel;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.StandardDialog;
import com.jidesoft.swing.DefaultOverlayable;
import com.jidesoft.swing.OverlayPasswordField;
import com.jidesoft.swing.OverlayTextField;
import com.jidesoft.swing.OverlayableUtils;
import com.jidesoft.validation.ValidationObject;
import com.jidesoft.validation.ValidationResult;
import com.jidesoft.validation.Validator;

import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.ldcd.domain.security.AuLoToken;
import de.norrotor.ldcd.domain.security.UsernamePasswordToken;
import de.norrotor.ldcd.ui.common.Borders;
import de.norrotor.ldcd.ui.common.Components;
import de.norrotor.ldcd.ui.common.DialogViewController;
import de.norrotor.ldcd.ui.common.Icons;
import de.norrotor.ldcd.ui.common.OkCancelDialog;
import de.norrotor.ldcd.ui.common.StyledBannerPanel;
import de.norrotor.ldcd.ui.common.validator.AbstractDocumentValidator;
import de.norrotor.ldcd.utils.Dialogs;
import de.norrotor.ldcd.utils.Strings;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class AuthDialogViewController
        extends DialogViewController {
    
    /**
     * Target that onOk fills in; null until setModel is called. It is also handed to the
     * ValidationObject built by the dialog.
     */
    private AuLoToken model;
    /**
     * Created on the first getValidator call and reused afterwards, so every dialog made by
     * createView shares one ModelValidator.
     */
    private Validator validator;
    
    
    @Override
    protected StandardDialog createView() {
        // A fresh Dialog is built on each call. It is resized before setLocationRelativeTo, so the
        // placement is computed from the final size.
        Dialog view = new Dialog();
        Dialogs.FOUR2THREE.resize( view );
        view.setLocationRelativeTo( getOwner() );
        view.setValidator( getValidator() );
        return view;
    }
    
    
    public AuLoToken getModel() {
        return model;
    }
    
    
    public Validator getValidator() {
        if( validator == null ) {
            validator = new ModelValidator();
        }
        return validator;
    }
    
    
    public void setModel( AuLoToken model ) {
        this.model = model;
    }
    
    
    /**
     * Lays the form out in three sections: options, DPO and SA. Fields, overlayables, radios and
     * the button group are created lazily by their getters. Labels and separators are only
     * assigned in createContentPanel and are null before it runs.
     */
    private class Dialog
            extends OkCancelDialog {
        
        private static final long serialVersionUID = 1912492734609137962L;
        
        private ButtonGroup      buttonGroup;
        private JLabel           labelDpoPass;
        private JLabel           labelDpoUser;
        private JLabel           labelSaPass;
        private JLabel           labelSaUser;
        private JRadioButton     radioAll;
        private JRadioButton     radioStudents;
        private JComponent       separatorDpo;
        private JComponent       separatorOptions;
        private JComponent       separatorSa;
        private JPasswordField   textDpoPass;
        private DefaultOverlayable textDpoPassOverlayable;
        private JTextField       textDpoUser;
        private DefaultOverlayable textDpoUserOverlayable;
        private JPasswordField   textSaPass;
        private DefaultOverlayable textSaPassOverlayable;
        private JTextField       textSaUser;
        private DefaultOverlayable textSaUserOverlayable;
        
        
        /**
         * The true argument makes the dialog modal, owned by the controller's owner window.
         */
        Dialog() {
            super( AuthDialogViewController.this.getOwner(), true );
        }
        
        
        @Override
        protected ValidationObject buildValidationObject() {
            // ModelValidator casts the source back to Dialog, so the first argument must stay this
            // dialog instance.
            return new ValidationObject( this, null, getModel() );
        }
        
        
        @Override
        public JComponent createBannerPanel() {
            // Title, subtitle and icon name all come from the resource bundle under the keys in
            // Resources; the icon name is resolved relative to this class by Icons.getIcon.
            final String title = getResourceBundle().getString( Resources.AuthDialogViewController_banner_title );
            final String subtitle = getResourceBundle().getString( Resources.AuthDialogViewController_banner_subtitle );
            final ImageIcon icon = Icons.getIcon( getClass(), getResourceBundle().getString( Resources.AuthDialogViewController_banner_icon ) );
            final BannerPanel panel = new StyledBannerPanel( title, subtitle, icon );
            panel.setBorder( Borders.DIALOG_1_0_1_0_BORDER );
            
            return panel;
        }
        
        
        @Override
        public ButtonPanel createButtonPanel() {
            final ButtonPanel bp = createOKCancelButtonPanel();
            bp.setBorder( Borders.DIALOG_0_1_1_1_BORDER );
            
            return bp;
        }
        
        
        @Override
        public JComponent createContentPanel() {
            // There are three columns: label, related gap and a growing field. There are seventeen
            // rows: nine content rows, separated by $lg gaps inside a section and by $pg gaps at
            // rows 6 and 12 between sections.
            final String columns = "p, $rg, f:p:g";
            final String rows = "p, $lg, p, $lg, p, $pg, p, $lg, p, $lg, p, $pg, p, $lg, p, $lg, p";
            
            final FormLayout layout = new FormLayout( columns, rows );
            final CellConstraints cc = new CellConstraints();
            final PanelBuilder builder = new PanelBuilder( layout );
            builder.setBorder( Borders.DIALOG_1_1_1_1_BORDER );
            
            // row starts at 0, becomes 1, then steps by 2, so it lands only on the odd content
            // rows 1 to 17 and skips the gap rows. Adding a component means extending the rows
            // spec to match.
            int row = 0;
            
            row++;
            // rcw(row, 1, 3) spans the separator across all three columns, label, gap and field.
            separatorOptions = builder.addSeparator(
                    getResourceBundle().getString( Resources.AuthDialogViewController_separator_options ),
                    cc.rcw( row, 1, 3 )
            );
            
            // Row 3 holds the Students radio and row 5 the All radio.
            row += 2;
            builder.add(
                    getRadioStudents(),
                    cc.rcw( row, 1, 3 )
            );
            
            row += 2;
            builder.add(
                    getRadioAll(),
                    cc.rcw( row, 1, 3 )
            );
            
            row += 2;
            separatorDpo = builder.addSeparator(
                    getResourceBundle().getString( Resources.AuthDialogViewController_separator_dpo ),
                    cc.rcw( row, 1, 3 )
            );
            
            row += 2;
            // The colon is appended here by String.format, so the bundle text carries only the
            // bare label.
            labelDpoUser = builder.addLabel(
                    String.format( "%s:", getResourceBundle().getString( Resources.AuthDialogViewController_textField_dpoUser ) ),
                    cc.rc( row, 1 )
            );
            // The overlayable wrapper is added rather than the bare field, so the error icon can
            // be painted at the field's east edge.
            builder.add(
                    getTextDpoUserOverlayable(),
                    cc.rc( row, 3 )
            );
            
            row += 2;
            labelDpoPass = builder.addLabel(
                    String.format( "%s:", getResourceBundle().getString( Resources.AuthDialogViewController_textField_dpoPass ) ),
                    cc.rc( row, 1 )
            );
            builder.add(
                    getTextDpoPassOverlayable(),
                    cc.rc( row, 3 )
            );
            
            row += 2;
            // Row 11, after the second paragraph gap, starts the SA section, which the Students
            // radio listener toggles.
            separatorSa = builder.addSeparator(
                    getResourceBundle().getString( Resources.AuthDialogViewController_separator_sa ),
                    cc.rcw( row, 1, 3 )
            );
            
            row += 2;
            labelSaUser = builder.addLabel(
                    String.format( "%s:", getResourceBundle().getString( Resources.AuthDialogViewController_textField_saUser ) ),
                    cc.rc( row, 1 )
            );
            builder.add(
                    getTextSaUserOverlayable(),
                    cc.rc( row, 3 )
            );
            
            row += 2;
            labelSaPass = builder.addLabel(
                    String.format( "%s:", getResourceBundle().getString( Resources.AuthDialogViewController_textField_saPass ) ),
                    cc.rc( row, 1 )
            );
            // The SA password at row 17 is the last row declared in the rows spec.
            builder.add(
                    getTextSaPassOverlayable(),
                    cc.rc( row, 3 )
            );
            
            return builder.getPanel();
        }
        
        
        /**
         * The two radios share one group, so selecting one deselects the other. Whichever radio
         * getter runs first creates the group.
         */
        public ButtonGroup getButtonGroup() {
            if( buttonGroup == null ) {
                buttonGroup = new ButtonGroup();
            }
            return buttonGroup;
        }
        
        
        public JLabel getLabelDpoPass() {
            return labelDpoPass;
        }
        
        
        public JLabel getLabelDpoUser() {
            return labelDpoUser;
        }
        
        
        public JLabel getLabelSaPass() {
            return labelSaPass;
        }
        
        
        public JLabel getLabelSaUser() {
            return labelSaUser;
        }
        
        
        /**
         * The item listener fires on both selection and deselection, so every switch between the
         * radios recomputes both SA error overlays from the current SA field contents.
         */
        public JRadioButton getRadioAll() {
            if( radioAll == null ) {
                radioAll = new JRadioButton( getResourceBundle().getString( Resources.AuthDialogViewController_radio_all ) );
                radioAll.addItemListener(
                        ie -> {
                            revalidate( getTextSaUser(), getTextSaUserOverlayable() );
                            revalidate( getTextSaPass(), getTextSaPassOverlayable() );
                        }
                );
                getButtonGroup().add( radioAll );
            }
            return radioAll;
        }
        
        
        /**
         * toggleEnabled runs on every item event of this radio, both selecting and deselecting,
         * for each SA-section component. The separator and labels it receives are set only by
         * createContentPanel, so this radio must not change state before the content panel exists;
         * initComponents defers the first selection with invokeLater.
         */
        public JRadioButton getRadioStudents() {
            if( radioStudents == null ) {
                radioStudents = new JRadioButton( getResourceBundle().getString( Resources.AuthDialogViewController_radio_students ) );
                radioStudents.addItemListener(
                        ie -> {
                            Components.toggleEnabled( getSeparatorSa() );
                            Components.toggleEnabled( getLabelSaUser() );
                            Components.toggleEnabled( getTextSaUser() );
                            Components.toggleEnabled( getLabelSaPass() );
                            Components.toggleEnabled( getTextSaPass() );
                        }
                );
                getButtonGroup().add( radioStudents );
            }
            return radioStudents;
        }
        
        
        public JComponent getSeparatorDpo() {
            return separatorDpo;
        }
        
        
        public JComponent getSeparatorOptions() {
            return separatorOptions;
        }
        
        
        public JComponent getSeparatorSa() {
            return separatorSa;
        }
        
        
        /**
         * Each document change reruns revalidate, so the error icon tracks emptiness as the user
         * types. The lambda is cast to AbstractDocumentValidator to serve as the DocumentListener.
         */
        public JPasswordField getTextDpoPass() {
            if( textDpoPass == null ) {
                textDpoPass = new OverlayPasswordField();
                textDpoPass.getDocument().addDocumentListener(
                        (AbstractDocumentValidator) () -> revalidate( getTextDpoPass(), getTextDpoPassOverlayable() )
                );
            }
            return textDpoPass;
        }
        
        
        /**
         * The overlay is a label with the predefined error icon. Its tooltip is the same text
         * ModelValidator reports for an empty DPO password. It starts hidden until initComponents
         * revalidates. The field getter refers to this overlayable only inside its listener, so
         * creating either one does not recurse.
         */
        public DefaultOverlayable getTextDpoPassOverlayable() {
            if( textDpoPassOverlayable == null ) {
                final JLabel overlay = new JLabel( OverlayableUtils.getPredefinedOverlayIcon( "icons/overlay_error.png" ) );
                overlay.setToolTipText( getResourceBundle().getString( Resources.AuthDialogViewController_validation_dpoPass_isEmpty ) );
                
                textDpoPassOverlayable = new DefaultOverlayable( getTextDpoPass(), overlay, SwingConstants.EAST );
                textDpoPassOverlayable.setOverlayVisible( false );
            }
            return textDpoPassOverlayable;
        }
        
        
        /**
         * Same pattern as the DPO password field: every edit reruns revalidate for this field and
         * its overlay.
         */
        public JTextField getTextDpoUser() {
            if( textDpoUser == null ) {
                textDpoUser = new OverlayTextField();
                textDpoUser.getDocument().addDocumentListener(
                        (AbstractDocumentValidator) () -> revalidate( getTextDpoUser(), getTextDpoUserOverlayable() )
                );
            }
            return textDpoUser;
        }
        
        
        /**
         * Tooltip text matches the validator's message for an empty DPO user, so the icon and the
         * validation result say the same thing.
         */
        public DefaultOverlayable getTextDpoUserOverlayable() {
            if( textDpoUserOverlayable == null ) {
                final JLabel overlay = new JLabel( OverlayableUtils.getPredefinedOverlayIcon( "icons/overlay_error.png" ) );
                overlay.setToolTipText( getResourceBundle().getString( Resources.AuthDialogViewController_validation_dpoUser_isEmpty ) );
                
                textDpoUserOverlayable = new DefaultOverlayable( getTextDpoUser(), overlay, SwingConstants.EAST );
                textDpoUserOverlayable.setOverlayVisible( false );
            }
            return textDpoUserOverlayable;
        }
        
        
        /**
         * While Students is selected the SA password is not required, so an edit only hides the
         * icon. With All selected it is checked like the DPO fields.
         */
        public JPasswordField getTextSaPass() {
            if( textSaPass == null ) {
                textSaPass = new OverlayPasswordField();
                textSaPass.getDocument().addDocumentListener(
                        (AbstractDocumentValidator) () -> {
                            if( getRadioAll().isSelected() ) {
                                revalidate( getTextSaPass(), getTextSaPassOverlayable() );
                            } else {
                                getTextSaPassOverlayable().setOverlayVisible( false );
                            }
                        }
                );
            }
            return textSaPass;
        }
        
        
        /**
         * Built like the DPO overlayables. Its tooltip uses the saPass_isEmpty text that
         * ModelValidator also returns.
         */
        public DefaultOverlayable getTextSaPassOverlayable() {
            if( textSaPassOverlayable == null ) {
                final JLabel overlay = new JLabel( OverlayableUtils.getPredefinedOverlayIcon( "icons/overlay_error.png" ) );
                overlay.setToolTipText( getResourceBundle().getString( Resources.AuthDialogViewController_validation_saPass_isEmpty ) );
                
                textSaPassOverlayable = new DefaultOverlayable( getTextSaPass(), overlay, SwingConstants.EAST );
                textSaPassOverlayable.setOverlayVisible( false );
            }
            return textSaPassOverlayable;
        }
        
        
        /**
         * Applies the same All/Students rule as the SA password. It also calls
         * UiUtils.avoidUpperCase after every edit, whereas the DPO user field gets that call only
         * once in initComponents.
         */
        public JTextField getTextSaUser() {
            if( textSaUser == null ) {
                textSaUser = new OverlayTextField();
                textSaUser.getDocument().addDocumentListener(
                        (AbstractDocumentValidator) () -> {
                            if( getRadioAll().isSelected() ) {
                                revalidate( getTextSaUser(), getTextSaUserOverlayable() );
                            } else {
                                getTextSaUserOverlayable().setOverlayVisible( false );
                            }
                            
                            UiUtils.avoidUpperCase( getTextSaUser() );
                        }
                );
            }
            return textSaUser;
        }
        
        
        public DefaultOverlayable getTextSaUserOverlayable() {
            if( textSaUserOverlayable == null ) {
                final JLabel overlay = new JLabel( OverlayableUtils.getPredefinedOverlayIcon( "icons/overlay_error.png" ) );
                overlay.setToolTipText( getResourceBundle().getString( Resources.AuthDialogViewController_validation_saUser_isEmpty ) );
                
                textSaUserOverlayable = new DefaultOverlayable( getTextSaUser(), overlay, SwingConstants.EAST );
                textSaUserOverlayable.setOverlayVisible( false );
            }
            return textSaUserOverlayable;
        }
        
        
        /**
         * The body runs later on the event thread, after super.initComponents and the current
         * event have finished. Selecting Students there fires its item listener, which adjusts the
         * SA section. Revalidating the DPO fields makes their error icons visible at once on an
         * empty dialog.
         */
        @Override
        protected void initComponents() {
            super.initComponents();
            SwingUtilities.invokeLater(
                    () -> {
                        // Selecting Students with true deselects any other button in the group and
                        // fires the radios' item listeners.
                        getButtonGroup().setSelected(
                                getRadioStudents().getModel(),
                                true
                        );
                        
                        revalidate( getTextDpoUser(), getTextDpoUserOverlayable() );
                        revalidate( getTextDpoPass(), getTextDpoPassOverlayable() );
                        
                        UiUtils.avoidUpperCase( getTextDpoUser() );
    
                        // Focus goes to the DPO user field, the first field that must be filled.
                        getTextDpoUser().requestFocusInWindow();
                    }
            );
        }
        
        
        @Override
        protected void onOk() {
            // A new DPO token is created on every OK, and the password char array is copied into a
            // String. With All selected, the SA token is built the same way. Otherwise sa is set
            // to null, so a model reused from an earlier run never keeps old SA credentials. For
            // example, if Students is selected, getSa() returns null afterwards.
            getModel().setDpo( new UsernamePasswordToken() );
            getModel().getDpo().setUsername( getTextDpoUser().getText() );
            getModel().getDpo().setPassword( new String( getTextDpoPass().getPassword() ) );
            
            if( getRadioAll().isSelected() ) {
                getModel().setSa( new UsernamePasswordToken() );
                getModel().getSa().setUsername( getTextSaUser().getText() );
                getModel().getSa().setPassword( new String( getTextSaPass().getPassword() ) );
            } else {
                getModel().setSa( null );
            }
        }
        
        
        /**
         * Shows the overlay exactly when Strings.isEmptyString reports the field text empty.
         * JPasswordField extends JTextField, so the password fields are passed here too.
         */
        void revalidate( final JTextField textField, final DefaultOverlayable overlayable ) {
            overlayable.setOverlayVisible( Strings.isEmptyString( textField.getText() ) );
        }
    }
    
    
    /**
     * Checks the DPO user, then the DPO password, and then, only if All is selected, the SA user
     * and the SA password. It returns the message of the first empty one. For example, with DPO
     * filled, All selected and both SA fields empty, only the saUser_isEmpty message comes back.
     * With Students selected the SA fields are never looked at.
     */
    private class ModelValidator
            implements Validator {
        
        @Override
        public ValidationResult validating( final ValidationObject vo ) {
            // The cast holds because Dialog.buildValidationObject passes the dialog itself as the
            // source.
            final Dialog d = (Dialog) vo.getSource();
            
            // ok enabled when user id is not empty
            if( Strings.isEmptyString( d.getTextDpoUser().getText() ) ) {
                return new ValidationResult( -1, false, getResourceBundle().getString( Resources.AuthDialogViewController_validation_dpoUser_isEmpty ) );
            } else if( Strings.isEmptyString( d.getTextDpoPass().getPassword() ) ) {
                return new ValidationResult( -1, false, getResourceBundle().getString( Resources.AuthDialogViewController_validation_dpoPass_isEmpty ) );
            } else if( d.getRadioAll().isSelected() ) {
                if( Strings.isEmptyString( d.getTextSaUser().getText() ) ) {
                    return new ValidationResult( -1, false, getResourceBundle().getString( Resources.AuthDialogViewController_validation_saUser_isEmpty ) );
                } else if( Strings.isEmptyString( d.getTextSaPass().getPassword() ) ) {
                    return new ValidationResult( -1, false, getResourceBundle().getString( Resources.AuthDialogViewController_validation_saPass_isEmpty ) );
                }
                
            }
            
            // Reached only when all required fields for the selected radio are non-empty.
            return ValidationResult.OK;
        }
    }
}
