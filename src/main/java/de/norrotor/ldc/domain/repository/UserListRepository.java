/*
 * Stores user lists keyed by their String id, relaying their changes through the given context, if
 * any.
 */
package de.norrotor.ldc.domain.repository;

import de.norrotor.ldc.domain.UserList;

/**
 * Repository of {@link UserList}s by id.
 */
public class UserListRepository extends AbstractBeanRepository<UserList, String>
{
    /**
     * @param _context the context or null.
     */
    public UserListRepository(RepositoryContext _context)
    {
        super(UserList.class, _context);
    }

    @Override
    public String getId(UserList _bean)
    {
        return _bean.getId();
    }
}
