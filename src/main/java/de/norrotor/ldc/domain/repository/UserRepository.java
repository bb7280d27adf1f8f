/*
 * Stores users keyed by uid and relays changes of both the user and its user info. It also hands
 * out placeholder users for uids it does not hold.
 */
package de.norrotor.ldc.domain.repository;

import de.norrotor.ldc.domain.JavaBean;
import de.norrotor.ldc.domain.User;
import de.norrotor.ldc.domain.UserImpl;

import java.util.Collections;
import java.util.List;

/**
 * Repository of {@link User}s by uid.
 */
public class UserRepository extends AbstractBeanRepository<User, String>
{
    /**
     * @param _context the context or null.
     */
    public UserRepository(RepositoryContext _context)
    {
        super(UserImpl.class, _context);
    }

    @Override
    public String getId(User _bean)
    {
        return _bean.getUid();
    }

    @Override
    protected List<? extends JavaBean> getNestedBeans(User _bean)
    {
        // Makes changes of the user info reach the mediator too; a null info is skipped by the
        // relay loop.
        return Collections.singletonList(_bean.getUserInfo());
    }

    /**
     * Returns the user of the uid; an unknown uid (e.g. "-" of a surf log entry) gets a new user holding only the
     * uid, which is not added, so that the repository holds the directory's users only.
     *
     * @param _uid the uid.
     * @return the user or null for a null uid.
     */
    public User getByIdOrInstantiate(String _uid)
    {
        final User user = getById(_uid);
        // On a miss with a non-null uid, a new UserImpl is built on every call. Two calls for "x"
        // give two distinct objects, neither stored nor relayed.
        return user != null || _uid == null ? user : new UserImpl(_uid);
    }
}
