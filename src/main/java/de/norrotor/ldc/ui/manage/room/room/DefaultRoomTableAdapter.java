package de.norrotor.ldc.ui.manage.room.room;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.Room;
import de.norrotor.ldc.ui.shared.adapter.TableAdapter;
import de.norrotor.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Default table adapter for rooms.
 *
 */
public class DefaultRoomTableAdapter extends TableAdapter<Room> {
    @Override
    public List<String> getActionQueue() {
        return null;
    }

    /**
     * Returns a new list of the hosts that are members of the selected rooms.
     *
     * @return the hosts or an empty list.
     */
    public List<Host> getIndirectSelectedHosts() {
        final List<Host> hosts = new ArrayList<>();
        for (final Room room : getTable().getSelectedBeans()) {
            final List<Host> member = room.getMember();
            // Rooms whose member list is null or empty add nothing. A host that belongs to several
            // selected rooms is added once per room, so the result can hold duplicates.
            if (CollectionUtils.isEmptyCollection(member)) {
                continue;
            }
            hosts.addAll(member);
        }
        return hosts;
    }
}
