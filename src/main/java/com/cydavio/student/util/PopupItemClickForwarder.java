/*
 * Forwards ListView row clicks to the popup. It dismisses the popup first, then, if a listener is
 * set, passes it the item at the clicked position and that position.
 */
package com.cydavio.student.util;

import android.view.View;
import android.widget.AdapterView;

import com.cydavio.student.entity.ActionItem;

 class PopupItemClickForwarder implements AdapterView.OnItemClickListener
{

	PopupItemClickForwarder(ActionListPopup popup)
	{
		this.popup = popup;
	}

	final ActionListPopup popup;

	public void onItemClick(AdapterView adapterview, View view, int i, long l)
	{
		popup.dismiss();
		if(popup.itemClickListener != null)
			popup.itemClickListener.onItemClick((ActionItem)popup.items.get(i), i);
	}
}
