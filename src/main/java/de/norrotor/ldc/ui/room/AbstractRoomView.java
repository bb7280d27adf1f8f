package de.norrotor.ldc.ui.room;

import de.norrotor.ldc.domain.Room;

/**
 * Descripte Klasse, \u00fcber die die Ansichten realisiert werden.
 * 
 */
public abstract class AbstractRoomView extends ExtAbstractView {

	/**
	 * Fixed at construction; a view always shows the same room.
	 */
	private final Room room;

	/**
	 * Constructor fuer abstrakte Ansichtsklasse
	 * 
	 * @param _room Room, der in der aktuellen View dargestellt wird.
	 */
	public AbstractRoomView(final Room _room) {
		super();
		this.room = _room;
	}

	/**
	 * @return Room, der in der aktuellen View dargestellt wird.
	 */
	public Room getRoom() {
		return this.room;
	}
}
