/*
 * Table model that mirrors an AbstractBeanRepository. The constructor copies the repository's
 * beans if it is already loaded, then registers a RepositoryHandler. The handler turns the
 * repository's "cleared", "loaded", "added" and "removed" property events into clear, setBeans,
 * add and remove calls on this model. Each call runs on the event dispatch thread. The handler
 * reaches the model only through a WeakReference, so once the model is collected its events are
 * dropped. finalize detaches the bean observation and the repository listener.
 */
package de.norrotor.ldc.ui.shared.table;

import com.jgoodies.binding.list.IndirectListModel;

import de.norrotor.ldc.domain.JavaBean;
import de.norrotor.ldc.domain.repository.AbstractBeanRepository;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.SwingUtilities;

/**
 * Abstract table model for a JavaBean {@link AbstractBeanRepository}. It listens on the {@link AbstractBeanRepository}
 * and clears the model as well as fills it newly.
 */
public abstract class AbstractBeanRepositoryTableModel<B extends JavaBean> extends AbstractBeanTableModel<B>
{
    private static final long serialVersionUID = 673721077397389058L;

    private AbstractBeanRepository<B, ?> repo;
    private PropertyChangeListener repoListener;

    /**
     * Standard Constructor.
     * 
     * @param _repo AbstractBeanRepository
     * @param _columns Columns of the table.
     */
    public AbstractBeanRepositoryTableModel(final AbstractBeanRepository<B, ?> _repo, final String... _columns)
    {
        // Delegates to the columns-only constructor, which gives the base class an empty
        // IndirectListModel to fill.
        this(_columns);

        repo = _repo;

        // Beans are copied only when the repository is already loaded; otherwise a later "loaded"
        // event fills the table.
        if (repo.isLoaded())
        {
            setBeans(repo.getBeans());
        }

        // Registered after the initial copy, so events from this point on are applied on top of
        // it.
        repoListener = new RepositoryHandler<B>(this);
        repo.addPropertyChangeListener(repoListener);
    }

    /**
     * Creates a model without an observed repository.
     * 
     * @param _columns Columns of the table.
     */
    public AbstractBeanRepositoryTableModel(final String... _columns)
    {
        super(new IndirectListModel<B>(), _columns);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void finalize() throws Throwable
    {
        removeObservation(getBeans());
        repo.removePropertyChangeListener(repoListener);
        super.finalize();
    }

    /**
     * Returns the observed AbstractBeanRepository.
     * 
     * @return AbstractBeanRepository
     */
    public final AbstractBeanRepository<B, ?> getRepo()
    {
        return repo;
    }

    /**
     * Listens on an AbstractBeanRepository.
     */
    private static class RepositoryHandler<B extends JavaBean> implements PropertyChangeListener
    {
        /**
         * Weak so that the repository, which keeps this handler in its listener list, does not
         * keep the model reachable.
         */
        private final WeakReference<AbstractBeanRepositoryTableModel<B>> modelRef;

        /**
         * Creates a handler that holds the given model only weakly.
         * 
         * @param _model Model to update.
         */
        RepositoryHandler(final AbstractBeanRepositoryTableModel<B> _model)
        {
            modelRef = new WeakReference<AbstractBeanRepositoryTableModel<B>>(_model);
        }

        /**
         * {@inheritDoc}
         * 
         * @param _evt PropertyChangeEvent
         */
        @Override
        public void propertyChange(PropertyChangeEvent _evt)
        {
            final AbstractBeanRepositoryTableModel<B> model = modelRef.get();
            // The model has been garbage-collected, so there is nothing to update and the event is
            // ignored.
            if (model == null)
            {
                return;
            }
            if ("cleared".equals(_evt.getPropertyName()))
            {
                // Every update is posted with invokeLater, so the model changes on the event
                // dispatch thread whatever thread fired the event.
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        model.clear();
                    }
                });
            }
            else if ("loaded".equals(_evt.getPropertyName())
                    && (Boolean) _evt.getNewValue())
            {
                // Reached only when "loaded" turns true; a false value falls through unhandled.
                // The bean list is reread from the repository when the task runs, not taken from
                // the event.
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        model.setBeans(model.getRepo().getBeans());
                    }

                });
            }
            else if ("added".equals(_evt
                    .getPropertyName()) && model.getRepo().isLoaded())
            {
                // Single additions and removals are applied only while the repository reports
                // itself loaded; before that, the full reload on "loaded" supplies the beans.
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        model.add((B) _evt.getNewValue());
                    }
                });
            }
            else if ("removed".equals(_evt.getPropertyName())
                    && model.getRepo().isLoaded())
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The removed bean is carried as the event's old value, while an added one
                        // comes as the new value.
                        model.remove((B) _evt.getOldValue());
                    }
                });
            }
        }
    }
}
