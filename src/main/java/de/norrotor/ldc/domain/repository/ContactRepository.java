/*
 * Stores contacts keyed by their Long id, relaying their changes through the given context, if
 * any.
 */
package de.norrotor.ldc.domain.repository;

import de.norrotor.ldc.domain.Contact;

/**
 * Repository of {@link Contact}s by id.
 */
public class ContactRepository extends AbstractBeanRepository<Contact, Long>
{
    /**
     * @param _context the context or null.
     */
    public ContactRepository(RepositoryContext _context)
    {
        super(Contact.class, _context);
    }

    @Override
    public Long getId(Contact _bean)
    {
        return _bean.getId();
    }
}
