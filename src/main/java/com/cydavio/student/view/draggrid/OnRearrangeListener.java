package com.cydavio.student.view.draggrid;

/**
 * Called after a cell of DraggableGridView was dragged to a new place (the children already
 * reordered).
 */
public interface OnRearrangeListener {

	public void onRearrange(int oldIndex, int newIndex);
}
