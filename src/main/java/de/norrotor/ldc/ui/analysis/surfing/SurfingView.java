/*
 * Lets the user filter web filter logs and shows the matches in a table. The form fields write
 * into one shared SurfingRequest bean, mostly through a BeanAdapter. The search button, or Enter
 * in any bound field, sends that bean as a WEBFILTER_LOGS_LIST request. The response processor
 * turns each JSON object into a Surfing record and collects them, while its setUp and tearDown
 * hooks post the busy state, result message and table fill to the Swing thread. Every component is
 * built and wired lazily by its getter on first call, and changing most criteria clears the table
 * of stale results.
 */
package de.norrotor.ldc.ui.analysis.surfing;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jgoodies.binding.adapter.Bindings;
import com.jgoodies.binding.adapter.SpinnerAdapterFactory;
import com.jgoodies.binding.beans.BeanAdapter;
import com.jgoodies.binding.list.SelectionInList;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uif.AbstractView;
import com.jgoodies.uif.application.Action;
import com.jgoodies.uif.application.Application;

import de.norrotor.ldc.domain.Surfing;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.comparator.UserComparator;
import de.norrotor.ldc.domain.repository.RepositoryContext;
import de.norrotor.ldc.persistence.net.CommunicationManager;
import de.norrotor.ldc.persistence.protocol.Command;
import de.norrotor.ldc.persistence.protocol.JsonProcessorAdapter;
import de.norrotor.ldc.persistence.protocol.Processor;
import de.norrotor.ldc.persistence.protocol.Request;
import de.norrotor.ldc.persistence.sync.DataLoader;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.adapter.ActionQueue;
import de.norrotor.ldc.ui.shared.provider.EpochProvider;
import de.norrotor.ldc.ui.shared.provider.MimetypeProvider;
import de.norrotor.ldc.ui.shared.provider.UserProvider;
import de.norrotor.ldc.ui.shared.view.AbstractActionQueueOwnerPanel;
import de.norrotor.ldc.utils.UiUtils;
import de.norrotor.utils.filter.Filter;
import de.norrotor.utils.filter.Filters;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.JXBusyLabel;
import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.autocomplete.AutoCompleteDecorator;
import org.jdesktop.swingx.autocomplete.ObjectToStringConverter;
import org.jdesktop.swingx.renderer.DefaultListRenderer;

