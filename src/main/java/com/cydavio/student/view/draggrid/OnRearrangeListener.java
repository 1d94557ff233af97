package com.cydavio.student.view.draggrid;

/**
 * DraggableGridView 里一格被拖到新位置后回调（子控件已经换好顺序）。
 */
public interface OnRearrangeListener {

	public void onRearrange(int oldIndex, int newIndex);
}
