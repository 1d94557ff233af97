/*
 * List adapter for an ActionPopup's items. Each row shows the item's title. Outside
 * ShowMemberActivity it also shows the item's icon, plus a red dot when isRed is set. Rows are
 * recycled through an ItemViewHolder kept in each view's tag.
 */
package com.cydavio.student.util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.entity.ActionItem;
import com.cydavio.student.ui.ShowMemberActivity;

class MorePopupAdapter extends BaseAdapter {

	final ActionPopup popup;
	
	MorePopupAdapter(ActionPopup p) {
		super();
		popup = p;
	}
	
	@Override
	public int getCount() {
		return popup.items.size();
	}

	@Override
	public Object getItem(int position) {
		return popup.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New rows are inflated without a parent and their child views are looked up once.
		// Recycled rows reuse the holder from their tag.
		if (convertView == null) {
			ItemViewHolder h = new ItemViewHolder();
			convertView = LayoutInflater.from(popup.context).inflate(R.layout.more_popup_item, null);
			h.icon = (ImageView) convertView.findViewById(R.id.ico_iv);
			h.redDot = convertView.findViewById(R.id.red_dot_view);
			h.title = (TextView) convertView.findViewById(R.id.text_tv);
			convertView.setTag(h);
		}
		
		ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
		ActionItem item = (ActionItem) popup.items.get(position);
		holder.title.setText(item.mTitle);
		
		// Visibility is set on every bind because a recycled row keeps whatever the previous item
		// left.
		if (popup.context instanceof ShowMemberActivity) {
			holder.icon.setVisibility(View.GONE);
			holder.redDot.setVisibility(View.GONE);
		}else {
			holder.icon.setImageDrawable(item.mDrawable);
			if (item.isRed) {
	            holder.redDot.setVisibility(View.VISIBLE) ;
	        } else {
	            holder.redDot.setVisibility(View.GONE) ;
	        }
		}
        
		return convertView;
	}

}
