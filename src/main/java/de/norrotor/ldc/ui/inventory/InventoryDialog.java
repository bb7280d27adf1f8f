/*
 * Shows a modal editor for one host's inventory attributes, split over a common tab and a purchase
 * tab. Name, rooms and type are read-only and bound to the dialog's buffered bean models. The
 * inventory number, serial, vendor and three dates are plain components, seeded from the host's
 * inventory content map. Their labels come from the map shared with InventoryTable. On apply, the
 * values are sent to the server as one request, and they are copied into the local inventory only
 * when that request reports OK.
 */
package de.norrotor.ldc.ui.inventory;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.value.AbstractConverter;
import com.jgoodies.binding.value.ValueModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uifextras.panel.HeaderPanel;
import com.jgoodies.validation.view.ValidationResultViewFactory;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.HostInfo;
import de.norrotor.ldc.domain.Inventory;
import de.norrotor.ldc.domain.InventoryMap;
import de.norrotor.ldc.domain.comparator.RoomComparator;
import de.norrotor.ldc.domain.converter.RoomConverter;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.persistence.net.CommunicationManager;
import de.norrotor.ldc.persistence.net.Worker;
import de.norrotor.ldc.persistence.net.WorkerValidator;
import de.norrotor.ldc.persistence.protocol.Command;
import de.norrotor.ldc.persistence.protocol.ProcessorAdapter;
import de.norrotor.ldc.persistence.protocol.Request;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.converter.CollectionToStringConverter;
import de.norrotor.ldc.ui.shared.dialog.AbstractJavaBeanDialog;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.utils.StringUtils;

import java.awt.Component;
import java.awt.Frame;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXDatePicker;

/**
 * Dialog for editing inventory data.
 */
public class InventoryDialog extends AbstractJavaBeanDialog<Host> {
  /**
   * Converter for host type.
   */
  private static class TypeConverter extends AbstractConverter {
    private static final long serialVersionUID = 4779693708665458252L;

    /**
     * Constructor to convert host types to strings.
     * 
     * @param _subject
     *          model to convert.
     */
    TypeConverter(final ValueModel _subject) {
      super(_subject);
    }

    /**
     * @see com.jgoodies.binding.value.AbstractConverter#convertFromSubject(java.lang.Object)
     */
    @Override
    public Object convertFromSubject(final Object _subjectValue) {
      // Any value that is not a Host.HostType, null included, shows as null. Because setValue
      // discards input, the bound field never writes back to objectSubType.
      if ((_subjectValue != null) && (_subjectValue instanceof Host.HostType)) {
        return ((Host.HostType) _subjectValue).name();
      }
      return null;
    }

    /**
     * @see com.jgoodies.binding.value.AbstractConverter#setValue(java.lang.Object)
     */
    @Override
    public void setValue(final Object _newValue) {
      // nothing to do here
    }
  }

  private static final long serialVersionUID = 5588602697881649268L;
  /**
   * The three pickers and three editable text fields are created on their first getter call and
   * seeded from the host's inventory. They are not bound to the bean, so edits reach the host only
   * through doApply.
   */
  private JXDatePicker dateCommisionDate;
  /**
   * One format with the pattern yyyy-MM-dd both parses stored strings into the pickers and formats
   * picker dates back. A value therefore returns to the server in the same shape it was read.
   */
  private SimpleDateFormat dateFormat;
  private JXDatePicker datePurchaseDate;
  private JXDatePicker dateWarantyEnd;
  private JTextField fieldCn;
  private JTextField fieldInventoryNumber;
  private JTextField fieldRooms;
  private JTextField fieldSystemSerial;
  private JTextField fieldType;
  private JTextField fieldVendor;
  /**
   * These three are created in doInitialize, and buildContent calls addTab on tabbedPane while the
   * tab builders fill the two panels, so doInitialize must have run before buildContent.
   */
  private JTabbedPane tabbedPane;
  private JPanel tabCommon;
  private JPanel tabPurchase;

  /**
   * Constructor.
   * 
   * @param _owner
   *          owner frame.
   * @param _bean
   *          host to edit.
   */
  protected InventoryDialog(final Frame _owner, final Host _bean) {
    super(_owner, _bean);
  }

