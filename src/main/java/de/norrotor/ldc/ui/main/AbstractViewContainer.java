/*
 * Base class for a view that switches its content by key inside a titled panel. A property change
 * event is handled by passing its property name as the key to revalidate. revalidate swaps the
 * single centered component and refreshes the title and both decorations from the abstract
 * getters. initialize must run before revalidate, because it creates the panel and the wrapper
 * that revalidate uses.
 */
package de.norrotor.ldc.ui.main;

import com.jgoodies.uif.AbstractView;

import de.norrotor.ldc.ui.room.ssm.SsmCloseActionDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXTitledPanel;

public abstract class AbstractViewContainer extends AbstractView implements PropertyChangeListener {

    private JXTitledPanel container;

    private JPanel contentWrapper;

    /**
     * Hook for subclasses to wire listeners. It runs after initialize, so the container already
     * exists.
     */
    protected void bind() {}

    /**
     * @see com.jgoodies.uif.AbstractView#buildPanel()
     */
    @Override
    protected final JComponent buildPanel() {
        initialize();
        bind();

        container.setContentContainer(contentWrapper);

        return container;
    }

    protected abstract JComponent getContent(String _key);

    protected abstract JComponent getLeftDecoration(String _key);

    protected abstract JComponent getRightDecoration(String _key);

    protected abstract String getTitle(String _key);

    protected void initialize() {
        container = new JXTitledPanel();
        contentWrapper = new JPanel(new BorderLayout());
    }

    @Override
    public final void propertyChange(PropertyChangeEvent _evt) {
        revalidate(_evt.getPropertyName());
    }

    protected void revalidate(String _key) {
        // While the SSM close-action flag is set, every key is replaced by "openSsm", so that view
        // is shown whatever property changed.
        if(SsmCloseActionDialog.isFromCloseAction) {
            _key = "openSsm";
        }
    	
        // Old components are hidden before removal. A component that is shown again later is made
        // visible explicitly below.
        for (Component component : contentWrapper.getComponents()) {
            component.setVisible(false);
        }

        contentWrapper.removeAll();

        JComponent content = getContent(_key);
        // A null content leaves the wrapper empty. The title and decorations are still updated for
        // the key.
        if (content != null) {
            content.setVisible(true);
            contentWrapper.add(content, BorderLayout.CENTER);
        }

        container.setLeftDecoration(getLeftDecoration(_key));
        container.setTitle(getTitle(_key));
        container.setRightDecoration(getRightDecoration(_key));

        // Revalidate and repaint are needed because children were removed and added after the
        // panel was shown.
        contentWrapper.revalidate();
        contentWrapper.repaint();
    }
}
