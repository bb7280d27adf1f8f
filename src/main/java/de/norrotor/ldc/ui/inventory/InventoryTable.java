/*
 * Lists the hosts of the default repository in a table. Its first two columns are rooms and cn,
 * followed by one column per inventory map entry, sorted by key. Building the model reloads the
 * static inventory map and refills the static column lists that the model, the view menu and
 * InventoryDialog all read. A View menu, built from the map's collections, offers radio items that
 * choose which inventory columns are visible and in what order. Each column's renderer and
 * comparator are chosen from its unit. A custom filter rejects rows whose cn ends in "$".
 */
package de.norrotor.ldc.ui.inventory;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.Inventory;
import de.norrotor.ldc.domain.InventoryMap;
import de.norrotor.ldc.domain.comparator.DateComparator;
import de.norrotor.ldc.domain.comparator.StringAsNumberComparator;
import de.norrotor.ldc.domain.converter.RoomConverter;
import de.norrotor.ldc.domain.repository.AbstractBeanRepository;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.persistence.sync.DataLoader;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.provider.CollectionProvider;
import de.norrotor.ldc.ui.shared.table.AbstractBeanRepositoryTableModel;
import de.norrotor.ldc.ui.shared.table.AbstractBeanTable;
import de.norrotor.utils.CollectionUtils;
import de.norrotor.utils.ConcurrentUtils;
import de.norrotor.utils.StringUtils;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.PatternFilter;
import org.jdesktop.swingx.table.ColumnControlButton;
import org.jdesktop.swingx.table.ColumnControlButtonUtils;
import org.jdesktop.swingx.table.ColumnControlPopup;
import org.jdesktop.swingx.table.ColumnControlPopupUtils;
import org.jdesktop.swingx.table.LogoColumnControlButton;

/**
 * Table showing the inventory of hosts.
 */
public class InventoryTable extends AbstractBeanTable<Host> {
  private static class Model extends AbstractBeanRepositoryTableModel<Host> {
    private static final long serialVersionUID = -7635221199591088683L;

    private Model(final AbstractBeanRepository<Host, ?> _repo, final String... _columns) {
      super(_repo, _columns);
    }

    @Override
    protected Object getValueAt(final Host _object, final int _column) {
      // Model column 0 is the rooms collection and column 1 is cn. Every later column index is
      // offset by two into dynColumns.
      switch (_column) {
      case 0:
        return _object.getRooms();
      case 1:
        return _object.getCn();
      default:
        // For example, model column 4 reads dynColumns entry 2.
        final Map.Entry<String, InventoryMap.Column> entry = dynColumns.get(_column - 2);

        if (entry == null) {
          return null;
        }
        // The column's key is found through the map's reverse index, and that key then selects the
        // value in the host's inventory content. An unknown column or a missing value shows as an
        // empty cell.
        final String key = imap.getReverseColumns().get(entry.getValue());

        if (key == null) {
          return null;
        }

        final Inventory.Value v = _object.getHostInfo().getInventory().getContent().get(key);

        if (v == null) {
          return null;
        }

        return v.getAttribute_value();
      }
    }
  }

  /**
   * Orders column entries by their map key in natural String order, which makes the dynamic column
   * order stable across loads.
   */
  private static class ColumnKeyComparator implements Comparator<Map.Entry<String, InventoryMap.Column>> {
    ColumnKeyComparator() {
      super();
    }

    @Override
    public int compare(final Map.Entry<String, InventoryMap.Column> _o1,
        final Map.Entry<String, InventoryMap.Column> _o2) {
      return _o1.getKey().compareTo(_o2.getKey());
    }
  }

  /**
   * Shared by all instances and by InventoryDialog; buildModel refills these lists.
   */
  static final List<String> allColumns = new ArrayList<>();
  /**
   * The order of this list defines the model's column order from index 2 onward. allColumns holds
   * the matching header names.
   */
  static final List<Map.Entry<String, InventoryMap.Column>> dynColumns = new ArrayList<>();
  /**
   * Filled in place by DataLoader.loadInventoryMap, so holders of this reference see each reload.
   */
  static final InventoryMap imap = new InventoryMap();
  private static final long serialVersionUID = 6760455611219168036L;