  private Component buildCommonTab() {
    // Labels sit in column 1 and fields in column 3, after a label gap. The fields take the
    // remaining width. The five label and field pairs use the odd rows, and the even rows are
    // gaps.
    final String columns = "p, $lcg, f:m:g";
    final String rows = "p, $lg, p, $lg, p, $lg, p, $lg, p";
    final FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
    final PanelBuilder builder = new PanelBuilder(layout, tabCommon);
    builder.setDefaultDialogBorder();

    final CellConstraints cc = new CellConstraints();
    builder.addLabel(I18N.getLocalizedString("host.cn").concat(":"), //$NON-NLS-1$
        cc.rc(1, 1));
    builder.add(getFieldCn(), cc.rc(1, 3));

    builder.addLabel(I18N.getLocalizedString("rooms").concat(":"), //$NON-NLS-1$
        cc.rc(3, 1));
    builder.add(getFieldRooms(), cc.rc(3, 3));

    builder.addLabel(I18N.getLocalizedString("host.hostType").concat(":"), //$NON-NLS-1$
        cc.rc(5, 1));
    builder.add(getFieldType(), cc.rc(5, 3));

    // Inventory labels come from InventoryTable's shared map. When the map has no column for the
    // key, the label is just ":".
    builder.addLabel(getInventoryLabel("inventory_number").concat(":"), //$NON-NLS-1$
        cc.rc(7, 1));
    builder.add(getFieldInventoryNumber(), cc.rc(7, 3));

    builder.addLabel(getInventoryLabel("system_serial").concat(":"), //$NON-NLS-1$
        cc.rc(9, 1));
    builder.add(getFieldSystemSerial(), cc.rc(9, 3));

    return builder.getPanel();
  }

  @Override
  protected JComponent buildContent() {
    final String columns = "f:m:g";
    // Row 1 grows and holds the tab pane. The validation report list comes below it, and the
    // OK/Cancel bar is in the last row.
    final String rows = "f:p:g, $lg, $vlg, $nlg, p";
    final FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
    final PanelBuilder builder = new PanelBuilder(layout);
    final CellConstraints cc = new CellConstraints();

    tabbedPane.addTab(I18N.getLocalizedString("view.device.common_info.title"), //$NON-NLS-1$
        buildCommonTab());
    tabbedPane.addTab(I18N.getLocalizedString("view.device.purchase_info.title"), //$NON-NLS-1$
        buildPurchaseTab());
    builder.add(tabbedPane, cc.rc(1, 1));
    // The report list shows the messages held in the adapter's validation result model.
    builder.add(ValidationResultViewFactory.createReportList(
        getAdapter().getValidationResultModel()), cc.rc(3, 1));
    builder.add(buildButtonBarWithOKCancel(), cc.rc(5, 1));

    return builder.getPanel();
  }

  @Override
  protected JComponent buildHeader() {
    HeaderPanel header = null;
    // The title is localized with the host's cn passed as its argument.
    header = new HeaderPanel(I18N.getLocalizedString("view.device.inventory.edit.title", getBean().getCn()), null, //$NON-NLS-1$
        IconUtils.getPNG("inventory{64}")); //$NON-NLS-1$
    return header;
  }

  private Component buildPurchaseTab() {
    final String columns = "p, $lcg, f:m:g";
    final String rows = "p, $lg, p, $lg, p, $lg, p";
    final FormLayout layout = new FormLayout(columns, rows, UiUtils.LAYOUT_MAP);
    final PanelBuilder builder = new PanelBuilder(layout, tabPurchase);
    builder.setDefaultDialogBorder();

    final CellConstraints cc = new CellConstraints();
    builder.addLabel(getInventoryLabel("vendor").concat(":"), //$NON-NLS-1$
        cc.rc(1, 1));
    builder.add(getFieldVendor(), cc.rc(1, 3));

    builder.addLabel(getInventoryLabel("purchase_date").concat(":"), //$NON-NLS-1$
        cc.rc(3, 1));
    builder.add(getDatePurchaseDate(), cc.rc(3, 3));

    builder.addLabel(getInventoryLabel("commission_date").concat(":"), //$NON-NLS-1$
        cc.rc(5, 1));
    builder.add(getDateCommisionDate(), cc.rc(5, 3));

    builder.addLabel(getInventoryLabel("warranty_end").concat(":"), //$NON-NLS-1$
        cc.rc(7, 1));
    builder.add(getDateWarantyEnd(), cc.rc(7, 3));

    return builder.getPanel();
  }

