/*
 * Holds one credit history row's icon, title, date and score views, set by the adapter and kept in
 * the row's tag.
 */
package com.cydavio.student.credit;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 我的信用tab（详情页）列表ViewHolder
 * 
 */
class CreditDetailViewHolder {
	public ImageView icon;
	public TextView title;
	public TextView date;
	public TextView score;

	final CreditDetailFragment fragment;

	CreditDetailViewHolder(CreditDetailFragment fragment) {
		this.fragment = fragment;
	}

}
