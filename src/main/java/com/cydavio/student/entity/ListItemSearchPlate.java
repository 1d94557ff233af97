/*
 * A list row that opens SearchContacterActivity when its search bar is tapped; getView ignores its
 * activity and parent arguments and uses the activity given at construction.
 */
package com.cydavio.student.entity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cydavio.student.R;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.contacter.SearchContacterActivity;
import com.cydavio.student.util.CommonUtils;

public class ListItemSearchPlate {
	BaseActivity context;

	public ListItemSearchPlate(BaseActivity mContext) {
		context = mContext;
	}

	private View initPlateList(View itemView) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (itemView == null) {
			itemView = inflater.inflate(R.layout.list_item_search, null);
		}

		LinearLayout searchLL = (LinearLayout) itemView
				.findViewById(R.id.contacter_search_ll);
		// A new listener is attached on every bind, so a recycled row still opens the search
		// screen.
		searchLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtils.startActivityByClass(context,
						SearchContacterActivity.class);
			}
		});

		return itemView;
	}

	public View getView(BaseActivity activity, ViewGroup parent, View rowView) {
		return initPlateList(rowView);
	}

}