  @Override
  public void doApply() {
    InventoryTableAdapter.firstTime = true;
    // Building the request is deferred to a later pass of the Swing event queue. The field and
    // picker values are read when this runnable runs, not when doApply returns.
    SwingUtilities.invokeLater(() -> {
      final Request request = new Request(Command.OBJECT_DEVICE_MODIFY_INVENTORY);

      // dn identifies the host. Each date is sent as yyyy-MM-dd, or as an empty string when its
      // picker is cleared. Text fields are sent exactly as typed.
      request.putEncodedData("dn", getBean().getDn()); //$NON-NLS-1$
      request.putEncodedData("commission_date", getDateAsString(getDateCommisionDate())); //$NON-NLS-1$
      request.putEncodedData("inventory_number", getFieldInventoryNumber().getText()); //$NON-NLS-1$
      request.putEncodedData("purchase_date", getDateAsString(getDatePurchaseDate())); //$NON-NLS-1$
      request.putEncodedData("system_serial", getFieldSystemSerial().getText()); //$NON-NLS-1$
      request.putEncodedData("vendor", getFieldVendor().getText()); //$NON-NLS-1$
      request.putEncodedData("warranty_end", getDateAsString(getDateWarantyEnd())); //$NON-NLS-1$

      final Worker worker = CommunicationManager.getInstance().request(request, new ProcessorAdapter() {
        @Override
        public void tearDown() {
          // The local inventory changes only when the request finished with status OK. On any
          // other status the host keeps its previous values.
          if (request.getStatus().equals(Request.RequestStatus.OK)) {
            // The values are read from the components a second time here, at teardown, rather than
            // being reused from the request.
            putInventoryValue("commission_date", getDateAsString(getDateCommisionDate())); //$NON-NLS-1$
            putInventoryValue("inventory_number", getFieldInventoryNumber().getText()); //$NON-NLS-1$
            putInventoryValue("purchase_date", getDateAsString(getDatePurchaseDate())); //$NON-NLS-1$
            putInventoryValue("system_serial", getFieldSystemSerial().getText()); //$NON-NLS-1$
            putInventoryValue("vendor", getFieldVendor().getText()); //$NON-NLS-1$
            putInventoryValue("warranty_end", getDateAsString(getDateWarantyEnd())); //$NON-NLS-1$
          }
        }
      });
      // The worker returned for the request is passed to WorkerValidator.
      new WorkerValidator().validate(worker);
    });
  }

  @Override
  protected void doInitialize() {
    tabbedPane = new JTabbedPane();
    // Scroll layout keeps the tabs on one row instead of wrapping them.
    tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
    
    tabCommon = new JPanel();
    tabPurchase = new JPanel();
  }

  /**
   * A cleared picker yields an empty string, not null, so the request and the local copy both get
   * "".
   */
  private String getDateAsString(final JXDatePicker _picker) {
    final Date date = _picker.getDate();

    if (date == null) {
      return ""; //$NON-NLS-1$
    }

    return getDateFormat().format(date);
  }

  /**
   * @return the dateCommisionDate
   */
  public JXDatePicker getDateCommisionDate() {
    if (dateCommisionDate == null) {
      dateCommisionDate = new JXDatePicker();

      // A missing or empty value leaves the picker empty. A string that fails to parse as
      // yyyy-MM-dd is ignored, so the picker also stays empty and the dialog still opens.
      final String value = getInventoryValue("commission_date"); //$NON-NLS-1$

      if (!StringUtils.isEmptyString(value)) {
        try {
          dateCommisionDate.setDate(getDateFormat().parse(value));
        }
        catch (final ParseException _e) {
          // nothing to do
        }
      }
    }

    return dateCommisionDate;
  }

  /**
   * @return the dateFormat
   */
  public SimpleDateFormat getDateFormat() {
    if (dateFormat == null) {
      dateFormat = new SimpleDateFormat("yyyy-MM-dd"); //$NON-NLS-1$
    }
    return dateFormat;
  }

  /**
   * @return the datePurchaseDate
   */
  public JXDatePicker getDatePurchaseDate() {
    if (datePurchaseDate == null) {
      datePurchaseDate = new JXDatePicker();

      // Seeded the same way as the commission date, from the purchase_date key.
      final String value = getInventoryValue("purchase_date"); //$NON-NLS-1$

      if (!StringUtils.isEmptyString(value)) {
        try {
          datePurchaseDate.setDate(getDateFormat().parse(value));
        }
        catch (final ParseException _e) {
          // nothing to do
        }
      }
    }

    return datePurchaseDate;
  }

  /**
   * @return the dateWarantyEnd
   */
  public JXDatePicker getDateWarantyEnd() {
    if (dateWarantyEnd == null) {
      dateWarantyEnd = new JXDatePicker();

      // Seeded the same way as the commission date, from the warranty_end key.
      final String value = getInventoryValue("warranty_end"); //$NON-NLS-1$

      if (!StringUtils.isEmptyString(value)) {
        try {
          dateWarantyEnd.setDate(getDateFormat().parse(value));
        }
        catch (final ParseException _e) {
          // nothing to do
        }
      }
    }

    return dateWarantyEnd;
  }

