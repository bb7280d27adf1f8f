/*
 * Builds a Swing dialog with three tabs for creating or editing a Contact, with every input bound
 * to a buffered model that the adapter returns for a named Contact property. Each widget, panel
 * and model is built lazily on its first getter call and then cached in a field, so the same
 * instance comes back on every later call. createInstance picks the owner window, then
 * buildHeader, buildContent and getTabs put the common, business and private panels together. The
 * display name is rebuilt from gender, title, given name and surname whenever one of them changes.
 * A chosen photo file is stored as a prefixed Base64 string and shown again as an icon.
 */
package de.norrotor.ldc.ui.manage.user.contact;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uifextras.panel.HeaderPanel;
import com.jgoodies.validation.view.ValidationResultViewFactory;

import de.norrotor.ldc.domain.Contact;
import de.norrotor.ldc.domain.GenderType;
import de.norrotor.ldc.domain.repository.ContactRepository;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.persistence.morpher.Decoder;
import de.norrotor.ldc.persistence.morpher.Encoder;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.dialog.AbstractRepositoryBeanDialog;
import de.norrotor.ldc.ui.shared.dialog.ExtFileChooser;
import de.norrotor.ldc.ui.shared.provider.GenderTypeProvider;
import de.norrotor.ldc.ui.shared.view.ExtHeaderPanel;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.utils.Settings;
import de.norrotor.utils.StringUtils;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.apache.commons.io.FileUtils;
import org.jdesktop.swingx.renderer.DefaultListRenderer;

/**
 * Dialog to create / edit a contact.
 */
public class ContactDialog extends AbstractRepositoryBeanDialog<Contact> {
  /**
   * Needed because the dialog is a Swing component and therefore Serializable.
   */
  private static final long serialVersionUID = 1L;
  // BUTTONS
  private JButton buttonCommonPhotoSearch;

  // COMBOS
  private JComboBox coBox;

  // CREATORS
  private DisplayNameCreator creator;

  // LABELS
  private JLabel labelPhoto;

  // MODELS
  private ValueModel modelCommonDisplayName;
  /**
   * Holds the converter built in getModelCommonPhoto, not the raw buffered model, so the label
   * gets an ImageIcon and the browse button can pass raw bytes.
   */
  private ValueModel modelCommonPhoto;
  private JPanel panelBusiness;
  private JPanel panelCommon;
  private JPanel panelPrivate;
  /**
   * Tab container built once in getTabs; it is the main cell of the layout in buildContent.
   */
  private JTabbedPane tabs;
  // == FIELDS =====================================================================================================================
  // TEXT FIELDS
  private JTextField textBCell;
  /**
   * Business address and contact fields. Each is created and bound to its business* property the
   * first time its getter runs, and stays null until then.
   */
  private JTextField textBCity;
  private JTextField textBCountry;
  private JTextField textBDepartment;
  private JTextField textBEmail;
  private JTextField textBFax;
  private JTextField textBOrganization;

  private JTextField textBPhone;
  private JTextField textBPostcode;
  private JTextField textBState;
  private JTextField textBStreet;
  private JTextField textBStreetNumber;
  private JTextField textBWeb;
  /**
   * Bound to the shared display-name model rather than to its own adapter model, so text the user
   * types here and names produced by DisplayNameCreator land in the same buffered value.
   */
  private JTextField textCDisplay;
  /**
   * Given name, surname and title fields. Besides their own bindings, each one carries the shared
   * DisplayNameCreator as a key listener.
   */
  private JTextField textCGiven;
  private JTextField textCSurname;
  private JTextField textCTitle;
  /**
   * Private address and contact fields, built lazily like the business ones and bound to the
   * private* properties.
   */
  private JTextField textPCell;
  private JTextField textPCity;
  private JTextField textPCountry;
  private JTextField textPEmail;
  private JTextField textPFax;
  private JTextField textPPhone;
  private JTextField textPPostcode;
  private JTextField textPState;
  private JTextField textPStreet;
  private JTextField textPStreetNumber;
  private JTextField textPWeb;

  /**
   * Class to create the displayName automatically.
   */
  private class DisplayNameCreator implements ActionListener, KeyListener {
    /**
     * Fires when the gender combo's selection changes, so choosing or clearing a gender rebuilds
     * the display name at once.
     */
    @Override
    public void actionPerformed(ActionEvent _e) {
      create();
    }

