/*
 * Fills the credit task list from the fragment's three parallel arrays, using the row position as
 * the index into the icon, title and score arrays. Recycled rows keep their view holder in the
 * tag, and the holder being bound is also stored in the fragment's holder field.
 */
package com.cydavio.student.credit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydavio.student.R;

/**
 * 我的信用tab（任务页）ListView的适配器
 * 
 */
public class CreditTaskAdapter extends BaseAdapter {
	final CreditTaskFragment fragment;
	private LayoutInflater inflater;

	public CreditTaskAdapter(CreditTaskFragment fragment, Context context) {
		this.fragment = fragment;

		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The icon array sets the row count, so the title and score arrays need at least as many
		// entries; here each has six.
		return fragment.iconRes.length;
	}

	@Override
	public Object getItem(int position) {
		// The click listener works from the position alone, so no item object is returned.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			fragment.holder = new CreditTaskViewHolder(fragment);
			convertView = inflater.inflate(R.layout.item_listview_fragment_credit_task, null);
			fragment.holder.icon = (ImageView) convertView.findViewById(R.id.iv_listview_item_mycredit_task);
			fragment.holder.title = (TextView) convertView.findViewById(R.id.tv_info_listview_item_mycredit_task);
			fragment.holder.score = (TextView) convertView.findViewById(R.id.tv_score_listview_item_mycredit_task);
			
			convertView.setTag(fragment.holder);
		} else {
			fragment.holder = (CreditTaskViewHolder) convertView.getTag();
			
		}
			fragment.holder.icon.setBackgroundResource(fragment.iconRes[position]);
			fragment.holder.title.setText(fragment.titleRes[position]);
			fragment.holder.score.setText(fragment.scoreRes[position]);

		return convertView;
	}

}
