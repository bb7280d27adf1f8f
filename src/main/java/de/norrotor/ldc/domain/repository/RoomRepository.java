/*
 * Stores rooms keyed by cn and relays changes of both the room and its room info through the
 * context.
 */
package de.norrotor.ldc.domain.repository;

import de.norrotor.ldc.domain.Room;
import de.norrotor.ldc.domain.RoomImpl;
import de.norrotor.ldc.domain.JavaBean;

import java.util.Collections;
import java.util.List;

/**
 * Repository of {@link Room}s by cn.
 */
public class RoomRepository extends AbstractBeanRepository<Room, String>
{
    /**
     * @param _context the context or null.
     */
    public RoomRepository(RepositoryContext _context)
    {
        super(RoomImpl.class, _context);
    }

    @Override
    public String getId(Room _bean)
    {
        return _bean.getCn();
    }

    @Override
    protected List<? extends JavaBean> getNestedBeans(Room _bean)
    {
        // Makes changes of the room info reach the mediator too; a null info is skipped by the
        // relay loop.
        return Collections.singletonList(_bean.getRoomInfo());
    }
}