    /**
     * Creates the display name
     */
    private void create() {
      // Reads the widgets' current text directly instead of their bound models. The text fields
      // commit to their models only when they lose focus, so reading the models here would give
      // stale values while the user is still typing.
      GenderType lGender = (GenderType) ContactDialog.this.getComboCommonGender().getSelectedItem();
      String lGivenName = ContactDialog.this.getTextCommonGivenName().getText();
      String lSurname = ContactDialog.this.getTextCommonSurname().getText();
      String lTitle = ContactDialog.this.getTextCommonTitle().getText();

      // Create display name
      StringBuilder builder = new StringBuilder();

      // Which title?
      if (lGender != null) {
        // The gender word comes from the resource key "contact.gender." followed by the
        // lower-cased enum name. The null entry in the combo, meaning no gender, adds nothing
        // here.
        builder.append(I18N.getLocalizedString("contact.gender." + lGender.name().toLowerCase()));
      }
      // Titles
      if (!StringUtils.isEmptyString(lTitle)) {
        // A space goes in only when something is already in the builder, so a missing gender or
        // title leaves no leading blank. For example, with no gender, title "Dr", given name
        // "Jane" and surname "Doe", the result is "Dr Jane Doe".
        if (builder.length() > 0) {
          builder.append(" ");
        }
        builder.append(lTitle);
      }
      // Given name
      if (!StringUtils.isEmptyString(lGivenName)) {
        if (builder.length() > 0) {
          builder.append(" ");
        }
        builder.append(lGivenName);
      }
      // Surname
      if (!StringUtils.isEmptyString(lSurname)) {
        if (builder.length() > 0) {
          builder.append(" ");
        }
        builder.append(lSurname);
      }

      // Collapses every run of whitespace to one space and trims both ends. For example, a given
      // name typed as "Jane  " with surname "Doe" yields "Jane Doe". An all-empty input stores the
      // empty string, not null.
      ContactDialog.this.getModelCommonDisplayName().setValue(builder.toString().replaceAll("\\s+", " ").trim());
    }

    @Override
    public void keyPressed(KeyEvent _e) {
      // do nothing
    }

    /**
     * Acts on key release because by then the field's text already includes the keystroke. Key
     * press and key typed are ignored, so each keystroke rebuilds the name only once.
     */
    @Override
    public void keyReleased(KeyEvent _e) {
      create();
    }

    @Override
    public void keyTyped(KeyEvent _e) {
      // do nothing
    }
  }

  // == CONSTRUCTORS ===============================================================================================================

  /**
   * Creates an instance of `ContactDialog`.
   *
   * @param _eo          event
   * @param _contact contact
   */
  public static ContactDialog createInstance(EventObject _eo, Contact _contact) {
    // Finds the window that owns the event source so the dialog opens as a child of it. The
    // subclass of that window decides which superclass constructor applies.
    ContactDialog dialog;

    Window win = UiUtils.findWindow(_eo);

    if (win instanceof Dialog) {
      dialog = new ContactDialog((Dialog) win, _contact);
    } else if (win instanceof Frame) {
      dialog = new ContactDialog((Frame) win, _contact);
    } else {
      // With no Dialog or Frame found, the dialog gets no owner. The cast to Frame selects the
      // Frame constructor, since a bare null would match both private constructors.
      dialog = new ContactDialog((Frame) null, _contact);
    }

    return ( dialog );
  }

  /**
   * Creates an instance of `ContactDialog`.
   *
   * @param _contact contact
   */
  private ContactDialog(Dialog _owner, Contact _contact) {
    // Private, so instances come only through createInstance, which picks the right owner type.
    super(_owner, _contact);
  }

  /**
   * Creates an instance of `ContactDialog`.
   *
   * @param _contact contact
   */
  private ContactDialog(Frame _owner, Contact _contact) {
    super(_owner, _contact);
  }

  // == GETTERS & SETTERS ==========================================================================================================

