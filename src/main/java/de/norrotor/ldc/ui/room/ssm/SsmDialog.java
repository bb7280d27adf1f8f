/*
 * A Swing dialog shows a host's tickets (SsmEntry) in an upper table, the selected ticket's
 * actions in a lower table, and the selected action's description in a read-only text area. build
 * loads the host's tickets into the entries model, whose listener selects the first visible row.
 * That selection refills the actions model and enables the action buttons according to whether the
 * session user is the ticket's person in charge, and the actions selection fills the description.
 * New tickets go through an optional template dialog and SsmEntryDialog, while the other buttons
 * open an action dialog through doAction, append its action to the ticket and persist it with
 * SsmSync. A filter hides CLOSED tickets unless the show-all checkbox is selected.
 */
package de.norrotor.ldc.ui.room.ssm;

import com.jgoodies.binding.list.IndirectListModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uif.AbstractDialog;
import com.jgoodies.uif.application.Action;
import com.jgoodies.uif.application.Application;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.comparator.LongComparator;
import de.norrotor.ldc.domain.rpc.Impersonator;
import de.norrotor.ldc.domain.ssm.SsmAction;
import de.norrotor.ldc.domain.ssm.SsmEntry;
import de.norrotor.ldc.domain.ssm.SsmFactory;
import de.norrotor.ldc.domain.ssm.SsmTemplates;
import de.norrotor.ldc.icons.IconUtils;
import de.norrotor.ldc.persistence.sync.SsmSync;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.provider.DateProvider;
import de.norrotor.ldc.ui.shared.provider.ImpersonatorProvider;
import de.norrotor.ldc.ui.shared.provider.SsmEntryProvider;
import de.norrotor.ldc.ui.shared.table.AbstractBeanTable;
import de.norrotor.ldc.ui.shared.table.AbstractBeanTableModel;
import de.norrotor.ldc.ui.shared.view.ExtHeaderPanel;
import de.norrotor.ldc.ui.ssm.SsmOverview;
import de.norrotor.ldc.ui.ssm.SsmTableAdapter;
import de.norrotor.ldc.utils.FormatUtils;
import de.norrotor.ldc.utils.UiUtils;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.EventObject;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.FilterPipeline;
import org.jdesktop.swingx.decorator.PatternFilter;

/**
 * Dialog to manage the SSM entries (tickets) of a host.
 */
public class SsmDialog extends AbstractDialog
{
  private static final long serialVersionUID = 1L;

  /** Factory method. */
  public static SsmDialog createInstance( final EventObject _eo, final Host _host )
  {
    // Passes a null initial selection, so after loading only the model listener's first-row
    // selection applies.
    return SsmDialog.createInstance( _eo, _host, null );
  }

  /** Factory method. */
  public static SsmDialog createInstance( final EventObject _eo, final Host _host, final SsmEntry _initialSelection )
  {
    SsmDialog instance = null;
    // The type of the window found for the event decides which superclass constructor is used,
    // since AbstractDialog takes either a Dialog or a Frame owner.
    Window owner = UiUtils.findWindow( _eo );

    if( owner instanceof Dialog )
    {
      instance = new SsmDialog( ( Dialog ) owner, _host, _initialSelection );
    }
    else if( owner instanceof Frame )
    {
      instance = new SsmDialog( ( Frame ) owner, _host, _initialSelection );
    }
    else
    {
      // With no Dialog or Frame owner, null is cast to Frame so the call resolves to the Frame
      // constructor instead of being ambiguous.
      instance = new SsmDialog( ( Frame ) null, _host, _initialSelection );
    }
    // Sets the static flag shared with SsmTableAdapter back to true each time a dialog is created
    // here.
    SsmTableAdapter.firstTime = true;

    return instance;
  }

  /** Checkbox to toggle the visibility of CLOSED tickets. */
  private JCheckBox checkShowAll;

  /** Host to handle the tickets for. */
  private final Host host;

  /** Initial selection. */
  private final SsmEntry initialSelection;

  /** List model. */
  private AbstractBeanTableModel<SsmAction> modelActions;

