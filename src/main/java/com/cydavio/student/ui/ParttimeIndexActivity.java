/*
 * Shows the part-time home menu as a list built from a fixed table of label, icon and category
 * code. Tapping a row opens ListParttimeActivity with that row's code as the "shortcut" extra and
 * a fixed "type" of 2. onCreate sets the title, then initView inflates the layout into the base
 * content area and wires the adapter and click listener.
 */
package com.cydavio.student.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.ParttimeIndexMenuAdapter;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;

/**
 * 兼职首页
 */
public class ParttimeIndexActivity extends NoMenuActivity {
	
	private ListView listView;
	
	/**
	 * Each row is {label string resource, icon drawable, category code}. The adapter gets the
	 * whole table and the click handler reads column 2 by list position, so row order here is the
	 * on-screen order.
	 */
	int[][] icon_data=new int[][]{
		{R.string.main_icon_all,R.drawable.icon_all,1},
		{R.string.main_icon_recommend,R.drawable.icon_recommend,2},
		{R.string.main_icon_day,R.drawable.icon_day,4},		
		{R.string.main_icon_long,R.drawable.icon_long,6},
		{R.string.main_icon_weekend,R.drawable.icon_weekend,9},
		{R.string.main_icon_old,R.drawable.icon_old,7},
		{R.string.main_icon_old_parttime,R.drawable.icon_old_parttime,999},//原兼职，使用旧版兼职
	};

	private void initView() {
		// Inflating against content_layout with attachToRoot false takes layout params from that
		// parent while setView does the adding.
		setView(getLayoutInflater().inflate(R.layout.parttime_index, content_layout, false));
		listView = (ListView) findViewById(R.id.list_view);
		ParttimeIndexMenuAdapter homeAdapter = new ParttimeIndexMenuAdapter(self, icon_data);
		listView.setAdapter(homeAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> avParent, View v, int pos,
					long id) {
				// pos indexes straight into icon_data because the adapter was built from this same
				// array; tapping the third row gives code 4.
				int type = icon_data[pos][2];
				// Code 3 is skipped without navigation; no row carries 3, so with this table every
				// tap opens the list.
				if(type != 3){
					Intent intent = new Intent();
					intent.putExtra("shortcut",type);
					intent.putExtra("type",2);
					CommonUtils.startActivityWithClass(self, intent, ListParttimeActivity.class);
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("兼职");
		initView();
	}
}
