/*
 * Stores hosts keyed by cn and relays changes of both the host and its host info through the
 * context.
 */
package de.norrotor.ldc.domain.repository;

import de.norrotor.ldc.domain.Host;
import de.norrotor.ldc.domain.HostImpl;
import de.norrotor.ldc.domain.JavaBean;

import java.util.Collections;
import java.util.List;

/**
 * Repository of {@link Host}s by cn.
 */
public class HostRepository extends AbstractBeanRepository<Host, String>
{
    /**
     * @param _context the context or null.
     */
    public HostRepository(RepositoryContext _context)
    {
        super(HostImpl.class, _context);
    }

    @Override
    public String getId(Host _bean)
    {
        return _bean.getCn();
    }

    @Override
    protected List<? extends JavaBean> getNestedBeans(Host _bean)
    {
        // Makes changes of the host info reach the mediator too; a null info is skipped by the
        // relay loop.
        return Collections.singletonList(_bean.getHostInfo());
    }
}