  private static Model buildModel() {
    // The map is loaded before the lists are cleared and rebuilt, because both lists are derived
    // from its columns.
    DataLoader.getInstance().loadInventoryMap(imap);

    dynColumns.clear();
    allColumns.clear();
    dynColumns.addAll(imap.getColumns().entrySet());
    // For example, keys "b" then "a" give the headers rooms, cn, label of a, label of b.
    Collections.sort(dynColumns, new ColumnKeyComparator());

    allColumns.add(I18N.getLocalizedString("rooms"));
    allColumns.add(I18N.getLocalizedString("host.cn"));
    for (final Map.Entry<String, InventoryMap.Column> entry : dynColumns) {
      allColumns.add(entry.getValue().getLabel());
    }

    // Headers are the column labels. Later lookups such as setProvider and getColumnExt find
    // columns by these labels.
    return new Model(RepositoryContext.getDefaultHosts(),
        allColumns.toArray(new String[allColumns.size()]));
  }
  private JMenu menuView;

  /**
   * Constructor.
   */
  InventoryTable() {
    // buildModel runs as the superclass argument, so every new table reloads the shared map and
    // lists before anything else.
    super(buildModel());

    setColumnControl(new LogoColumnControlButton(this));

    final ColumnControlPopup ccp = ColumnControlButtonUtils.getColumnControlPopup(
        (ColumnControlButton) getColumnControl());
    final JPopupMenu menu = ColumnControlPopupUtils.getJPopupMenu(
        (ColumnControlButton.DefaultColumnControlPopup) ccp);

    // Zero rows with four columns lets the column-control popup wrap any number of column toggles
    // into four columns.
    final GridLayout layout = new GridLayout(0, 4);
    menu.setLayout(layout);
  }

  @Override
  public Filter[] buildCustomFilters() {
    // Checks the cn column (index 1) for one or more characters ending in a literal "$", ignoring
    // case.
    final PatternFilter machineAccountFilter = new PatternFilter("^.+\\$$", Pattern.CASE_INSENSITIVE, 1) {
      @Override
      public boolean test(final int _row) {
        final String cn = (String) InventoryTable.this.getModel().getValueAt(_row, getColumnIndex());

        if (cn == null) {
          return false;
        }
        // A row is kept only when its cn does not match. For example, "pc01$" is rejected and
        // "pc01" kept. A null cn is also rejected.
        return !pattern.matcher(cn).matches();
      }
    };

    return new Filter[] {machineAccountFilter};
  }

