/*
 * Holds one points task row's icon, title and score views, created by the adapter and kept in the
 * row's tag.
 */
package com.cydavio.student.integral;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 我的积分tab（任务页）列表ViewHolder
 * 
 */
class IntegralTaskViewHolder {
	public ImageView icon;
	public TextView title;
	public TextView score;

	final IntegralTaskFragment fragment;

	IntegralTaskViewHolder(IntegralTaskFragment fragment) {
		this.fragment = fragment;
	}

}
