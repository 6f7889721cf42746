package com.evveza.corelib.interfaces;

@SuppressWarnings("all")
/**
 *  Interface Used for drag and Drop
 *  we need to implement and override the methods onItemMove & onDrop for drag and Drop
 */
public interface ItemTouchHelperAdapter {
	 
	 /**
	 * @param		fromPosition, toPosition
	 * @return		true, if the view has been moved
	 * @see			Give the positions of fromPosition and ToPosition of listitem 
	 **/
	 boolean onItemMove(int fromPosition, int toPosition);
	 
	/**
     * @param		position
     * @return 		void. (It will implement when Item is swiped from list)
     **/
    void onItemDismiss(int position);

    /**
     * Implementers must provide both drop overloads; the second one also receives the start and
     * end positions of the move.
     */
    void onItemDrop();

    void onItemDrop(int fromPosition, int toPosition);
}