  private JMenu buildMenuView() {
    final JMenu menuView = new JMenu(I18N.getLocalizedString("inventory.view.label"));

    if (imap.getCollections() != null) {
      // Collections are sorted by label so that the menu items appear alphabetically.
      Collections.sort(imap.getCollections(),
          (_o1, _o2) -> _o1.getLabel().compareTo(_o2.getLabel()));

      final ButtonGroup group = new ButtonGroup();
      JRadioButtonMenuItem item;
      for (final InventoryMap.Collection collection : imap.getCollections()) {
        item = new JRadioButtonMenuItem(new AbstractAction(collection.getLabel()) {
          private static final long serialVersionUID = 1L;

          @Override
          public void actionPerformed(final ActionEvent _e) {
            // Splits the dynamic columns into enabled keys and hidden labels, then builds the
            // visible header list starting with rooms and cn.
            final List<String> invisibleList = new ArrayList<>();
            final List<String> visibleList = new ArrayList<>();

            final Set<String> visibleSet = new TreeSet<>();

            for (final Map.Entry<String, InventoryMap.Column> entry : dynColumns) {
              if (collection.isEnabled(entry.getKey())) {
                visibleSet.add(entry.getKey());
              }
              else {
                invisibleList.add(entry.getValue().getLabel());
              }
            }

            visibleList.add(I18N.getLocalizedString("rooms"));
            visibleList.add(I18N.getLocalizedString("host.cn"));

            String s;
            InventoryMap.Column column;

            // explicitly enabled columns first, in the collection's order
            if (!CollectionUtils.isEmptyCollection(collection.getEnable())) {
              for (final Iterator<String> iter = collection.getEnable().iterator(); iter
                  .hasNext();) {
                s = iter.next();

                if (visibleSet.contains(s)) {
                  visibleSet.remove(s);

                  column = InventoryTable.imap.getColumns().get(s);
                  if (s == null) {
                    continue;
                  }
                  visibleList.add(column.getLabel());
                }
              }
            }

            // The remaining enabled keys follow in TreeSet (key) order. For example, if b and c
            // are enabled and the enable list is [c], the visible columns are rooms, cn, label of
            // c, label of b.
            for (final Iterator<String> iter = visibleSet.iterator(); iter.hasNext();) {
              s = iter.next();

              column = InventoryTable.imap.getColumns().get(s);
              if (s == null) {
                continue;
              }
              visibleList.add(column.getLabel());
            }

            // Visible columns come first and hidden ones after, so setColumnSequence covers every
            // column before the visibility flags are applied.
            final List<String> sequence = new ArrayList<>();
            sequence.addAll(visibleList);
            sequence.addAll(invisibleList);

            setColumnSequence(sequence.toArray());
            setColumnVisibility(true,
                visibleList.toArray(new String[visibleList.size()]));
            setHorizontalScrollEnabled(true);
            packAll();
            // After packing, the table is sorted by the cn column.
            toggleSortOrder(I18N.getLocalizedString("host.cn"));
          }
        });
        group.add(item);
        menuView.add(item);

        // The collection with sid "ld_basic" is clicked while the menu is built, so its view is
        // applied and selected from the start.
        if ("ld_basic".equals(collection.getSid())) {
          item.doClick();
        }

      }
    }

    return menuView;
  }

  @Override
  protected void configureMisc() {
    // The inventory load is submitted to run in the background, while the menu is built on the
    // current thread right away.
    ConcurrentUtils.submit(() -> DataLoader.getInstance().loadInventory());
    menuView = buildMenuView();
  }

  @Override
  protected void configureRenderers() {
    setProvider(this, I18N.getLocalizedString("rooms"),
        new CollectionProvider<>(RoomConverter.CN));

    // Columns without a unit keep the default renderer. Otherwise the unit selects a provider and
    // comparator, and the checks are tried in the order shown.
    for (final InventoryMap.Column column : imap.getColumns().values()) {
      if (StringUtils.isEmptyString(column.getUnit())) {
        continue;
      }

      // The whole unit must match: an optional size prefix, a b or B, then an optional "/s". For
      // example, "B", "MB" and "Kb/s" match.
      if (column.getUnit().matches("[K,M,G,T,P]{0,1}[b,B]{1}(/s)?")) {
        setProvider(this, column.getLabel(),
            new ByteProvider(column.getIs_unit(), column.getUnit()));
        getColumnExt(column.getLabel()).setComparator(new StringAsNumberComparator());
      }
      else {
        // "date" and "datetime" must match exactly. Each gets a formatting provider and a date
        // comparator that uses the same format.
        if (column.getUnit().matches("date")) {
          setProvider(this, column.getLabel(),
              new DateProvider(DateComparator.DATE_FORMAT));
          getColumnExt(column.getLabel()).setComparator(DateComparator.DATE);
        }
        else {
          if (column.getUnit().matches("datetime")) {
            setProvider(this, column.getLabel(),
                new DateTimeProvider(DateComparator.DATE_TIME_FORMAT));
            getColumnExt(column.getLabel()).setComparator(DateComparator.DATE_TIME);
          }
          else {
            // "time" columns keep the default renderer and only sort numerically.
            if (column.getUnit().matches("time")) {
              getColumnExt(column.getLabel()).setComparator(new StringAsNumberComparator());
            }
            else {
              // "%" columns use ClassificationProvider and keep default sorting.
              if (column.getUnit().matches("%")) {
                setProvider(this, column.getLabel(), new ClassificationProvider());
              }
            }
          }
        }
      }
    }
  }

  /**
   * @return the menuView
   */
  public JMenu getMenuView() {
    // Returns null until configureMisc has built the menu.
    return menuView;
  }
}