  /** List model. */
  private AbstractBeanTableModel<SsmEntry> modelEntries;

  /** Container panel. */
  private JPanel panelActions;

  /** Container panel. */
  private JPanel panelEntries;

  /** List view. */
  private AbstractBeanTable<SsmAction> tableActions;

  /** List view. */
  private AbstractBeanTable<SsmEntry> tableEntries;

  /** Text area for the ticket action description. */
  private JTextArea textActionDescription;

  /** Dialog constructor. */
  SsmDialog( final Dialog _owner, final Host _host, final SsmEntry _first )
  {
    super( _owner );
    host = _host;
    initialSelection = _first;
  }

  /** Frame constructor. */
  SsmDialog( final Frame _owner, final Host _host, final SsmEntry _first )
  {
    super( _owner );
    host = _host;
    initialSelection = _first;
  }



  /** Add an action (comment) to the current ticket. */
  @Action( name = "add_ssmAction", enabled = false )
  public void actionAddSsmAction()
  {
    // doAction builds the given dialog class through its public (Dialog, SsmEntry) constructor, so
    // each action dialog class passed in needs one.
    doAction( SsmSimpleActionDialog.class );
  }

  /** Add a ticket. */
  @Action( name = "add_ssmEntry" )
  public void actionAddSsmEntry()
  {
    //-
    // Check for available ticket templates
    //-
    SsmEntry template = null;
    // Templates are looked up by the host's object subtype; when null, no template dialog is shown
    // and the entry dialog gets a null template.
    SsmEntry[] templates = SsmTemplates.getEntryTemplatesAsArray( getHost().getObjectSubType() );

    if( templates != null )
    {
      TemplateDialog<SsmEntry> psd = new TemplateDialog<SsmEntry>( this, templates );
      psd.setI18nKey( "TemplateDialog.ssmEntry" );
      psd.setProvider( new SsmEntryProvider() );
      psd.open();

      // Cancelling the template choice aborts the whole creation, so the entry dialog is never
      // opened.
      if( psd.hasBeenCanceled() )
      {
        return;
      }
      template = psd.getSelectedTemplate();
    }

    //-
    // Create the real ticket
    //-
    SsmEntryDialog sed = new SsmEntryDialog( this );
    sed.setTemplate( template );
    sed.open();

    if( sed.hasBeenCanceled() )
    {
      return;
    }
    // The entry dialog does not know the host, so the owner is set afterwards, before syncing.
    sed.getEntry().setOwner( getHost() );

    // The ticket is added to the table only if sync returns true, so a failed save leaves the list
    // unchanged.
    if( SsmSync.sync( sed.getEntry() ) )
    {
      getModelEntries().add( sed.getEntry() );
    }
  }

  /** Assume the current selected ticket. */
  @Action( name = "assume_ssmEntry", enabled = false )
  public void actionAssumeSsmEntry()
  {
    doAction( SsmAssumeActionDialog.class );
  }

  /** Close the current ticket. */
  @Action( name = "close_ssmEntry", enabled = false )
  public void actionCloseSsmEntry()
  {
    doAction( SsmCloseActionDialog.class );
  }

  /** Forward the current ticket. */
  @Action( name = "forward_ssmEntry", enabled = false )
  public void actionForwardSsmEntry()
  {
    doAction( SsmForwardActionDialog.class );
  }

  /** Overridden to load the tickets of the host after building. */
  @Override
  protected void build()
  {
    super.build();

    // super.build runs first so the content and models exist; adding the loaded beans fires the
    // model listener, which selects the first visible row.
    getModelEntries().add( SsmSync.load( getHost() ).getBeans() );

    if( getInitialSelection() != null )
    {
      // Done after loading so the entry is in the model; this selection replaces the first-row
      // selection made by the model listener.
      getTableEntries().setSelectedBeans( Collections.singletonList( getInitialSelection() ) );
    }
  }

