/*
 * Holds one credit task row's icon, title and score views, created by the adapter and kept in the
 * row's tag.
 */
package com.cydavio.student.credit;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 我的信用tab（任务页）列表ViewHolder
 * 
 */
class CreditTaskViewHolder {
	public ImageView icon;
	public TextView title;
	public TextView score;

	final CreditTaskFragment fragment;

	CreditTaskViewHolder(CreditTaskFragment fragment) {
		this.fragment = fragment;
	}

}
