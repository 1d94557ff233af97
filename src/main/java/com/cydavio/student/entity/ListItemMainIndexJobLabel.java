/*
 * A home-feed row for the part-time job section: getView inflates the label layout when no
 * recycled view is given and wires its "more" text to this item. onClick then opens
 * ParttimeIndexActivity with the activity stored at construction.
 */
package com.cydavio.student.entity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.ui.ParttimeIndexActivity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.CommonUtils;

public class ListItemMainIndexJobLabel extends ListItemMainIndex implements View.OnClickListener {
	private BaseActivity context;

	public ListItemMainIndexJobLabel(int type, BaseActivity mContext) {
		super(type);
		context = mContext;
	}

	@Override
	public View getView(BaseActivity context, LayoutInflater inflater,
			ViewGroup parent, View itemView) {
		if (itemView == null) {
			itemView = inflater.inflate(R.layout.item_mainindex_label_parttime, null);
		}
		// The listener is set on every bind, so a recycled view always points at this item.
		TextView more = (TextView) itemView.findViewById(R.id.tv_new_job_more);
		more.setOnClickListener(this);
		return itemView;
	}

	@Override
	public void onClick(View v) {
		CommonUtils.startActivityByClass(context, ParttimeIndexActivity.class);
	}
}
