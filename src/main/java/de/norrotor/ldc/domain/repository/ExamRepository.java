/*
 * Stores exams keyed by their String id, relaying their changes through the given context, if any.
 */
package de.norrotor.ldc.domain.repository;

import de.norrotor.ldc.domain.Exam;

/**
 * Repository of {@link Exam}s by id.
 */
public class ExamRepository extends AbstractBeanRepository<Exam, String>
{
    /**
     * @param _context the context or null.
     */
    public ExamRepository(RepositoryContext _context)
    {
        super(Exam.class, _context);
    }

    @Override
    public String getId(Exam _bean)
    {
        return _bean.getId();
    }
}
