/*
 * Home-page row for a part-time job: it casts the row data to ParttimeEntity and delegates the
 * whole view to ParttimeListAdapter.fillParttimeView, so it shares that list's layout; ctx is not
 * used.
 */
package com.cydavio.student.entity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydavio.student.adapter.ParttimeListAdapter;
import com.cydavio.student.ui.base.BaseActivity;

public class ListItemMainIndexJob extends ListItemMainIndex {

	public ListItemMainIndexJob(int type) {
		super(type);
	}

	@Override
	public View getView(BaseActivity ctx, LayoutInflater infalter,
			ViewGroup parent, View convertView) {
		return ParttimeListAdapter.fillParttimeView((ParttimeEntity) getData(),
				convertView, parent, infalter);
	}

}
