/*
 * Stores DsbInfo beans keyed by their String id, relaying their changes through the given context,
 * if any.
 */
package de.norrotor.ldc.domain.repository;

import de.norrotor.ldc.domain.DsbInfo;

/**
 * Repository of {@link DsbInfo}s by id.
 */
public class DsbInfoRepository extends AbstractBeanRepository<DsbInfo, String>
{
    /**
     * @param _context the context or null.
     */
    public DsbInfoRepository(RepositoryContext _context)
    {
        super(DsbInfo.class, _context);
    }

    @Override
    public String getId(DsbInfo _bean)
    {
        return _bean.getId();
    }
}
