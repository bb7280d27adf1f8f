/*
 * Shows a centred label above an analog clock. The label lists the selected rooms that have an
 * exam set, either on the room itself or on any of its member hosts. The constructor registers a
 * session listener for "selectedRooms". On each selection change it moves one shared "exam"
 * listener from the old rooms and hosts to the new ones, then recomputes through revalidate, which
 * any later "exam" change also triggers. revalidate also makes the root view's exam task visible
 * only while at least one such room exists.
 */
package de.norrotor.ldc.ui.main;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.uif.AbstractView;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.Room;
import de.norrotor.ldc.domain.Session;
import de.norrotor.ldc.domain.comparator.RoomComparator;
import de.norrotor.ldc.domain.converter.RoomConverter;
import de.norrotor.ldc.resources.I18N;
import de.norrotor.ldc.ui.shared.clock.AnalogClock;
import de.norrotor.ldc.ui.shared.provider.CollectionProvider;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class ClockView extends AbstractView
{
    private AnalogClock clock;
    private JLabel label;
    /**
     * Single lazily created listener shared by every room and host registration; removal works
     * only because the same instance is passed to both add and remove.
     */
    private PropertyChangeListener listener;
    
    public ClockView()
    {
        super();
        // Registering here makes the view follow selection changes from construction on.
        this.bind();
    }
    
    /**
     * Attaches the shared listener to the "exam" property of each room's info and of each member
     * host's info. A null list does nothing, and a room with null members gets only its own
     * registration.
     */
    void addChangeListener(final List<Room> _rooms)
    {
        if (_rooms == null)
            return;
            
        for (final Room room : _rooms)
        {
            room.getRoomInfo().addPropertyChangeListener(
                    "exam", this.getListener());
            final List<Host> members = room.getMember();
            if (members == null)
                continue;
            for (final Host host : members)
                host.getHostInfo().addPropertyChangeListener(
                        "exam", this.getListener());
        }
    }
    
    void bind()
    {
        Session.getInstance().addPropertyChangeListener(
                "selectedRooms", new PropertyChangeListener()
                {
                    @Override
                    public void propertyChange(PropertyChangeEvent _evt)
                    {
                        // Old registrations come off first so rooms leaving the selection stop
                        // triggering updates; the casts assume the session fires room lists for
                        // this property.
                        removeChangeListener((List<Room>) _evt.getOldValue());
                        addChangeListener((List<Room>) _evt.getNewValue());
                        // Recomputes at once, because the selection itself changed even if no exam
                        // did.
                        revalidate();
                    }
                });
    }
    
    @Override
    protected JComponent buildPanel()
    {
        // build the columns and rows strings
        final String columns = "f:m:g, c:p, f:m:g";
        // Growing rows and columns on all sides keep the label (row 2) and clock (row 4) centred
        // in column 2, with a line gap between them.
        final String rows =
            "f:m:g, p, $lg, p, f:m:g";
        
        // create the layout
        final FormLayout layout = new FormLayout(columns, rows);
        
        // create the builder
        final PanelBuilder builder = new PanelBuilder(layout);
        final CellConstraints cc = new CellConstraints();
        
        builder.add(this.getLabel(), cc.rc(2, 2));
        builder.add(this.getClock(), cc.rc(4, 2));
        
        // Transparent so the parent's background shows around the clock.
        builder.getPanel().setOpaque(false);
        return builder.getPanel();
    }
    
    AnalogClock getClock()
    {
        if (this.clock == null)
            this.clock = new AnalogClock();
            
        return this.clock;
    }
    
    JLabel getLabel()
    {
        if (this.label == null)
            this.label = new JLabel();
            
        return this.label;
    }
    
    PropertyChangeListener getListener()
    {
        if (this.listener == null)
            this.listener = new PropertyChangeListener()
            {
                @Override
                public void propertyChange(PropertyChangeEvent _evt)
                {
                    revalidate();
                }
            };
            
        return this.listener;
    }
    
    /**
     * Mirror of addChangeListener; it relies on getListener returning the very instance that was
     * registered.
     */
    void removeChangeListener(final List<Room> _rooms)
    {
        if (_rooms == null)
            return;
        for (final Room room : _rooms)
        {
            room.getRoomInfo().removePropertyChangeListener(
                    "exam", this.getListener());
            final List<Host> members = room.getMember();
            if (members == null)
                continue;
            for (final Host host : members)
                host.getHostInfo().removePropertyChangeListener(
                        "exam", this.getListener());
        }
    }
    
    void revalidate()
    {
        // Hidden first, so an early return on a null selection leaves the exam task hidden.
        RootFrame.getInstance().getRootView().getTaskExam().setVisible(false);
        
        final List<Room> list = Session.getInstance().getSelectedRooms();
        // Sorted by RoomComparator.CN; a room is added once even when several of its hosts have
        // exams, since the host loop breaks at the first hit.
        final Set<Room> set = new TreeSet<Room>(RoomComparator.CN);
        if (list == null)
            return;
            
        // Example: room A has no exam but one host with an exam, room B has its own exam, room C
        // has neither; the set becomes {A, B}, the task turns visible and the label lists A and B
        // in comparator order.
        for (final Room room : list)
        {
            if (room.getRoomInfo().getExam() != null)
                set.add(room);
            else
            {
                final List<Host> members = room.getMember();
                if (members == null)
                    continue;
                for (final Host host : members)
                    if (host.getHostInfo().getExam() != null)
                    {
                        set.add(room);
                        break;
                    }
            }
            
        }
        RootFrame.getInstance().getRootView().getTaskExam().setVisible(
                !set.isEmpty());
        // Text is the localized "rooms" string, a colon, and the set rendered through
        // CollectionProvider with RoomConverter.CN.
        this.getLabel().setText(
                I18N.getLocalizedString("rooms")+": "
                        + new CollectionProvider<Room>(RoomConverter.CN)
                                .getString(set));
    }
}

/* EOF */