  /**
   * {@inheritDoc}
   */
  protected JComponent buildContent() {
    // A single growing column. Row 1, the tabs, takes all extra height, rows 2 and 4 are spacing
    // taken from UiUtils.LAYOUT_MAP, and the validation report and button bar sit in rows 3 and 5.
    String colSpec = "f:m:g";
    String rowSpec = "f:m:g, $lg, $vlg, $nlg, p";
    FormLayout layout = new FormLayout(colSpec, rowSpec, UiUtils.LAYOUT_MAP);
    PanelBuilder builder = new PanelBuilder(layout);
    builder.setDefaultDialogBorder();
    CellConstraints cc = new CellConstraints();

    builder.add(getTabs(), cc.rc(1, 1));
    // The report list shows the messages from the adapter's validation result model under the
    // tabs, so the user can see them while editing any tab.
    builder.add(ValidationResultViewFactory.createReportList(getAdapter().getValidationResultModel()), cc.rc(3, 1));
    builder.add(buildButtonBarWithOKCancel(), cc.rc(5, 1));

    return ( builder.getPanel() );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected JComponent buildHeader() {
    HeaderPanel h;
    // isCreated picks the "add" title and icon for a new contact and the "modify" ones for an
    // existing contact. The two branches use different header classes and pass an empty string
    // versus null as the description.
    if (isCreated()) {
      h = new ExtHeaderPanel(I18N.getLocalizedString("view.contact.add.title"), "", IconUtils.getPNG("contact_add{64}"));
    } else {
      h = new HeaderPanel(I18N.getLocalizedString("view.contact.modify.title"), null, IconUtils.getPNG("contact_edit{64}"));
    }

    return ( h );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected ContactRepository getBeanRepository() {
    // Gives the superclass the repository that the edited contact belongs to, taken from the
    // default contacts in RepositoryContext.
    return ( RepositoryContext.getDefaultContacts() );
  }

  /**
   * Button to choose a photo file.
   *
   * @return javax.swing.JButton
   */
  JButton getButtonCommonPhotoSearch() {
    // The listener is attached only on the first call, so repeated calls never add a second
    // file-chooser handler.
    if (buttonCommonPhotoSearch == null) {
      buttonCommonPhotoSearch = new JButton(I18N.getLocalizedString("button.browse"));
      buttonCommonPhotoSearch.addActionListener(_ae -> {
        final JFileChooser lChooser = new ExtFileChooser();
        // Opens in the directory last stored under the "file.last_dir" setting, which is updated
        // below after each accepted choice.
        lChooser.setCurrentDirectory(new File(Settings.getString("file.last_dir")));
        lChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        lChooser.setMultiSelectionEnabled(false);

        // Only an approved dialog goes on. Cancelling or closing the chooser leaves the photo as
        // it was.
        if (JFileChooser.APPROVE_OPTION == lChooser.showOpenDialog(UiUtils.findWindow(_ae))) {
          File lFile = lChooser.getSelectedFile();

          // Ignores a selection that is null or is not a regular file, such as a directory, before
          // touching the settings or the model.
          if (lFile == null || !lFile.isFile()) {
            return;
          }

          // Remembers the parent folder so the next browse starts there.
          Settings.set("file.last_dir", lFile.getParent());

          try {
            // Hands the raw file bytes to the photo converter, which encodes them as a string for
            // the Contact. The label then shows the new icon through its binding.
            getModelCommonPhoto().setValue(FileUtils.readFileToByteArray(lFile));
          } catch (Exception _e) {
            // A failed read is logged, and the model keeps its previous photo.
            logger.log(Level.SEVERE, "", _e);
          }
        }
      });
    }
    return ( buttonCommonPhotoSearch );
  }

  /**
   * Combo to choose the gender.
   */
  JComboBox getComboCommonGender() {
    // Bound through a SelectionInList, so choosing an item writes the GenderType, or null, into
    // the buffered "commonGender" model, and loading a contact preselects the matching item.
    if (coBox == null) {
      coBox = new JComboBox();
      ValueModel model = getAdapter().getBufferedModel("commonGender");
      List<GenderType> values = new ArrayList<>();
      // A leading null item lets the user clear the gender. DisplayNameCreator then leaves out the
      // gender word, and the provider-based renderer draws that entry.
      values.add(null);
      values.addAll(Arrays.asList(GenderType.values()));
      Bindings.bind(coBox, new SelectionInList(values, model));
      // Listens through the shared creator, so a change of gender regenerates the display name.
      coBox.addActionListener(getDisplayNameCreator());
      // GenderTypeProvider turns each GenderType into the text shown in the list.
      coBox.setRenderer(new DefaultListRenderer(new GenderTypeProvider()));
    }
    return ( coBox );
  }

  /**
   * Creator to create displayName automatically.
   */
  DisplayNameCreator getDisplayNameCreator() {
    // Lazily creates the single creator shared by the gender combo and the three name fields, so
    // they all write one display-name model.
    if (creator == null) {
      creator = new DisplayNameCreator();
    }
    return ( creator );
  }

  /**
   * Label to show the photo.
   */
  JLabel getLabelCommonPhoto() {
    // Shows the photo as the label's icon, centered in both directions inside a gray border.
    if (labelPhoto == null) {
      labelPhoto = new JLabel();
      labelPhoto.setBorder(BorderFactory.createLineBorder(Color.GRAY));
      labelPhoto.setHorizontalAlignment(SwingConstants.CENTER);
      labelPhoto.setVerticalAlignment(SwingConstants.CENTER);
      // Binds the "icon" property to the photo converter, so the ImageIcon built in
      // convertFromSubject appears here and a null value clears the picture.
      Bindings.bind(labelPhoto, "icon", getModelCommonPhoto());
    }
    return ( labelPhoto );
  }

  /**
   * Model for displayName
   *
   * @return com.jgoodies.binding.value.ValueModel
   */
  ValueModel getModelCommonDisplayName() {
    // Cached, because the creator and the display-name text field must share this one model
    // instance.
    if (modelCommonDisplayName == null) {
      modelCommonDisplayName = getAdapter().getBufferedModel("commonDisplayName");
    }
    return ( modelCommonDisplayName );
  }

  /**
   * ValueModel for the photo.
   *
   * @return com.jgoodies.binding.value.ValueModel
   */
  ValueModel getModelCommonPhoto() {
    // Wraps the buffered "commonPhoto" model in a converter. The Contact keeps the photo as a
    // String, the label reads ImageIcons and the browse button writes byte arrays.
    if (modelCommonPhoto == null) {
      ValueModel bModel = getAdapter().getBufferedModel("commonPhoto");
      modelCommonPhoto = new AbstractConverter(bModel) {
        private static final long serialVersionUID = 1L;

        @Override
        public Object convertFromSubject(Object _subjectValue) {
          // A stored value that is not a String, null included, gives a null icon, so the label
          // stays empty.
          if (!(_subjectValue instanceof String)) {
            return null;
          }
          // Hands the whole stored string to the project's Decoder and builds the icon from the
          // decoded bytes.
          return new ImageIcon(new Decoder().decodeToBytes((String) _subjectValue));
        }

        @Override
        public void setValue(Object _newValue) {
          // Any new value that is not a byte array, null included, clears the stored photo instead
          // of being converted.
          if (!(_newValue instanceof byte[])) {
            subject.setValue(null);
            return;
          }
          // Stores the literal prefix "%b:" followed by the Base64 text of the bytes. Reading the
          // photo back depends on Decoder accepting this form.
          subject.setValue("%b:".concat(new Encoder().toBase64String((byte[]) _newValue)));
        }
      };
    }
    return ( modelCommonPhoto );
  }

  /**
   * Panel for business informations.
   */
  JPanel getPanelBusiness() {
    // Two label and field pairs per row. Columns 1 and 5 hold right-aligned labels, and columns 3
    // and 7 hold fields that grow.
    if (panelBusiness == null) {
      String colSpec = "r:p, $lcg, f:m:g, $ug, r:p, $lcg, f:m:g";
      String rowSpec = "p, $lg, p, $lg, p, $lg, p, $lg, p, $lg, p, $lg, p";
      FormLayout layout = new FormLayout(colSpec, rowSpec, UiUtils.LAYOUT_MAP);
      // Column groups give both label columns the same width and both field columns the same
      // width, so the two halves line up.
      layout.setColumnGroups(new int[][] { { 1, 5 }, { 3, 7 } });
      // Rows 1 to 13 hold seven content rows, grouped to equal height, with the even rows as equal
      // gaps. A new row must be added to both specs and to these groups.
      layout.setRowGroups(new int[][] { { 1, 3, 5, 7, 9, 11, 13 }, { 2, 4, 6, 8, 10, 12 } });
      PanelBuilder builder = new PanelBuilder(layout);
      builder.setDefaultDialogBorder();
      CellConstraints cc = new CellConstraints();
      int row = 1;

      builder.addLabel(I18N.getLocalizedString("contact.organization") + ":", cc.rc(row, 1));
      builder.add(getTextBusinessOrganization(), cc.rc(row, 3));
      builder.addLabel(I18N.getLocalizedString("contact.department") + ":", cc.rc(row, 5));
      builder.add(getTextBusinessDepartment(), cc.rc(row, 7));

      row += 2;
      builder.addLabel(I18N.getLocalizedString("contact.address_streetName") + ":", cc.rc(row, 1));
      builder.add(getTextBusinessStreetName(), cc.rc(row, 3));
      builder.addLabel(I18N.getLocalizedString("contact.address_streetNumber") + ":", cc.rc(row, 5));
      builder.add(getTextBusinessStreetNumber(), cc.rc(row, 7));

      row += 2;
      builder.addLabel(I18N.getLocalizedString("contact.address_postalCode") + ":", cc.rc(row, 1));
      builder.add(getTextBusinessPostalCode(), cc.rc(row, 3));
      builder.addLabel(I18N.getLocalizedString("contact.address_city") + ":", cc.rc(row, 5));
      builder.add(getTextBusinessCity(), cc.rc(row, 7));

      row += 2;
      builder.addLabel(I18N.getLocalizedString("contact.address_country") + ":", cc.rc(row, 1));
      builder.add(getTextBusinessCountry(), cc.rc(row, 3));
      builder.addLabel(I18N.getLocalizedString("contact.address_state") + ":", cc.rc(row, 5));
      builder.add(getTextBusinessState(), cc.rc(row, 7));

      row += 2;
      builder.addLabel(I18N.getLocalizedString("contact.address_phone") + ":", cc.rc(row, 1));
      builder.add(getTextBusinessPhone(), cc.rc(row, 3));
      builder.addLabel(I18N.getLocalizedString("contact.address_cellPhone") + ":", cc.rc(row, 5));
      builder.add(getTextBusinessCellPhone(), cc.rc(row, 7));

      row += 2;
      // The fax row fills only the left pair, leaving columns 5 to 7 empty on that row.
      builder.addLabel(I18N.getLocalizedString("contact.address_fax") + ":", cc.rc(row, 1));
      builder.add(getTextBusinessFax(), cc.rc(row, 3));

      row += 2;
      builder.addLabel(I18N.getLocalizedString("contact.address_email") + ":", cc.rc(row, 1));
      builder.add(getTextBusinessEmail(), cc.rc(row, 3));
      builder.addLabel(I18N.getLocalizedString("contact.address_website") + ":", cc.rc(row, 5));
      builder.add(getTextBusinessWebsite(), cc.rc(row, 7));

      panelBusiness = builder.getPanel();
    }
    return ( panelBusiness );
  }

  /**
   * Panel for common informations.
   */
  JPanel getPanelCommon() {
    if (panelCommon == null) {
      // Field columns start at a 128px minimum and grow. The last row, 150px minimum and growing,
      // gives the photo label room to expand.
      String colSpec = "r:p, $lcg, f:128px:g, $ug, r:p, $lcg, f:128px:g";
      String rowSpec = "p, $lg, p, $lg, p, $lg, p, $lg, f:150px:g";
      FormLayout layout = new FormLayout(colSpec, rowSpec, UiUtils.LAYOUT_MAP);
      // The same column grouping as the other tabs keeps labels and fields aligned across rows.
      layout.setColumnGroups(new int[][] { { 1, 5 }, { 3, 7 } });
      layout.setRowGroups(new int[][] { { 1, 3, 5, 7 }, { 2, 4, 6, 8 } });
      PanelBuilder builder = new PanelBuilder(layout);
      builder.setDefaultDialogBorder();
      CellConstraints cc = new CellConstraints();
      int row = 1;

      builder.addLabel(I18N.getLocalizedString("contact.givenName") + ":", cc.rc(row, 1));
      // rcw with width 5 spans columns 3 to 7, so the given name, surname and display name take
      // the full form width.
      builder.add(getTextCommonGivenName(), cc.rcw(row, 3, 5));
      row += 2;
      builder.addLabel(I18N.getLocalizedString("contact.surname") + ":", cc.rc(row, 1));
      builder.add(getTextCommonSurname(), cc.rcw(row, 3, 5));
      row += 2;
      builder.addLabel(I18N.getLocalizedString("contact.title") + ":", cc.rc(row, 1));
      builder.add(getTextCommonTitle(), cc.rc(row, 3));
      builder.addLabel(I18N.getLocalizedString("contact.gender") + ":", cc.rc(row, 5));
      builder.add(getComboCommonGender(), cc.rc(row, 7));
      row += 2;
      builder.addLabel(I18N.getLocalizedString("contact.displayName") + ":", cc.rc(row, 1));
      builder.add(getTextCommonDisplayName(), cc.rcw(row, 3, 5));
      row += 2;
      builder.addLabel(I18N.getLocalizedString("contact.photo") + ":", cc.rc(row, 1));
      // The photo label takes only field column 3, and the browse button sits centered in column
      // 5, beside it.
      builder.add(getLabelCommonPhoto(), cc.rc(row, 3));
      builder.add(getButtonCommonPhotoSearch(), cc.rc(row, 5, CellConstraints.CENTER, CellConstraints.CENTER));

      panelCommon = builder.getPanel();
    }
    return ( panelCommon );
  }

  /**
   * Panel for private informations.
   */
  JPanel getPanelPrivate() {
    if (panelPrivate == null) {
      // The same grid as the business panel but two rows shorter, because there are no
      // organization or department rows.
      String colSpec = "r:p, $lcg, f:m:g, $ug, r:p, $lcg, f:m:g";
      String rowSpec = "p, $lg, p, $lg, p, $lg, p, $lg, p, $lg, p";
      FormLayout layout = new FormLayout(colSpec, rowSpec, UiUtils.LAYOUT_MAP);
      layout.setColumnGroups(new int[][] { { 1, 5 }, { 3, 7 } });
      // Six content rows with five gaps, grouped so that all content rows share one height and all
      // gaps another.
      layout.setRowGroups(new int[][] { { 1, 3, 5, 7, 9, 11 }, { 2, 4, 6, 8, 10 } });
      PanelBuilder builder = new PanelBuilder(layout);
      builder.setDefaultDialogBorder();
      CellConstraints cc = new CellConstraints();
      int row = 1;

      builder.addLabel(I18N.getLocalizedString("contact.address_streetName") + ":", cc.rc(row, 1));
      builder.add(getTextPrivateStreetName(), cc.rc(row, 3));
      builder.addLabel(I18N.getLocalizedString("contact.address_streetNumber") + ":", cc.rc(row, 5));
      builder.add(getTextPrivateStreetNumber(), cc.rc(row, 7));

      row += 2;
      builder.addLabel(I18N.getLocalizedString("contact.address_postalCode") + ":", cc.rc(row, 1));
      builder.add(getTextPrivatePostalCode(), cc.rc(row, 3));
      builder.addLabel(I18N.getLocalizedString("contact.address_city") + ":", cc.rc(row, 5));
      builder.add(getTextPrivateCity(), cc.rc(row, 7));

      row += 2;
      builder.addLabel(I18N.getLocalizedString("contact.address_country") + ":", cc.rc(row, 1));
      builder.add(getTextPrivateCountry(), cc.rc(row, 3));
      builder.addLabel(I18N.getLocalizedString("contact.address_state") + ":", cc.rc(row, 5));
      builder.add(getTextPrivateState(), cc.rc(row, 7));

      row += 2;
      builder.addLabel(I18N.getLocalizedString("contact.address_phone") + ":", cc.rc(row, 1));
      builder.add(getTextPrivatePhone(), cc.rc(row, 3));
      builder.addLabel(I18N.getLocalizedString("contact.address_cellPhone") + ":", cc.rc(row, 5));
      builder.add(getTextPrivateCellPhone(), cc.rc(row, 7));

      row += 2;
      // As on the business tab, the fax row leaves the right-hand pair empty.
      builder.addLabel(I18N.getLocalizedString("contact.address_fax") + ":", cc.rc(row, 1));
      builder.add(getTextPrivateFax(), cc.rc(row, 3));

      row += 2;
      builder.addLabel(I18N.getLocalizedString("contact.address_email") + ":", cc.rc(row, 1));
      builder.add(getTextPrivateEmail(), cc.rc(row, 3));
      builder.addLabel(I18N.getLocalizedString("contact.address_website") + ":", cc.rc(row, 5));
      builder.add(getTextPrivateWebsite(), cc.rc(row, 7));

      panelPrivate = builder.getPanel();
    }
    return ( panelPrivate );
  }

  /**
   * Tabs with informations to the contact.
   */
  JTabbedPane getTabs() {
    if (tabs == null) {
      tabs = new JTabbedPane();
      // Scroll layout keeps the three tabs in one row that scrolls instead of wrapping when the
      // dialog is narrow.
      tabs.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
      tabs.addTab(I18N.getLocalizedString("contact.common"), getPanelCommon());
      tabs.addTab(I18N.getLocalizedString("contact.business"), getPanelBusiness());
      tabs.addTab(I18N.getLocalizedString("contact.private"), getPanelPrivate());
    }
    return ( tabs );
  }

  /**
   * Each text-field getter in this block works the same way. It creates the field once, binds it
   * to the buffered model for its property, and commits on focus loss rather than on every
   * keystroke, as the true flag requests.
   */
  JTextField getTextBusinessCellPhone() {
    if (textBCell == null) {
      textBCell = new JTextField();
      ValueModel vm = getAdapter().getBufferedModel("businessCellPhone");
      // Commits on focus loss, so the buffered "businessCellPhone" value changes only when the
      // user leaves the field.
      Bindings.bind(textBCell, vm, true);
    }
    return ( textBCell );
  }

  JTextField getTextBusinessCity() {
    if (textBCity == null) {
      textBCity = new JTextField();
      ValueModel vm = getAdapter().getBufferedModel("businessCity");
      Bindings.bind(textBCity, vm, true);
    }
    return ( textBCity );
  }

  JTextField getTextBusinessCountry() {
    if (textBCountry == null) {
      textBCountry = new JTextField();
      ValueModel vm = getAdapter().getBufferedModel("businessCountry");
      Bindings.bind(textBCountry, vm, true);
    }
    return ( textBCountry );
  }

  JTextField getTextBusinessDepartment() {
    if (textBDepartment == null) {
      textBDepartment = new JTextField();
      ValueModel vm = getAdapter().getBufferedModel("businessDepartment");
      Bindings.bind(textBDepartment, vm, true);
    }
    return ( textBDepartment );
  }

  JTextField getTextBusinessEmail() {
    if (textBEmail == null) {
      textBEmail = new JTextField();
      ValueModel vm = getAdapter().getBufferedModel("businessEmail");
      Bindings.bind(textBEmail, vm, true);
    }
    return ( textBEmail );
  }

  JTextField getTextBusinessFax() {
    if (textBFax == null) {
      textBFax = new JTextField();
      ValueModel vm = getAdapter().getBufferedModel("businessFax");
      Bindings.bind(textBFax, vm, true);
    }
    return ( textBFax );
  }

  JTextField getTextBusinessOrganization() {
    if (textBOrganization == null) {
      textBOrganization = new JTextField();
      ValueModel vm = getAdapter().getBufferedModel("businessOrganization");
      Bindings.bind(textBOrganization, vm, true);
    }
    return ( textBOrganization );
  }

  JTextField getTextBusinessPhone() {
    if (textBPhone == null) {
      textBPhone = new JTextField();
      ValueModel vm = getAdapter().getBufferedModel("businessPhone");
      Bindings.bind(textBPhone, vm, true);
    }
    return ( textBPhone );
  }

  JTextField getTextBusinessPostalCode() {
    if (textBPostcode == null) {
      textBPostcode = new JTextField();
      ValueModel vm = getAdapter().getBufferedModel("businessPostalCode");
      Bindings.bind(textBPostcode, vm, true);
    }
    return ( textBPostcode );
  }

  JTextField getTextBusinessState() {
    if (textBState == null) {
      textBState = new JTextField();
      ValueModel vm = getAdapter().getBufferedModel("businessState");
      Bindings.bind(textBState, vm, true);
    }
    return ( textBState );
  }

  JTextField getTextBusinessStreetName() {
    if (textBStreet == null) {
      textBStreet = new JTextField();
      ValueModel vm = getAdapter().getBufferedModel("businessStreetName");
      Bindings.bind(textBStreet, vm, true);
    }
    return ( textBStreet );
  }

  JTextField getTextBusinessStreetNumber() {
    if (textBStreetNumber == null) {
      textBStreetNumber = new JTextField();
      ValueModel vm = getAdapter().getBufferedModel("businessStreetNumber");
      Bindings.bind(textBStreetNumber, vm, true);
    }
    return ( textBStreetNumber );
  }

  JTextField getTextBusinessWebsite() {
    if (textBWeb == null) {
      textBWeb = new JTextField();
      ValueModel vm = getAdapter().getBufferedModel("businessWebsite");
      Bindings.bind(textBWeb, vm, true);
    }
    return ( textBWeb );
  }

  /**
   * Reuses the cached display-name model instead of asking the adapter again, so the creator's
   * writes show up in this field.
   */
  JTextField getTextCommonDisplayName() {
    if (textCDisplay == null) {
      textCDisplay = new JTextField();
      Bindings.bind(textCDisplay, getModelCommonDisplayName(), true);
    }
    return ( textCDisplay );
  }

  /**
   * The given name, surname and title fields also take the shared DisplayNameCreator as a key
   * listener. Every key release in any of them rebuilds the display name from all four inputs.
   */
  JTextField getTextCommonGivenName() {
    if (textCGiven == null) {
      textCGiven = new JTextField();
      ValueModel vm = getAdapter().getBufferedModel("commonGivenName");
      Bindings.bind(textCGiven, vm, true);
      // Added after the binding, so the creator reacts to typing. It reads getText directly, so
      // the focus-lost commit does not delay it.
      textCGiven.addKeyListener(getDisplayNameCreator());
    }
    return ( textCGiven );
  }

  JTextField getTextCommonSurname() {
    if (textCSurname == null) {
      textCSurname = new JTextField();
      ValueModel vm = getAdapter().getBufferedModel("commonSurname");
      Bindings.bind(textCSurname, vm, true);
      textCSurname.addKeyListener(getDisplayNameCreator());
    }
    return ( textCSurname );
  }

  JTextField getTextCommonTitle() {
    if (textCTitle == null) {
      textCTitle = new JTextField();
      ValueModel vm = getAdapter().getBufferedModel("commonTitle");
      Bindings.bind(textCTitle, vm, true);
      textCTitle.addKeyListener(getDisplayNameCreator());
    }
    return ( textCTitle );
  }

  JTextField getTextPrivateCellPhone() {
    if (textPCell == null) {
      textPCell = new JTextField();
      ValueModel vm = getAdapter().getBufferedModel("privateCellPhone");
      Bindings.bind(textPCell, vm, true);
    }
    return ( textPCell );
  }

  JTextField getTextPrivateCity() {
    if (textPCity == null) {
      textPCity = new JTextField();
      ValueModel vm = getAdapter().getBufferedModel("privateCity");
      Bindings.bind(textPCity, vm, true);
    }
    return ( textPCity );
  }

  JTextField getTextPrivateCountry() {
    if (textPCountry == null) {
      textPCountry = new JTextField();
      ValueModel vm = getAdapter().getBufferedModel("privateCountry");
      Bindings.bind(textPCountry, vm, true);
    }
    return ( textPCountry );
  }

  JTextField getTextPrivateEmail() {
    if (textPEmail == null) {
      textPEmail = new JTextField();
      ValueModel vm = getAdapter().getBufferedModel("privateEmail");
      Bindings.bind(textPEmail, vm, true);
    }
    return ( textPEmail );
  }

  JTextField getTextPrivateFax() {
    if (textPFax == null) {
      textPFax = new JTextField();
      ValueModel vm = getAdapter().getBufferedModel("privateFax");
      Bindings.bind(textPFax, vm, true);
    }
    return ( textPFax );
  }

  JTextField getTextPrivatePhone() {
    if (textPPhone == null) {
      textPPhone = new JTextField();
      ValueModel vm = getAdapter().getBufferedModel("privatePhone");
      Bindings.bind(textPPhone, vm, true);
    }
    return ( textPPhone );
  }

  JTextField getTextPrivatePostalCode() {
    if (textPPostcode == null) {
      textPPostcode = new JTextField();
      ValueModel vm = getAdapter().getBufferedModel("privatePostalCode");
      Bindings.bind(textPPostcode, vm, true);
    }
    return ( textPPostcode );
  }

  JTextField getTextPrivateState() {
    if (textPState == null) {
      textPState = new JTextField();
      ValueModel vm = getAdapter().getBufferedModel("privateState");
      Bindings.bind(textPState, vm, true);
    }
    return ( textPState );
  }

  JTextField getTextPrivateStreetName() {
    if (textPStreet == null) {
      textPStreet = new JTextField();
      ValueModel vm = getAdapter().getBufferedModel("privateStreetName");
      Bindings.bind(textPStreet, vm, true);
    }
    return ( textPStreet );
  }

  JTextField getTextPrivateStreetNumber() {
    if (textPStreetNumber == null) {
      textPStreetNumber = new JTextField();
      ValueModel vm = getAdapter().getBufferedModel("privateStreetNumber");
      Bindings.bind(textPStreetNumber, vm, true);
    }
    return ( textPStreetNumber );
  }

  JTextField getTextPrivateWebsite() {
    if (textPWeb == null) {
      textPWeb = new JTextField();
      ValueModel vm = getAdapter().getBufferedModel("privateWebsite");
      Bindings.bind(textPWeb, vm, true);
    }
    return ( textPWeb );
  }

  // == OVERRIDES ==================================================================================================================

  /**
   * {@inheritDoc}
   */
  protected void resizeHook(JComponent _component) {
    // Hands the dialog content to UiUtils.SIXTEEN2TEN, which sets its size.
    UiUtils.SIXTEEN2TEN.resize(_component);
  }
}