  /**
   * @return the fieldCn
   */
  public JTextField getFieldCn() {
    if (fieldCn == null) {
      fieldCn = new JTextField();
      // Shows the buffered cn value and is not editable, so the name cannot be changed here.
      Bindings.bind(fieldCn, getAdapter().getBufferedModel("cn")); //$NON-NLS-1$
      fieldCn.setEditable(false);
    }

    return fieldCn;
  }

  /**
   * @return the fieldInventoryNumber
   */
  public JTextField getFieldInventoryNumber() {
    if (fieldInventoryNumber == null) {
      fieldInventoryNumber = new JTextField();

      // A missing key gives null. JTextComponent.setText treats null as empty, so the field starts
      // blank.
      fieldInventoryNumber.setText(getInventoryValue("inventory_number")); //$NON-NLS-1$
    }

    return fieldInventoryNumber;
  }

  /**
   * @return the fieldRooms
   */
  public JTextField getFieldRooms() {
    if (fieldRooms == null) {
      fieldRooms = new JTextField();

      // The rooms collection is shown as one string, each room rendered with RoomConverter.CN and
      // ordered by RoomComparator.CN. The field is read-only.
      Bindings.bind(fieldRooms, new CollectionToStringConverter(
          getAdapter().getBufferedModel("rooms"),
          RoomConverter.CN, RoomComparator.CN));
      fieldRooms.setEditable(false);
    }

    return fieldRooms;
  }
  
  /**
   * @return the fieldSystemSerial
   */
  public JTextField getFieldSystemSerial() {
    if (fieldSystemSerial == null) {
      fieldSystemSerial = new JTextField();

      fieldSystemSerial.setText(getInventoryValue("system_serial")); //$NON-NLS-1$
    }

    return fieldSystemSerial;
  }

  /**
   * @return the fieldType
   */
  public JTextField getFieldType() {
    if (fieldType == null) {
      fieldType = new JTextField();
      // Displays the host type's enum name through TypeConverter. Since the field is read-only and
      // the converter ignores writes, the type cannot be changed here.
      Bindings.bind(fieldType,
          new TypeConverter(getAdapter().getBufferedModel("objectSubType")));
      fieldType.setEditable(false);
    }

    return fieldType;
  }

  /**
   * @return the fieldVendor
   */
  public JTextField getFieldVendor() {
    if (fieldVendor == null) {
      fieldVendor = new JTextField();

      fieldVendor.setText(getInventoryValue("vendor")); //$NON-NLS-1$
    }

    return fieldVendor;
  }

  private String getInventoryLabel(final String _key) {
    // Walks map, then columns, then column, then label. It returns "" at the first missing level,
    // so callers always get a non-null string to append ":" to.
    final InventoryMap map = InventoryTable.imap;

    if (map == null) {
      return ""; //$NON-NLS-1$
    }

    final Map<String, InventoryMap.Column> columns = map.getColumns();

    if (columns == null) {
      return ""; //$NON-NLS-1$
    }

    final InventoryMap.Column column = columns.get(_key);

    if (column == null) {
      return ""; //$NON-NLS-1$
    }

    return (column.getLabel() == null) ? "" : column.getLabel(); //$NON-NLS-1$
  }

  private String getInventoryValue(final String _key) {
    // Returns null when the host has no HostInfo, no Inventory or no entry for the key. The
    // getters above treat null as "no stored value".
    final HostInfo info = getBean().getHostInfo();
    if (info == null) {
      return null;
    }

    final Inventory inventory = info.getInventory();
    if (inventory == null) {
      return null;
    }

    final Map<String, Inventory.Value> content = inventory.getContent();
    final Inventory.Value value = content.get(_key);
    if (value == null) {
      return null;
    }

    return value.getAttribute_value();
  }

  /**
   * Does nothing if the host lacks HostInfo or Inventory, so such a host keeps no local copy even
   * after the server accepted the change.
   */
  private void putInventoryValue(final String _key, final String _value) {
    final HostInfo info = getBean().getHostInfo();
    if (info == null) {
      return;
    }

    final Inventory inventory = info.getInventory();
    if (inventory == null) {
      return;
    }

    final Map<String, Inventory.Value> content = inventory.getContent();
    Inventory.Value value = content.get(_key);
    // A key not yet in the content map gets a new Value carrying that key, so a value first set in
    // this dialog also appears locally.
    if (value == null) {
      value = new Inventory.Value();
      value.setAttribute_key(_key);
      content.put(_key, value);
    }

    value.setAttribute_value(_value);
  }

  @Override
  protected void resizeHook(final JComponent _component) {
    // Sizing of the dialog content is delegated to UiUtils.SIXTEEN2NINE.
    UiUtils.SIXTEEN2NINE.resize(_component);
  }
}
