package de.norrotor.ldc.ui.shared.dialog;

import de.norrotor.ldc.domain.JavaBean;
import de.norrotor.ldc.domain.repository.AbstractBeanRepository;

import java.awt.Dialog;
import java.awt.Frame;
import java.util.logging.Level;

/**
 * Base class for JavaBean dialogs.
 * {@ldc.hint This JavaBean dialogs all deal with a repository.}
 * 
 * @param <B>
 *            the JavaBean type of this dialog
 */
public abstract class AbstractRepositoryBeanDialog<B extends JavaBean>
    extends AbstractPersistentBeanDialog<B> {
    /** name of the transient property <tt>created</tt> of this class. */
    public static final String PROPERTYNAME_CREATED = "created";

    private static final long serialVersionUID = 3527025599414755205L;

    /**
     * marks this dialog as created (is set automatically initially
     * if the bean specified in the constructor is {@code null}).
     */
    private boolean created;

    /**
     * Creates a new dialog with the specified owner dialog and bean. If the
     * specified bean is {@code null} a new bean is created and the dialog
     * is assumed to show a creation of an entry.
     * 
     * @param _owner
     *            the owner dialog of this dialog
     * @param _bean
     *            the bean of this dialog
     * @see #isCreated()
     */
    protected AbstractRepositoryBeanDialog(final Dialog _owner, final B _bean) {
        super(_owner, _bean);
    }

    /**
     * Creates a new dialog with the specified owner frame and bean. If the
     * specified bean is {@code null} a new bean is created and the dialog
     * is assumed to show a creation of an entry.
     * 
     * @param _owner
     *            the owner frame of this dialog
     * @param _bean
     *            the bean of this dialog
     * @see #isCreated()
     */
    protected AbstractRepositoryBeanDialog(final Frame _owner, final B _bean) {
        super(_owner, _bean);
    }

    /**
     * @see de.norrotor.ldc.ui.shared.dialog.AbstractJavaBeanDialog#build()
     */
    @Override
    protected void build() {
        // Must run before super.build(), so the adapter is built around the new bean and created
        // is set before any commit.
        revalidateBean();

        super.build();
    }

    /**
     * @see de.norrotor.ldc.ui.shared.dialog.AbstractPersistentBeanDialog#doCommit()
     */
    @Override
    protected void doCommit() {
        // if this dialog has been created for an entry
        // equivalent to <code>created == true</code>
        // but not if it has been initialized by the repository
        if (isCreated() && !(getBeanRepository().contains(getBean()))) {
            // The contains check keeps a created bean from being added again when Apply runs more
            // than once.
            getBeanRepository().add(getBean());
        }
    }

    /**
     * Returns the {@link AbstractBeanRepository} this dialog needs to access.
     * 
     * @return the {@link AbstractBeanRepository} this dialog needs to access
     */
    protected abstract AbstractBeanRepository<B, ?> getBeanRepository();

    /**
     * @return the created
     */
    protected final boolean isCreated() {
        return created;
    }

    /**
     * Revalidates the bean assigned to this dialog.
     * If the bean is <code>null</code> it is assigned a
     * new instance of this dialog's bean class.
     */
    private void revalidateBean() {
        // created is decided only by whether a bean was passed to the constructor, and a property
        // change is fired for it.
        setCreated(getBean() == null);

        if (isCreated()) {
            try {
                // Needs an accessible no-argument constructor; if instantiation fails, the error
                // is logged, the bean stays null and created stays true.
                setBean((B) getBeanRepository().getBeanClass().newInstance());
                // no check if the instantiated bean is transient, this should
                // be done by the subclasses
            } catch (final InstantiationException _ie) {
                logger.log(Level.SEVERE, "", _ie); //$NON-NLS-1$
            } catch (final IllegalAccessException _iae) {
                logger.log(Level.SEVERE, "", _iae); //$NON-NLS-1$
            }
        }
    }
    
    /**
     * @param _created the created to set
     */
    private void setCreated(final boolean _created) {
        // The old value is kept so listeners get the change; Component.firePropertyChange sends
        // nothing when old and new are equal.
        final boolean old = isCreated();

        created = _created;

        firePropertyChange(PROPERTYNAME_CREATED, old, isCreated());
    }
}