  /** Builds the content panel. */
  @Override
  protected JComponent buildContent()
  {
    FormLayout layout = null;
    PanelBuilder builder = null;
    CellConstraints cc = new CellConstraints();

    // Row cursor into the layout; steps of 2 skip the gap row after each component.
    int Y = 1;

    //-
    // Build the layout
    //-
    {
      // Column 1 holds the left-aligned button bars, column 3 the right-aligned checkbox, and
      // full-width items span all three columns.
      String columns = "f:p, $ug, r:m:g";
      // Counting the spec gives tickets at row 3, ticket buttons at 5, actions at 10, description
      // at 14, action buttons at 16 and the close bar at 18, matching the Y increments below.
      String rows =
          "p, $lg, " + // Tickets header
              "f:50dlu, $lg, " + // Tickets
              "p, $pg, $pg, " + // Ticket management buttons
              "p, $lg, " + // Action header
              "f:80dlu, $lg, " + // Actions
              "p, $lg, " + // Action description header
              "f:50dlu:g, $lg, " + // Action description
              "p, $pg, " + // Action management buttons
              "p"; // Button bar

      layout = new FormLayout( columns, rows, UiUtils.LAYOUT_MAP );
      builder = new PanelBuilder( layout );
    }

    //-
    // Ticket management
    //-
    {
      builder.addSeparator( I18N.getLocalizedString( "ssmEntries" ), cc.rcw( Y, 1, 3 ) );
      Y += 2;

      // Ticket list
      builder.add( getPanelEntries(), cc.rcw( Y, 1, 3 ) );
      Y += 2;

      // Ticket buttons
      builder.add(
          ButtonBarFactory.buildLeftAlignedBar(
              new JButton( Application.getAction( this, "add_ssmEntry" ) ) ), cc.rc( Y, 1 ) );
      builder.add( getCheckShowAll(), cc.rc( Y, 3 ) );
      // Steps 3 rows, from 5 to 8, skipping the two paragraph gaps at rows 6 and 7.
      Y += 3;
    }

    //-
    // Action management
    //-
    {
      builder.addSeparator( I18N.getLocalizedString( "ssmActions" ), cc.rcw( Y, 1, 3 ) );
      Y += 2;

      builder.add( getPanelActions(), cc.rcw( Y, 1, 3 ) );
      Y += 2;

      builder.addSeparator( I18N.getLocalizedString( "ssmAction.description" ), cc.rcw( Y, 1, 3 ) );
      Y += 2;

      builder.add( new JScrollPane( getTextActionDescription() ), cc.rcw( Y, 1, 3 ) );
      Y += 2;

      builder.add(
          ButtonBarFactory.buildLeftAlignedBar(
              new JButton( Application.getAction( this, "add_ssmAction" ) ),
              new JButton( Application.getAction( this, "assume_ssmEntry" ) ),
              new JButton( Application.getAction( this, "forward_ssmEntry" ) ),
              new JButton( Application.getAction( this, "close_ssmEntry" ) ) ),
          cc.rc( Y, 1 ) );
      // Moves from row 16 to the button bar at row 18.
      Y += 2;
    }

    // Button bar
    builder.add( buildButtonBarWithClose(), cc.rcw( Y, 1, 3 ) );

    return builder.getPanel();
  }

  /** Builds the header panel. */
  @Override
  protected JComponent buildHeader()
  {
    // The title string is filled with the host's cn.
    return new ExtHeaderPanel(
        I18N.getLocalizedString( "SsmDialog.title", getHost().getCn() ),
        "",
        IconUtils.getPNG( "service-and-support{64}" ) );
  }

