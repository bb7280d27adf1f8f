/*
 * Builds the form for entering a new host: a name field, a rooms field with a chooser button and a
 * host type combo box, followed by a validation report and OK/Cancel buttons. Each input is bound
 * to a buffered model of the base dialog's adapter under the property names cn, rooms and
 * objectSubType. Edits therefore collect in the buffer instead of going straight to the bean. The
 * hosts repository is supplied through getBeanRepository, and the room button runs the
 * roomSelectionChange action defined here.
 */
package de.norrotor.ldc.ui.inventory;

import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uif.application.Action;
import com.jgoodies.uif.application.Application;
import com.jgoodies.uifextras.panel.HeaderPanel;
import com.jgoodies.validation.view.ValidationResultViewFactory;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.comparator.RoomComparator;
import de.norrotor.ldc.domain.converter.RoomConverter;
import de.norrotor.ldc.domain.repository.AbstractBeanRepository;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.manage.room.room.TableRoomChooserDialog;
import de.norrotor.ldc.ui.shared.converter.CollectionToStringConverter;
import de.norrotor.ldc.ui.shared.dialog.AbstractRepositoryBeanDialog;
import de.norrotor.ldc.utils.UiUtils;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * The DeviceAddDialog is used to add a new host to the repository.
 *
 */
public class DeviceAddDialog extends AbstractRepositoryBeanDialog< Host > {

    private static final long serialVersionUID = -1615945774858666191L;

    private JComboBox         comboType;

    private JTextField        fieldCn;

    private JTextField        fieldRooms;

    protected DeviceAddDialog( final Frame _owner ) {
        super( _owner, null );
    }

    /**
     * This name must equal the string passed to Application.getAction in buildContent, because
     * that lookup is how the button finds this method.
     */
    @Action(name = "roomSelectionChange")
    public void actionChangeRoomSelection( final ActionEvent _ae ) {

        // Create a new dialog
        final TableRoomChooserDialog dialog = TableRoomChooserDialog
                .createInstance( _ae );

        // Set bean list as selected if any are given
        dialog.getTable().setSelectedBeans(
                ( List ) getAdapter().getBufferedValue( "rooms" ) );

        // Open the dialog
        dialog.open();

        // Check if the dialog has been canceled
        if( dialog.hasBeenCanceled() ) {
            // The chooser opens with the currently buffered rooms selected. Cancelling it leaves
            // the buffer as it was; otherwise the chooser's selection replaces the buffered rooms.
            return;
        }

        // Set the selected beans as value
        getAdapter()
                .setBufferedValue( "rooms", dialog.getTable().getSelectedBeans() );
    }

    protected JComponent buildContent() {

        // The columns are label, gap, a filling and growing field, gap, and button. Rows 1, 3 and
        // 5 hold the three inputs, row 7 the validation list and row 9 the button bar, with rows
        // 2, 4, 6 and 8 as gaps. The cc.rc indices below must follow these specs.
        final FormLayout layout = new FormLayout( "p, $lcg, f:m:g, $lcg, p", // columns
                "p, $lg, p, $lg, p, $lg, $vlg, $nlg, p", // rows
                UiUtils.LAYOUT_MAP );

        final PanelBuilder builder = new PanelBuilder( layout );
        builder.setDefaultDialogBorder();
        final CellConstraints cc = new CellConstraints();

        // Name
        builder.addLabel( I18N.getLocalizedString( "host.cn" ).concat( ":" ),
                cc.rc( 1, 1 ) );
        builder.add( getFieldCn(), cc.rc( 1, 3 ) );

        // Rooms
        builder.addLabel( I18N.getLocalizedString( "rooms" ).concat( ":" ),
                cc.rc( 3, 1 ) );
        builder.add( getFieldRooms(), cc.rc( 3, 3 ) );
        builder.add( new JButton( Application.getAction( this,
                "roomSelectionChange" ) ), cc.rc( 3, 5 ) );

        // Host Type combobox
        builder.addLabel( I18N.getLocalizedString( "host.hostType" ).concat(
                ":" ), cc.rc( 5, 1 ) );
        builder.add( getComboType(), cc.rc( 5, 3 ) );

        // validation report area
        builder.add( ValidationResultViewFactory
                .createReportList( getAdapter().getValidationResultModel() ),
                cc.rc( 7, 1 ) );

        // button bar
        builder.add( buildButtonBarWithOKCancel(), cc.rcw( 9, 1, 3 ) );

        return builder.getPanel();
    }

    @Override
    protected JComponent buildHeader() {
        // The title is formatted with the bean's cn at the time the header is built, so later
        // edits to the name do not change it.
        return new HeaderPanel(
                I18N.getLocalizedString( "view.device.add.title",
                        getBean().getCn() ), null, IconUtils
                        .getPNG( "host{64}:add{32}" ) );
    }

    @Override
    protected AbstractBeanRepository< Host, ? > getBeanRepository() {
        // The base dialog works against the default hosts repository returned here.
        return RepositoryContext.getDefaultHosts();
    }

    @SuppressWarnings("unchecked")
    public JComboBox getComboType() {
        // The combo is created and bound on the first call, and later calls return the same
        // instance. Its choices are all HostType constants, and the selection writes to the
        // buffered objectSubType.
        if( comboType == null ) {
            comboType = new JComboBox();
            Bindings.bind( comboType, new SelectionInList(
                    Host.HostType.values(),
                    getAdapter().getBufferedModel( "objectSubType" ) ) );
        }
        return comboType;
    }

    public JTextField getFieldCn() {
        // Created lazily like the combo; the text is bound to the buffered cn value.
        if( fieldCn == null ) {
            fieldCn = new JTextField();
            Bindings.bind( fieldCn,
                    getAdapter().getBufferedModel( "cn" ) );
        }
        return fieldCn;
    }

    public JTextField getFieldRooms() {
        if( fieldRooms == null ) {
            fieldRooms = new JTextField();
            // The rooms collection is shown as text through CollectionToStringConverter, using
            // RoomConverter.CN and RoomComparator.CN.
            Bindings.bind(
                    fieldRooms,
                    new CollectionToStringConverter(
                            getAdapter().getBufferedModel( "rooms" ),
                            RoomConverter.CN, RoomComparator.CN ) );
        }
        return fieldRooms;
    }

    protected void resizeHook( final JComponent _component ) {
        // Sizing of the content is delegated to UiUtils.SIXTEEN2NINE.
        UiUtils.SIXTEEN2NINE.resize( _component );
    }

}
