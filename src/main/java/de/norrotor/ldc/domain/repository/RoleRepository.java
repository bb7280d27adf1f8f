/*
 * Stores roles keyed by their String id, relaying their changes through the given context, if any.
 */
package de.norrotor.ldc.domain.repository;

import de.norrotor.ldc.domain.Role;
import de.norrotor.ldc.domain.RoleImpl;

/**
 * Repository of {@link Role}s by id.
 */
public class RoleRepository extends AbstractBeanRepository<Role, String>
{
    /**
     * @param _context the context or null.
     */
    public RoleRepository(RepositoryContext _context)
    {
        // RoleImpl is the class reported for new beans.
        super(RoleImpl.class, _context);
    }

    @Override
    public String getId(Role _bean)
    {
        return _bean.getId();
    }
}