  /** Execute an action. */
  private void doAction( final Class<? extends SsmAbstractActionDialog> _saad )
  {
    // Without a selected ticket, no dialog opens.
    final SsmEntry se = getTableEntries().getSelectedBean();

    if( se == null )
    {
      return;
    }

    SsmAbstractActionDialog saad;

    try
    {
      // getConstructor finds only public constructors, so the dialog class must declare a public
      // (Dialog, SsmEntry) constructor.
      Constructor<? extends SsmAbstractActionDialog> constructor = _saad.getConstructor(
          new Class[] { Dialog.class, SsmEntry.class } );
      saad = constructor.newInstance( new Object[] { this, se } );
    }
    catch( Exception _e )
    {
      // Any reflection failure, including an exception thrown by the constructor, ends the call
      // without opening a dialog.
      return;
    }
    saad.open();

    if( saad.hasBeenCanceled() )
    {
      return;
    }
    // The new action is appended to the ticket and the ticket is then persisted; the sync result
    // is not used here.
    SsmFactory.addNewAction( se, saad.getAction() );
    SsmSync.sync( se );
  }

  /** Checkbox to toggle the visibility of CLOSED tickets. */
  JCheckBox getCheckShowAll()
  {
    if( checkShowAll == null )
    {
      checkShowAll = new JCheckBox( I18N.getLocalizedString( "SsmDialog.show_all_entries" ) );
      // Firing data changed makes the table rerun its filter pipeline, so closed tickets appear or
      // disappear, and also triggers the first-row selection listener.
      checkShowAll.addActionListener( _e -> getModelEntries().fireTableDataChanged() );
    }

    // Runs on every call, including each row test of the closed filter: while SsmOverview's
    // checkbox is selected, this one is set to selected, and it is never deselected here.
    if( SsmOverview.checkShowClosed != null
        && SsmOverview.checkShowClosed.isSelected() )
    {
      checkShowAll.setSelected( true );
    }
    return checkShowAll;
  }

  /** Returns the host which this SSM was selected for. */
  public Host getHost()
  {
    return host;
  }

  /** Returns the initial selection. */
  SsmEntry getInitialSelection()
  {
    return initialSelection;
  }

  /** Lazily creates the actions model. */
  AbstractBeanTableModel<SsmAction> getModelActions()
  {
    if( modelActions == null )
    {
      // The three headers define columns 0 to 2, which getValueAt must match; the same localized
      // strings are used as column identifiers in the table configuration.
      modelActions =
          new AbstractBeanTableModel<SsmAction>(
              new IndirectListModel(),
              I18N.getLocalizedString( "rpc.tsCreated" ),
              I18N.getLocalizedString( "rpc.creatorName" ),
              I18N.getLocalizedString( "ssmAction.subject" ) )
      {
        private static final long serialVersionUID = 1L;

        @Override
        protected Object getValueAt( final SsmAction _object, final int _column )
        {
          switch( _column )
          {
            case 0:
              return _object.getTsCreated();
            case 1:
              return _object.getCreatorName();
            case 2:
              return _object.getSubject();
            default:
              return null;
          }
        }
      };
      // After every model change with at least one visible row, exactly row 0 becomes selected,
      // which refreshes the description area.
      modelActions.addTableModelListener(
          _e ->
          {
            // getRowCount counts rows in the table's view, so an empty model leaves the selection
            // untouched.
            if( 0 >= getTableActions().getRowCount() )
            {
              return;
            }
            getTableActions().getSelectionModel().clearSelection();
            getTableActions().getSelectionModel().addSelectionInterval( 0, 0 );
          } );
    }

    return modelActions;
  }

  /** Lazily creates the tickets model. */
  AbstractBeanTableModel<SsmEntry> getModelEntries()
  {
    if( modelEntries == null )
    {
      // The model listener must be attached right here, at creation, so it runs on every later
      // change, including the initial load in build.
      modelEntries = new EntryTableModel();
      modelEntries.addTableModelListener(
          _e ->
          {
            // The row count is taken after filtering; if every ticket is closed and hidden,
            // nothing gets selected and the action buttons stay disabled.
            if( 0 >= getTableEntries().getRowCount() )
            {
              return;
            }
            getTableEntries().getSelectionModel().clearSelection();
            getTableEntries().getSelectionModel().addSelectionInterval( 0, 0 );
          } );
    }

    return modelEntries;
  }

