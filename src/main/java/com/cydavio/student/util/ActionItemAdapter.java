/*
 * Supplies the rows of an ActionListPopup's list. Each row reads its ActionItem directly from the
 * popup's items list and shows that item's title in an inflated item_common_pop view, so the popup
 * owns the data and this adapter keeps no copy.
 */
package com.cydavio.student.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.entity.ActionItem;

/**
 * Reads the popup's items list live. Additions appear only after ActionListPopup rebuilds the adapter
 * on showAt.
 */
class ActionItemAdapter extends BaseAdapter
{

	ActionItemAdapter(ActionListPopup popup)
	{
		this.popup = popup;
	}

	final ActionListPopup popup;

	public int getCount()
	{
		return this.popup.items.size();
	}

	public Object getItem(int i)
	{
		return popup.items.get(i);
	}

	public long getItemId(int i)
	{
		return i;
	}

	public View getView(int i, View view, ViewGroup viewgroup)
	{
        ViewHolder holder;
        // A recycled row carries its ViewHolder as its tag, so findViewById runs only when a row
        // is first inflated.
        if(null == view)
        {
            holder = new ViewHolder();
            view = LayoutInflater.from(popup.context).inflate(R.layout.item_common_pop, null);
            holder.title = (TextView)view.findViewById(R.id.tv_topic);
            view.setTag(holder);
        }else
        {
            holder = (ViewHolder)view.getTag();
        }
        ActionItem actionitem = (ActionItem)popup.items.get(i);
        holder.title.setText(actionitem.mTitle);
        return view;
    }
}
