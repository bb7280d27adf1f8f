/*
 * Wraps a Swing Action in a clickable panel. A mouse click becomes a synthetic ActionEvent that is
 * passed to every registered ActionListener, and mouse enter and exit are reported to HomeScreen
 * with the component's name. The enabled state is copied from the action once, at construction.
 * After each listener runs, the panel also resets the foreground and icon of
 * HomeScreen.selectedComponent. It therefore shares static state with HomeScreen and expects
 * selectedComponent to be a JLabel and selectedPanel to have entries in the privilege and icon
 * maps.
 */
package de.norrotor.ldc.ui.home;

import de.norrotor.ldc.ui.themes.Colors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A label-like component as action carrier.
 * 
 */
public class ActionPanel extends JPanel implements MouseListener {
	
	
	/** The action carried by the command panel. */
	private final Action action;

	/** Actionlistener for firing update. */
	private ArrayList< ActionListener > listener = null;

	
	PropertyChangeListener propertyListener;
	
	public ActionPanel( Action _action ) {
	
		action = _action; 
		
		propertyListener = new PropertyChangeListener() {
			
			/**
			 * @see PropertyChangeListener#propertyChange(PropertyChangeEvent)
			 */
			@Override
			public void propertyChange( PropertyChangeEvent _evt ) {
				// Changes of the action are not reflected.
			}
		};

		listener = new ArrayList< ActionListener >();

		// Read only once here: later changes to the action's enabled flag are not copied, because
		// the registered property listener does nothing.
		this.setEnabled( action.isEnabled() );
		
		action.addPropertyChangeListener( propertyListener );

		// The panel listens to its own mouse events; only click, enter and exit have any effect.
		addMouseListener( this );
		
	}

	
	/**
	 * Adds a new actionlistener.
	 * 
	 */
	public void addActionListener( ActionListener _al ) {
		
		listener.add( _al );
		
	}

	
	/**
	 * Fires update to all actionlisteners.
	 * 
	 */
	protected void fireUpdate( ActionEvent _ae ) {
		
		// Update all listeners.
		for( ActionListener _al : listener ) {
			
			// Listeners run synchronously, in the order they were added, on the thread that
			// delivered the mouse event.
			_al.actionPerformed( _ae );
			
			
			// This runs after every listener, not once per click, and sets the selected HomeScreen
			// label to the light font color. It needs selectedComponent to be non-null and
			// selectedPanel to have a privilegMap entry, because the Boolean is unboxed.
			HomeScreen.selectedComponent.setForeground( Colors.getFontLight() );
			// Privileged panels get their normal icon back and all others get the disabled icon.
			if( HomeScreen.privilegMap.get( HomeScreen.selectedPanel ).booleanValue() ) {
				
				(( JLabel ) HomeScreen.selectedComponent).setIcon( HomeScreen.normalIconMap.get( HomeScreen.selectedPanel ) );
				
			} else {
				
				(( JLabel ) HomeScreen.selectedComponent).setIcon( HomeScreen.disabledIconMap.get( HomeScreen.selectedPanel ) );
				
			}

		}
		
		

	}

	
	/**
	 * @see MouseListener#mouseClicked(MouseEvent)
	 */
	@Override
	public void mouseClicked( MouseEvent e ) {
		
		// Construct a fake action event.
		final ActionEvent _ae = new ActionEvent( this, 0, "command" );

		fireUpdate( _ae );
		
	}
	
	
	/**
	 * @see MouseListener#mouseEntered(MouseEvent)
	 */
	@Override
	public void mouseEntered( MouseEvent _me ) {
		
		// Passes the name set on this component with setName, which is null if none was set.
		HomeScreen.setMouseOver( true, _me.getComponent().getName() );
	}
	
	
	/**
	 * @see MouseListener#mouseExited(MouseEvent)
	 */
	@Override
	public void mouseExited( MouseEvent _me ) {
		
		HomeScreen.setMouseOver( false, _me.getComponent().getName() );
	}

	
	/**
	 * @see MouseListener#mousePressed(MouseEvent)
	 */
	@Override
	public void mousePressed( MouseEvent e ) {
		
	}


	/**
	 * @see MouseListener#mouseReleased(MouseEvent)
	 */
	@Override
	public void mouseReleased( MouseEvent e ) {
		
	}


	/**
	 * Removes the given actionlistener.
	 * 
	 */
	public void removeActionListener( ActionListener _al ) {
		
		// ArrayList.remove drops only the first equal entry, so a listener added twice stays
		// registered once.
		listener.remove( _al );
		
	}

}