  /** Lazily creates the actions panel. */
  JPanel getPanelActions()
  {
    if( panelActions == null )
    {
      // One column with a 500dlu minimum that grows, and one filling row, so the wrapped table
      // takes all the panel's space.
      String columns = "f:500dlu:g";
      String rows = "f:m:g";
      FormLayout layout = new FormLayout( columns, rows, UiUtils.LAYOUT_MAP );
      PanelBuilder builder = new PanelBuilder( layout );
      builder.add( UiUtils.wrap( getTableActions() ) );
      panelActions = builder.getPanel();
    }

    return panelActions;
  }

  /** Lazily creates the tickets panel. */
  JPanel getPanelEntries()
  {
    if( panelEntries == null )
    {
      String columns = "f:500dlu:g";
      String rows = "f:m:g";
      FormLayout layout = new FormLayout( columns, rows, UiUtils.LAYOUT_MAP );
      PanelBuilder builder = new PanelBuilder( layout );
      builder.add( UiUtils.wrap( getTableEntries() ) );
      panelEntries = builder.getPanel();
    }

    return panelEntries;
  }

  /** Lazily creates the actions table. */
  AbstractBeanTable<SsmAction> getTableActions()
  {
    if( tableActions == null )
    {
      tableActions =
          new AbstractBeanTable<SsmAction>( getModelActions() )
          {
            private static final long serialVersionUID = 1L;

            @Override
            protected void configureComparators()
            {
              // The creation timestamp column is sorted with LongComparator instead of the table's
              // default comparison.
              getColumnExt( I18N.getLocalizedString( "rpc.tsCreated" ) ).setComparator( new LongComparator() );
            }

            @Override
            protected void configureMisc()
            {
              // Toggles sorting on the timestamp column once at setup; the resulting direction
              // depends on AbstractBeanTable's toggle behaviour.
              toggleSortOrder( I18N.getLocalizedString( "rpc.tsCreated" ) );
              // Only the last column, the subject, absorbs resizing, while timestamp and creator
              // are capped at 150 and 200 pixels.
              setAutoResizeMode( JTable.AUTO_RESIZE_LAST_COLUMN );
              getColumn( I18N.getLocalizedString( "rpc.tsCreated" ) ).setMaxWidth( 150 );
              getColumn( I18N.getLocalizedString( "rpc.tsCreated" ) ).setPreferredWidth( 150 );
              getColumn( I18N.getLocalizedString( "rpc.creatorName" ) ).setMaxWidth( 200 );
              getColumn( I18N.getLocalizedString( "rpc.creatorName" ) ).setPreferredWidth( 200 );
            }

            @Override
            protected void configureRenderers()
            {
              // Creator values are rendered by ImpersonatorProvider and timestamps by DateProvider
              // with a year-to-minute format.
              setProvider(
                  this,
                  I18N.getLocalizedString( "rpc.creatorName" ),
                  new ImpersonatorProvider() );
              setProvider(
                  this,
                  I18N.getLocalizedString( "rpc.tsCreated" ),
                  new DateProvider( FormatUtils.yyyy_MM_dd_HH_mm_TIME_FORMAT ) );
            }

            @Override
            protected String getDefaultSortOrder()
            {
              return I18N.getLocalizedString( "rpc.tsCreated" );
            }
          };
      // Single selection lets the listener rely on one selected bean.
      tableActions.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
      tableActions.getSelectionModel().addListSelectionListener(
          _lse ->
          {
            // Clear the description
            getTextActionDescription().setText( null );

            // The description is cleared first, so a deselection or a null bean leaves the area
            // empty.
            if( getTableActions().getSelectedRow() == -1 )
            {
              return;
            }

            // Fetch the action.
            SsmAction sa = getTableActions().getSelectedBean();
            if( sa == null )
            {
              return;
            }

            // Fill the description
            getTextActionDescription().setText( sa.getDescription() );
            // Moves the caret to the start so a long description is shown from its first line.
            getTextActionDescription().setCaretPosition( 0 );
          } );
    }

    return tableActions;
  }