public class SurfingView
extends AbstractView
{
	/**
	 * Works on a clone, so the caller's calendar is left unchanged. It shifts by the given number
	 * of days, letting Calendar roll over month and year, and then truncates to midnight. For
	 * example, 15 March 14:30 with -7 gives 8 March 00:00:00.000, and with 0 it gives the start of
	 * the same day.
	 */
	public static Calendar calculateFromCalendar(final Calendar _calendar, final int _days)
	{
		Calendar calendar = (Calendar) _calendar.clone();
		calendar.add(Calendar.DATE, _days);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	/**
	 * Created on first use by getAdapter. It hands out value models by property name ("mimetype",
	 * "limit", "host", "url"), so every bound field edits the same bean.
	 */
	private BeanAdapter<SurfingRequest> adapter;
	private final SurfingRequest bean = new SurfingRequest();
	private JButton buttonClear;
	private JButton buttonSearch;
	private JComboBox comboMimetype;
	private JComboBox comboTime;
	private JComboBox comboUser;
	private JXBusyLabel labelBusy;
	private JLabel labelResult;
	private JPanel panelButtons;
	private JPanel panelControl;
	private JPanel panelTime;
	private JXDatePicker pickerFrom;
	private JXDatePicker pickerUntil;
	private JSpinner spinnerLimit;
	private SurfingTable table;
	private DefaultSurfingTableAdapter tableAdapter;
	private JTextField textHost;
	private JTextField textURL;

	/**
	 * Restores the defaults. Each setSelectedItem fires the combo's listeners, so the time combo
	 * also resets both date pickers and pushes the new range into the bean. The table is cleared
	 * explicitly as well, in case no selection actually changed.
	 */
	@Action(name = "searchClear")
	public void actionSearchClear()
	{
		getComboMimetype().setSelectedItem(Mimetype.WEBPAGE);
		getComboTime().setSelectedItem(Epoch.LAST_WEEK);
		getComboUser().setSelectedItem(null);
		getTable().getModel().clear();
		getTextHost().setText(null);
		getTextURL().setText(null);
	}

	@Action(name = "searchStart")
	public void actionSearchStart()
	{
		// The bean carries all filter criteria. The limit is also sent separately as the request's
		// number field.
		Request request = new Request(Command.WEBFILTER_LOGS_LIST);
		request.setDataObject(getBean());
		request.setDataNumber(getBean().getLimit());

		// processJson depends on the gson and list fields that setUp creates, so setUp has to run
		// before any JSON arrives. The list belongs to this one request, and each search builds a
		// fresh processor.
		CommunicationManager.getInstance().request(request, new JsonProcessorAdapter()
		{
			private Gson gson;
			private List<Surfing> list;

			@Override
			public String getDescription()
			{
				return I18N.getLocalizedString("view.progress.webfilter_logs_list");
			}

			@Override
			public Processor.ProcessorLevel getLevel()
			{
				// The Swing updates in setUp and tearDown are posted with invokeLater, so they run
				// on the event dispatch thread whatever thread calls these hooks.
				return Processor.ProcessorLevel.BACKGROUND_THREAD;
			}

			public List<Surfing> getList()
			{
				return list;
			}

			@Override
			public void processJson(final JsonObject _object)
			{
				// Each JSON object in the response becomes exactly one Surfing row, in arrival
				// order.
				list.add(gson.fromJson(_object, Surfing.class));
			}

			@Override
			public void setUp()
			{
				gson = DataLoader.buildSurfingDeserializer().create();
				list = new ArrayList<Surfing>();
				SwingUtilities.invokeLater(new Runnable()
				{
					@SuppressWarnings("synthetic-access")
					public void run()
					{
						// Disabling the shared searchStart action also blocks Enter in every bound
						// field, so a second search cannot start until tearDown enables it again.
						getButtonSearch().getAction().setEnabled(false);

						getLabelBusy().setBusy(true);
						// Resets the colour that an earlier empty result may have turned red.
						getLabelResult().setForeground(Color.BLACK);
						getLabelResult().setText(I18N.getLocalizedString("surfing.search_in_progress"));

						getTable().getModel().clear();
					}
				});
			}

			@Override
			public void tearDown()
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					@SuppressWarnings("synthetic-access")
					public void run()
					{
						getButtonSearch().getAction().setEnabled(true);

						getLabelBusy().setBusy(false);
						// An empty result shows the red "empty search" text. Any rows clear the
						// label instead of showing a count.
						if (getList().size() == 0)
						{
							getLabelResult().setForeground(Color.RED);
							getLabelResult().setText(I18N.getLocalizedString("surfing.empty_search"));
						}
						else
						{
							getLabelResult().setText(null);
						}

						// Adds all collected rows in one call. The table was already cleared in
						// setUp.
						getTable().getModel().add(getList());
					}
				});
			}
		});
	}

	/**
	 * The no-argument getInputMap is the WHEN_FOCUSED map, so Enter starts a search only while
	 * this component has focus. The action map links the "search" key to the same searchStart
	 * action the button uses.
	 */
	private void bindEnterKey(final JComponent _comp)
	{
		_comp.getActionMap().put("search", Application.getAction(this, "searchStart"));
		_comp.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), "search");
	}

	@Override
	protected JComponent buildPanel()
	{
		// One growing column. The control panel sits in row 1, and the table fills row 3, the only
		// row that grows.
		FormLayout layout = new FormLayout("f:m:g", "f:m, $lg, f:m:g", UiUtils.LAYOUT_MAP);
		// The panel exposes the table adapter as its action queue. Asking for it is also what
		// first creates the adapter and attaches it to the table.
		PanelBuilder builder = new PanelBuilder(layout, new AbstractActionQueueOwnerPanel()
		{
			private static final long serialVersionUID = 1L;

			public ActionQueue getActionQueue()
			{
				return getTableAdapter();
			}
		});
		builder.setDefaultDialogBorder();

		CellConstraints cc = new CellConstraints();
		builder.add(getPanelControl(), cc.rc(1, 1));
		builder.add(UiUtils.wrap(getTable()), cc.rc(3, 1));

		return builder.getPanel();
	}

	// GET COMPONENTS *********************************************************

	public BeanAdapter<SurfingRequest> getAdapter()
	{
		if (adapter == null)
		{
			adapter = new BeanAdapter<SurfingRequest>(getBean());
		}
		return adapter;
	}

	public SurfingRequest getBean()
	{
		return bean;
	}

	public JButton getButtonClear()
	{
		if (buttonClear == null)
		{
			buttonClear = new JButton(Application.getAction(this, "searchClear"));
		}
		return buttonClear;
	}

	public JButton getButtonSearch()
	{
		if (buttonSearch == null)
		{
			buttonSearch = new JButton(Application.getAction(this, "searchStart"));
		}
		return buttonSearch;
	}

	public JComboBox getComboMimetype()
	{
		if (comboMimetype == null)
		{
			comboMimetype = new JComboBox();
			// The clearing listener goes in before binding and the default selection, so selection
			// changes made through the binding also clear the table.
			comboMimetype.addActionListener(new DefaultListener());
			// The choices are the fixed Mimetype values. The selection is written straight into
			// the bean's "mimetype" property.
			Bindings.bind(comboMimetype, new SelectionInList(Mimetype.values(), getAdapter().getValueModel("mimetype")));
			bindEnterKey(comboMimetype);
			comboMimetype.setRenderer(new DefaultListRenderer(new MimetypeProvider()));
			// Selecting the default here writes WEBPAGE into the bean through the binding.
			comboMimetype.setSelectedItem(Mimetype.WEBPAGE);
		}
		return comboMimetype;
	}

	public JComboBox getComboTime()
	{
		if (comboTime == null)
		{
			comboTime = new JComboBox(Epoch.values());
			comboTime.addActionListener(new DefaultListener());
			// Keeps the date pickers and the bean's time range in step with the chosen preset.
			comboTime.addActionListener(new ActionListener()
			{
				@SuppressWarnings("synthetic-access")
				public void actionPerformed(final ActionEvent _ae)
				{
					Calendar calendar = Calendar.getInstance();
					// Each preset locks both pickers, sets "until" to now and "from" to midnight N
					// days back. For example, LAST_30_DAYS on 31 March 10:00 gives 1 March 00:00
					// to 31 March 10:00. Each setDate fires the picker's "date" listener, so the
					// bean ends up with both new dates. USER_DEFINED only unlocks the pickers and
					// keeps the previous dates.
					switch ((Epoch) getComboTime().getSelectedItem())
					{
						case LAST_14_DAYS:
							getPickerFrom().setEnabled(false);
							getPickerUntil().setEnabled(false);

							getPickerUntil().setDate(calendar.getTime());
							getPickerFrom().setDate(calculateFromCalendar(calendar, -14).getTime());
							break;

						case LAST_30_DAYS:
							getPickerFrom().setEnabled(false);
							getPickerUntil().setEnabled(false);

							getPickerUntil().setDate(calendar.getTime());
							getPickerFrom().setDate(calculateFromCalendar(calendar, -30).getTime());
							break;

						case LAST_WEEK:
							getPickerFrom().setEnabled(false);
							getPickerUntil().setEnabled(false);

							getPickerUntil().setDate(calendar.getTime());
							getPickerFrom().setDate(calculateFromCalendar(calendar, -7).getTime());
							break;

						case TODAY:
							getPickerFrom().setEnabled(false);
							getPickerUntil().setEnabled(false);

							getPickerUntil().setDate(calendar.getTime());
							getPickerFrom().setDate(calculateFromCalendar(calendar, 0).getTime());
							break;

						case USER_DEFINED:
							getPickerFrom().setEnabled(true);
							getPickerUntil().setEnabled(true);
							break;
					}
				}
			});
			bindEnterKey(comboTime);
			comboTime.setRenderer(new DefaultListRenderer(new EpochProvider()));
			// Applies the one-week default range and writes it into the bean through the listener
			// above.
			comboTime.setSelectedItem(Epoch.LAST_WEEK);
		}

		return comboTime;
	}

	public JComboBox getComboUser()
	{
		if (comboUser == null)
		{
			comboUser = new JComboBox();

			comboUser.addActionListener(new DefaultListener());

			// Offers only users that have a role, sorted by display name.
			final SelectionInList<User> selection = new SelectionInList<User>(Filters.filterAsList(RepositoryContext.getDefaultUsers().getBeans(
					UserComparator.DISPLAYNAME), new Filter<User>()
			{
				public boolean include(final User _user)
				{
					// only include users with roles
					return _user.getRole() != null;
				}
			}));
			// Any property change in the user repository rebuilds the list with the same role
			// filter, so the choices stay current.
			RepositoryContext.getDefaultUsers().addPropertyChangeListener(new PropertyChangeListener()
			{
				@SuppressWarnings("synthetic-access")
				public void propertyChange(final PropertyChangeEvent _evt)
				{
					selection.setList(Filters.filterAsList(RepositoryContext.getDefaultUsers().getBeans(UserComparator.DISPLAYNAME),
							new Filter<User>()
							{

								public boolean include(final User _user)
								{
									// only include users with roles
									return _user.getRole() != null;
								}
							}));
				}
			});
			Bindings.bind(comboUser, selection);
			// Editable so that a user missing from the list can still be typed in, with
			// autocomplete suggesting listed users.
			comboUser.setEditable(true);
			comboUser.setRenderer(new DefaultListRenderer(new UserProvider()));

			// Besides supplying the text for autocomplete, the converter writes the chosen user
			// into the bean each time it is asked for a string. A User shows its display name but
			// stores its uid, and any other object stores its toString value.
			AutoCompleteDecorator.decorate(comboUser, new ObjectToStringConverter()
			{
				@Override
				public String getPreferredStringForItem(final Object _obj)
				{
					String value = null;
					// With no item, the raw editor text becomes the bean's user and no string is
					// returned for matching.
					if (_obj == null)
					{
						if (getComboUser().getEditor().getEditorComponent() != null)
						{
							getBean().setUser(
									((JTextComponent) getComboUser().getEditor().getEditorComponent()).getText());
						}
					}
					else
					{
						if (_obj instanceof User)
						{
							value = ((User) _obj).getDisplayName();
							getBean().setUser(((User) _obj).getUid());
						}
						else
						{
							// user must be entered as plain String
							value = _obj.toString();
							getBean().setUser(value);
						}
					}

					return value;

				}
			});
		}

		return comboUser;
	}

	public JXBusyLabel getLabelBusy()
	{
		if (labelBusy == null)
		{
			labelBusy = new JXBusyLabel(new Dimension(16, 16));
		}

		return labelBusy;
	}

	public JLabel getLabelResult()
	{
		if (labelResult == null)
		{
			labelResult = new JLabel();
		}

		return labelResult;
	}

	public JPanel getPanelButtons()
	{
		if (panelButtons == null)
		{
			// Busy indicator, stretching result text, then the clear and search buttons on the right.
			FormLayout layout = new FormLayout("p, $ug, f:m:g, $ug, p", "p", UiUtils.LAYOUT_MAP);

			PanelBuilder builder = new PanelBuilder(layout);
			CellConstraints cc = new CellConstraints();
			builder.add(getLabelBusy(), cc.rc(1, 1));
			builder.add(getLabelResult(), cc.rc(1, 3));
			builder.add(ButtonBarFactory.buildRightAlignedBar(getButtonClear(), getButtonSearch()), cc.rc(1, 5));

			panelButtons = builder.getPanel();
		}

		return panelButtons;
	}

	public JPanel getPanelControl()
	{
		if (panelControl == null)
		{
			// Labels go in columns 1 and 5 and fields in 3 and 7, with columns 3 and 7 grouped to
			// equal width. Full-width fields span columns 3 to 7, the button bar spans all seven,
			// and a paragraph gap sets it apart.
			FormLayout layout = new FormLayout("p, $lcg, f:m:g, $ug, p, $lcg, f:m:g", "p, $lg, p, $lg, p, $lg, p, $lg, p, $pg, p",
					UiUtils.LAYOUT_MAP);
			layout.setColumnGroups(new int[][]
			{
				{
				3, 7
				}
			});
			PanelBuilder builder = new PanelBuilder(layout);

			CellConstraints cc = new CellConstraints();
			builder.addLabel(I18N.getLocalizedString("surfing.user").concat(":"), cc.rc(1, 1));
			builder.add(getComboUser(), cc.rcw(1, 3, 5));
			builder.addLabel(I18N.getLocalizedString("surfing.ip").concat(":"), cc.rc(3, 1));
			builder.add(getTextHost(), cc.rcw(3, 3, 5));
			builder.addLabel(I18N.getLocalizedString("surfing.url").concat(":"), cc.rc(5, 1));
			builder.add(getTextURL(), cc.rcw(5, 3, 5));

			builder.addLabel(I18N.getLocalizedString("surfing.limit").concat(":"), cc.rc(7, 1));
			builder.add(getSpinnerLimit(), cc.rc(7, 3));
			builder.addLabel(I18N.getLocalizedString("surfing.mimetype").concat(":"), cc.rc(7, 5));
			builder.add(getComboMimetype(), cc.rc(7, 7));

			builder.addLabel(I18N.getLocalizedString("surfing.time").concat(":"), cc.rc(9, 1));
			builder.add(getPanelTime(), cc.rcw(9, 3, 5));

			builder.add(getPanelButtons(), cc.rcw(11, 1, 7));

			panelControl = builder.getPanel();
		}

		return panelControl;
	}

	public JPanel getPanelTime()
	{
		if (panelTime == null)
		{
			// Columns 5 and 9 are grouped, so both date pickers get the same width.
			FormLayout layout = new FormLayout("p, $ug, p, $lcg, f:m:g, $ug, p, $lcg, f:m:g", "p", UiUtils.LAYOUT_MAP);
			layout.setColumnGroups(new int[][]
			{
				{
				5, 9
				}
			});
			PanelBuilder builder = new PanelBuilder(layout);
			CellConstraints cc = new CellConstraints();

			builder.add(getComboTime(), cc.rc(1, 1));
			builder.addLabel(I18N.getLocalizedString("surfing.epoch.from"), cc.rc(1, 3));
			builder.add(getPickerFrom(), cc.rc(1, 5));
			builder.addLabel(I18N.getLocalizedString("surfing.epoch.until"), cc.rc(1, 7));
			builder.add(getPickerUntil(), cc.rc(1, 9));

			panelTime = builder.getPanel();
		}

		return panelTime;
	}

	public JXDatePicker getPickerFrom()
	{
		if (pickerFrom == null)
		{
			pickerFrom = new JXDatePicker();
			// Pushes both dates together, so the bean always gets a from/until pair. Calling
			// getPickerUntil here creates that picker if it does not exist yet.
			pickerFrom.addPropertyChangeListener("date", new PropertyChangeListener()
			{
				@SuppressWarnings("synthetic-access")
				public void propertyChange(final PropertyChangeEvent _pce)
				{
					getBean().setTime(getPickerFrom().getDate(), getPickerUntil().getDate());
				}
			});
			bindEnterKey(pickerFrom);
		}

		return pickerFrom;
	}

	public JXDatePicker getPickerUntil()
	{
		if (pickerUntil == null)
		{
			pickerUntil = new JXDatePicker();
			// Mirrors the "from" picker's listener, so a change to either date updates the same
			// range.
			pickerUntil.addPropertyChangeListener("date", new PropertyChangeListener()
			{
				@SuppressWarnings("synthetic-access")
				public void propertyChange(final PropertyChangeEvent _pce)
				{
					getBean().setTime(getPickerFrom().getDate(), getPickerUntil().getDate());
				}
			});
			bindEnterKey(pickerUntil);
		}

		return pickerUntil;
	}

	public JSpinner getSpinnerLimit()
	{
		if (spinnerLimit == null)
		{
			spinnerLimit = new JSpinner();
			// Added before the model is replaced. The spinner passes on change events from
			// whatever model it holds, so a changed limit still clears the table.
			spinnerLimit.addChangeListener(new DefaultListener());
			// Binds "limit" with a fallback of 1000, allowed range 1000 to 50000 and step 1000.
			// For example, one step up from 49000 reaches the 50000 ceiling.
			spinnerLimit.setModel(SpinnerAdapterFactory.createNumberAdapter(getAdapter().getValueModel("limit"), 1000, 1000, 50000, 1000));
			bindEnterKey(spinnerLimit);
		}

		return spinnerLimit;
	}

	public SurfingTable getTable()
	{
		if (table == null)
		{
			table = new SurfingTable();
		}

		return table;
	}

	public DefaultSurfingTableAdapter getTableAdapter()
	{
		if (tableAdapter == null)
		{
			tableAdapter = new DefaultSurfingTableAdapter();
			// Attaches itself to the table once on creation. The table itself is shared with
			// getTable.
			tableAdapter.addToTable(getTable());
		}

		return tableAdapter;
	}

	public JTextField getTextHost()
	{
		if (textHost == null)
		{
			textHost = new JTextField();
			// Bound to the bean's "host" property, which the form labels as the IP field.
			Bindings.bind(textHost, getAdapter().getValueModel("host"));
			bindEnterKey(textHost);
		}

		return textHost;
	}

	public JTextField getTextURL()
	{
		if (textURL == null)
		{
			textURL = new JTextField();
			Bindings.bind(textURL, getAdapter().getValueModel("url"));
			bindEnterKey(textURL);
		}

		return textURL;
	}

	// INNER CLASSES **********************************************************

	private class DefaultListener
	implements ActionListener, ChangeListener
	{
		DefaultListener()
		{
			// intentionally empty
		}

		/**
		 * Shared by the user, mimetype and time combos and the limit spinner, so results that no
		 * longer match the form are dropped at once.
		 */
		public void actionPerformed(final ActionEvent _ae)
		{
			// clear table (results)
			getTable().getModel().clear();
		}

		public void stateChanged(final ChangeEvent _ce)
		{
			// clear table (results)
			getTable().getModel().clear();
		}
	}
}
