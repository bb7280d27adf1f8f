/*
 * Stores groups keyed by cn, so lookups by id compare group names; changes are relayed through the
 * context.
 */
package de.norrotor.ldc.domain.repository;

import de.norrotor.ldc.domain.Group;
import de.norrotor.ldc.domain.GroupImpl;

/**
 * Repository of {@link Group}s by cn.
 */
public class GroupRepository extends AbstractBeanRepository<Group, String>
{
    /**
     * @param _context the context or null.
     */
    public GroupRepository(RepositoryContext _context)
    {
        // GroupImpl is the class reported for new beans.
        super(GroupImpl.class, _context);
    }

    @Override
    public String getId(Group _bean)
    {
        return _bean.getCn();
    }
}
