/*
 * Edits the vendor, purchase date, commission date and warranty end of a list of hosts. The input
 * widgets are created lazily and pre-filled from the inventory of the first host in the bean list.
 * Their labels come from the shared InventoryTable.imap column definitions. On apply, the current
 * values are sent to the server in a device inventory modify request for each host. When a request
 * ends with status OK, the same values are written into the local inventory of the beans. Dates
 * travel as yyyy-MM-dd strings, and an unset date is sent as an empty string.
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
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.persistence.net.CommunicationManager;
import de.norrotor.ldc.persistence.net.Worker;
import de.norrotor.ldc.persistence.net.WorkerValidator;
import de.norrotor.ldc.persistence.protocol.Command;
import de.norrotor.ldc.persistence.protocol.ProcessorAdapter;
import de.norrotor.ldc.persistence.protocol.Request;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.dialog.AbstractJavaBeanDialog;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.utils.StringUtils;

import java.awt.Component;
import java.awt.Frame;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXDatePicker;

public class PurchaseDialog extends AbstractJavaBeanDialog<Host> {

    /**
     * Read-only converter for the host type field: a Host.HostType subject value is shown as its
     * enum constant name, and anything else, including null, is shown as null.
     */
    private static class TypeConverter extends AbstractConverter {
        private static final long serialVersionUID = 4779693708665458252L;

        TypeConverter(ValueModel subject) {
            super(subject);
        }

        public Object convertFromSubject(Object subjectValue) {
            if (subjectValue != null && subjectValue instanceof Host.HostType) {
                return ((Host.HostType) subjectValue).name();
            }

            return null;
        }

        /**
         * Writes from the text field are dropped, so the buffered "objectSubType" model is never
         * changed through this converter.
         */
        public void setValue(Object newValue) {
            // ignore changes
        }
    }

    private JXDatePicker dateCommisionDate;

    /**
     * One lazily created format serves both for parsing stored inventory values into the pickers
     * and for formatting picker dates before they are sent.
     */
    private SimpleDateFormat dateFormat;

    private JXDatePicker datePurchaseDate;

    private JXDatePicker dateWarantyEnd;

    private JTextField fieldType;

    private JTextField fieldVendor;

    protected PurchaseDialog(Frame _owner, List<Host> _hosts) {
        super(_owner, _hosts);
    }

    @Override
    protected JComponent buildContent() {
        // Three content rows: the purchase form, which takes the spare height, then the validation
        // report list of the adapter, then the OK/Cancel bar, separated by gaps from
        // UiUtils.LAYOUT_MAP.
        String columnSpecs = "f:m:g";
        String rowSpecs = "f:p:g, $lg, $vlg, $nlg, p";
        FormLayout layout = new FormLayout(columnSpecs, rowSpecs, UiUtils.LAYOUT_MAP);
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        builder.add(buildPurchase(), cc.rc(1, 1));
        builder.add(ValidationResultViewFactory.createReportList(getAdapter().getValidationResultModel()), cc.rc(3, 1));
        builder.add(buildButtonBarWithOKCancel(), cc.rc(5, 1));

        return builder.getPanel();
    }

    @Override
    protected JComponent buildHeader() {
        return new HeaderPanel(I18N.getLocalizedString("view.device.purchase.edit.title"), null, IconUtils.getPNG("inventory{64}"));
    }

    /**
     * Builds a two-column label/field grid with one row per inventory attribute. Calling the lazy
     * getters here is what creates and pre-fills the widgets.
     */
    private Component buildPurchase() {
        String columnSpecs = "p, $lcg, f:m:g";
        String rowSpecs = "p, $lg, p, $lg, p, $lg, p";
        FormLayout layout = new FormLayout(columnSpecs, rowSpecs, UiUtils.LAYOUT_MAP);
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setDefaultDialogBorder();
        CellConstraints cc = new CellConstraints();

        builder.addLabel(getInventoryLabel("vendor").concat(":"), cc.rc(1, 1));
        builder.add(getFieldVendor(), cc.rc(1, 3));

        builder.addLabel(getInventoryLabel("purchase_date").concat(":"), cc.rc(3, 1));
        builder.add(getDatePurchaseDate(), cc.rc(3, 3));

        builder.addLabel(getInventoryLabel("commission_date").concat(":"), cc.rc(5, 1));
        builder.add(getDateCommisionDate(), cc.rc(5, 3));

        builder.addLabel(getInventoryLabel("warranty_end").concat(":"), cc.rc(7, 1));
        builder.add(getDateWarantyEnd(), cc.rc(7, 3));

        return builder.getPanel();
    }

    @Override
    public void doApply() {
        // The work is deferred to the event queue with invokeLater. A single Request object is
        // created once; each loop pass puts that host's dn and the current widget values into it
        // and issues it through CommunicationManager.
        SwingUtilities.invokeLater(() -> {
        	Request request = new Request(Command.OBJECT_DEVICE_MODIFY_INVENTORY);

		    for (Host host : getBeans()) {
		    	request.putEncodedData("dn", host.getDn());
		    	request.putEncodedData("commission_date", getDateAsString(getDateCommisionDate()));
		    	request.putEncodedData("purchase_date", getDateAsString(getDatePurchaseDate()));
		    	request.putEncodedData("vendor", getFieldVendor().getText());
		    	request.putEncodedData("warranty_end", getDateAsString(getDateWarantyEnd()));

		        Worker worker = CommunicationManager.getInstance().request(request, new ProcessorAdapter() {

		            // Runs when the request finishes. Only an OK status copies the widget values
		            // into the local model, and putInventoryValue writes them into every bean, not
		            // only the host of this pass.
		            public void tearDown() {
		                if (request.getStatus().equals(Request.RequestStatus.OK)) {
		                    putInventoryValue("commission_date", getDateAsString(getDateCommisionDate()));
		                    putInventoryValue("purchase_date", getDateAsString(getDatePurchaseDate()));
		                    putInventoryValue("vendor", getFieldVendor().getText());
		                    putInventoryValue("warranty_end", getDateAsString(getDateWarantyEnd()));
		                }
		            }
		        });
		        new WorkerValidator().validate(worker);
		    }
        });
    }

    /**
     * A picker without a date yields "", so a cleared date is sent and stored as an empty string
     * rather than null.
     */
    private String getDateAsString(JXDatePicker _picker) {
        Date date = _picker.getDate();
        if (date == null) {
            return "";
        }

        return getDateFormat().format(date);
    }

    /**
     * Created once. A stored "commission_date" that is empty, or that fails to parse (for example
     * "soon"), leaves the picker without a date, because the ParseException is swallowed.
     */
    public JXDatePicker getDateCommisionDate() {
        if (dateCommisionDate == null) {

            dateCommisionDate = new JXDatePicker();
            String value = getInventoryValue("commission_date");
            if (!StringUtils.isEmptyString(value)) {
                try {
                    dateCommisionDate.setDate(getDateFormat().parse(value));
                }
                catch (ParseException e) {}
            }
        }
        return dateCommisionDate;
    }

    /**
     * The pattern is a four-digit year, two-digit month and two-digit day separated by hyphens.
     * Both parsing and formatting depend on it, so changing it affects how existing stored values
     * are read back.
     */
    public SimpleDateFormat getDateFormat() {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        }

        return dateFormat;
    }

    public JXDatePicker getDatePurchaseDate() {
        if (datePurchaseDate == null) {

            datePurchaseDate = new JXDatePicker();
            String value = getInventoryValue("purchase_date");
            if (!StringUtils.isEmptyString(value)) {
                try {
                    datePurchaseDate.setDate(getDateFormat().parse(value));
                }
                catch (ParseException e) {}
            }
        }
        return datePurchaseDate;
    }

    public JXDatePicker getDateWarantyEnd() {
        if (dateWarantyEnd == null) {

            dateWarantyEnd = new JXDatePicker();
            String value = getInventoryValue("warranty_end");
            if (!StringUtils.isEmptyString(value)) {
                try {
                    dateWarantyEnd.setDate(getDateFormat().parse(value));
                }
                catch (ParseException e) {}
            }
        }
        return dateWarantyEnd;
    }

    /**
     * Shows the type from the buffered "objectSubType" model through TypeConverter. It is set
     * non-editable because TypeConverter ignores writes anyway.
     */
    public JTextField getFieldType() {
        if (fieldType == null) {
            fieldType = new JTextField();

            Bindings.bind(fieldType, new TypeConverter(getAdapter().getBufferedModel("objectSubType")));
            fieldType.setEditable(false);
        }
        return fieldType;
    }

    public JTextField getFieldVendor() {
        if (fieldVendor == null) {
            fieldVendor = new JTextField();
            // getInventoryValue can return null here, which leaves the field empty.
            fieldVendor.setText(getInventoryValue("vendor"));
        }
        return fieldVendor;
    }

    /**
     * Any missing link in the chain (no map, no columns, no column for the key, or a null label)
     * gives "", so the caller then shows a bare ":".
     */
    private String getInventoryLabel(String _key) {
        InventoryMap map = InventoryTable.imap;
        if (map == null) {
            return "";
        }

        Map<String, InventoryMap.Column> columns = map.getColumns();
        if (columns == null) {
            return "";
        }

        InventoryMap.Column column = columns.get(_key);
        if (column == null) {
            return "";
        }
        else {
            return column.getLabel() == null ? "" : column.getLabel();
        }
    }

    /**
     * The loop returns during its first pass, so only the first bean is consulted. It returns null
     * when that host has no HostInfo, no Inventory, or no value for the key, and "" when the bean
     * list is empty.
     */
    private String getInventoryValue(String _key) {
        for (Host host : getBeans()) {
        	HostInfo info = host.getHostInfo();
        	if(info == null) {
        		return null;
        	}
        	
            Inventory inventory = info.getInventory();
            if (inventory == null) {
                return null;
            }

            Map<String, Inventory.Value> content = inventory.getContent();
            Inventory.Value value = content.get(_key);
            if (value == null) {
                return null;
            }
            else {
                return value.getAttribute_value();
            }
        }

        return "";
    }

    /**
     * Updates an existing Inventory.Value or adds a new one under the key. The loop stops at the
     * first host lacking HostInfo or Inventory, so hosts after that one are not updated.
     */
    private void putInventoryValue(String _key, String _value) {
        for (Host host : getBeans()) {
        	HostInfo info = host.getHostInfo();
        	if(info == null) {
        		return;
        	}
        	
        	Inventory inventory = info.getInventory();
        	if(inventory == null) {
        		return;
        	}
        	
            Map<String, Inventory.Value> content = inventory.getContent();
            Inventory.Value value = content.get(_key);
            if (value == null) {
                value = new Inventory.Value();
                value.setAttribute_key(_key);

                content.put(_key, value);
            }
            value.setAttribute_value(_value);
        }

    }

    /**
     * Gives the dialog a 16:9 shape.
     */
    protected void resizeHook(JComponent _component) {
        UiUtils.SIXTEEN2NINE.resize(_component);
    }
}