  /** Lazily creates the tickets table. */
  AbstractBeanTable<SsmEntry> getTableEntries()
  {
    if( tableEntries == null )
    {
      tableEntries =
          new EntryTable( getModelEntries() )
          {
            private static final long serialVersionUID = 1L;

            @Override
            public Filter[] buildCustomFilters()
            {
              final EntryTable table = this;

              // Hides CLOSED tickets unless "show all" is selected
              return new Filter[] {
                  new PatternFilter( SsmEntry.State.CLOSED.name().toLowerCase(), Pattern.CASE_INSENSITIVE, 3 )
                  {
                    @Override
                    public boolean test( final int _row )
                    {
                      // With show all selected, every row passes.
                      if( getCheckShowAll().isSelected() )
                      {
                        return true;
                      }

                      // Reads column 3 from the model by the row index the filter receives; the
                      // cast requires EntryTableModel to return SsmEntry.State there.
                      SsmEntry.State state = ( SsmEntry.State ) table.getModel().getValueAt(
                          _row,
                          getColumnIndex() );

                      // Rows with a null state are kept; otherwise matches() compares the whole
                      // lower-cased name, so a CLOSED ticket gives "closed", matches, returns
                      // false and is hidden, while any other state is shown.
                      return state == null
                          ? true
                          : !pattern.matcher( state.name().toLowerCase() ).matches();
                    }
                  }
              };
            }

            @Override
            protected void configureMisc()
            {
              // The filter pipeline is installed before the superclass configuration runs.
              FilterPipeline pipeline = new FilterPipeline( buildCustomFilters() );
              setFilters( pipeline );

              super.configureMisc();
            }
          };
      tableEntries.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
      tableEntries.getSelectionModel().addListSelectionListener(
          _lse ->
          {
            // The actions list is emptied and all four buttons are disabled first, so a
            // deselection or a null bean leaves them that way.
            getModelActions().clear();
            Application.getAction( this, "add_ssmAction" ).setEnabled( false );
            Application.getAction( this, "assume_ssmEntry" ).setEnabled( false );
            Application.getAction( this, "close_ssmEntry" ).setEnabled( false );
            Application.getAction( this, "forward_ssmEntry" ).setEnabled( false );

            if( getTableEntries().getSelectedRow() == -1 )
            {
              return;
            }

            // Fetch the ticket.
            SsmEntry se = getTableEntries().getSelectedBean();
            if( se == null )
            {
              return;
            }

            // Fill the model
            getModelActions().add( se.getActions().getBeans() );

            // Compares the ticket's person in charge with the session user to decide which buttons
            // apply.
            Impersonator impersonator = se.getPersonInChargeName();
            // The person in charge can add, close and forward but not assume; anyone else can add
            // and assume but not close or forward, and a null person in charge counts as someone
            // else.
            if( impersonator != null
                && impersonator.equals( Session.getInstance().getThisUser() ) )
            {
              Application.getAction( this, "add_ssmAction" ).setEnabled( true );
              Application.getAction( this, "assume_ssmEntry" ).setEnabled( false );
              Application.getAction( this, "close_ssmEntry" ).setEnabled( true );
              Application.getAction( this, "forward_ssmEntry" ).setEnabled( true );
            }
            else
            {
              Application.getAction( this, "add_ssmAction" ).setEnabled( true );
              Application.getAction( this, "assume_ssmEntry" ).setEnabled( true );
              Application.getAction( this, "close_ssmEntry" ).setEnabled( false );
              Application.getAction( this, "forward_ssmEntry" ).setEnabled( false );
            }
          } );
    }

    return tableEntries;
  }

  /** Lazily creates a read-only text area to display the action description. */
  JTextArea getTextActionDescription()
  {
    if( textActionDescription == null )
    {
      textActionDescription = new JTextArea();
      // Read-only, because the area only displays the selected action's description.
      textActionDescription.setEditable( false );
    }
    return textActionDescription;
  }

  /** Overridden to resize the dialog. */
  @Override
  protected void resizeHook( final JComponent _component )
  {
    // Sizes the dialog's component through UiUtils' 16:9 resizer.
    UiUtils.SIXTEEN2NINE.resize( _component );
  }
}
