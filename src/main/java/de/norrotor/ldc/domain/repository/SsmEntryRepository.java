/*
 * Stores SsmEntry beans keyed by Long id, with no context, so their changes are never relayed.
 */
package de.norrotor.ldc.domain.repository;

import de.norrotor.ldc.domain.ssm.SsmEntry;

/**
 * Repository of support tickets by id; not part of a context.
 */
public class SsmEntryRepository extends AbstractBeanRepository<SsmEntry, Long>
{
    /**
     * Creates an empty repository.
     */
    public SsmEntryRepository()
    {
        super(SsmEntry.class, null);
    }

    @Override
    public Long getId(SsmEntry _bean)
    {
        return _bean.getId();
    }
}
