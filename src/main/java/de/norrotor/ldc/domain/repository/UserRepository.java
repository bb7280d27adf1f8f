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
        return Collections.singletonList(_bean.getUserInfo());
    }

    /**
     * Returns the user of the uid; an unknown uid gets a new user holding only the uid, which is added and later
     * completed when the user itself is loaded.
     *
     * @param _uid the uid.
     * @return the user or null for a null uid.
     */
    public User getByIdOrInstantiate(String _uid)
    {
        if (_uid == null)
        {
            return null;
        }
        synchronized (this)
        {
            User user = getById(_uid);
            if (user == null)
            {
                final UserImpl impl = new UserImpl();
                impl.setUid(_uid);
                add(impl);
                user = impl;
            }
            return user;
        }
    }
}
