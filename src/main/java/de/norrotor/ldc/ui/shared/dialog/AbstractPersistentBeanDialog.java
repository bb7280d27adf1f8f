package de.norrotor.ldc.ui.shared.dialog;

import de.norrotor.ldc.domain.JavaBean;
import de.norrotor.ldc.persistence.net.CommunicationManager;
import de.norrotor.ldc.persistence.sync.BeanSerializer;
import de.norrotor.ldc.ui.Actions;
import de.norrotor.utils.ConcurrentUtils;

import java.awt.Dialog;
import java.awt.Frame;
import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

/**
 * Abstract base dialog for handling any persistency issues.
 * 
 * @param <J>
 *            the kind of bean this dialog handles
 */
public abstract class AbstractPersistentBeanDialog<J extends JavaBean> extends AbstractJavaBeanDialog<J>  {
    private static final long serialVersionUID = -5618233011080609474L;

    /**
     * Constructs a new dialog for the specified bean type.
     * 
     * @param _owner the owner dialog of this dialog
     * @param _bean the bean this dialog handles
     */
    protected AbstractPersistentBeanDialog(final Dialog _owner, final J _bean) {
        super(_owner, _bean);
    }

    /**
     * Constructs a new dialog for the specified bean type.
     * 
     * @param _owner the owner frame of this dialog
     * @param _bean the bean this dialog handles
     */
    protected AbstractPersistentBeanDialog(final Frame _owner, final J _bean) {
        super(_owner, _bean);
    }

    /**
     * Applies the buffered changes on the event dispatch thread within a
     * {@link BeanSerializer} commit and then calls {@link #doCommit()}.
     */
    @Override
    public void doApply() {
        // With no buffered changes nothing is committed, and the group dialog flag also stays set.
        if (getAdapter().isBuffering()) {
            // Submitted to ConcurrentUtils instead of run inline; the buffered values are still
            // written on the event dispatch thread.
            ConcurrentUtils.submit(new Runnable() {
                public void run() {
                    BeanSerializer.commit(new BeanSerializer.DefaultModifier() {
                        @Override
                        public void modify() {
                            try {
                                // invokeAndWait makes modify() return only after super.doApply()
                                // and doCommit() have run, so both happen inside the serializer
                                // commit.
                                SwingUtilities.invokeAndWait(new Runnable() {
                                    public void run() {
                                        AbstractPersistentBeanDialog.super.doApply();
                                        
                                        doCommit();
                                    }
                                });
                            } catch (final InterruptedException _ie) {
                                // Failures are only logged; the commit call still returns
                                // normally.
                                logger.log(Level.WARNING, "", _ie); //$NON-NLS-1$
                            } catch (final InvocationTargetException _ite) {
                                logger.log(Level.WARNING, "", _ite); //$NON-NLS-1$
                            }
                        }
                    });
                }
            });

            // The reconnect is submitted separately and is not ordered after the commit task.
            if (Actions.isFromGroupDialog) {
                Actions.isFromGroupDialog = false;

                ConcurrentUtils.submit(new Runnable() {
                    public void run() {
                        CommunicationManager.getInstance().reconnect();
                    }
                });
            }
        }
    }
    
    /**
     * Template method for subclasses to commit the model.
     * <p/>
     * ATTENTION.<br/>
     * The modifying <tt>super</tt>-method has already been called.
     */
    protected void doCommit() {
        // intentionally do nothing
    }
}
