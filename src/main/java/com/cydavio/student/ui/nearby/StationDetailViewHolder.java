/*
 * Caches the four text views of a detail row, created and tagged in StationDetailAdapter.getView.
 */
package com.cydavio.student.ui.nearby;

import android.widget.TextView;

class StationDetailViewHolder {
	TextView nameView;//路线名
	TextView startView;//始发站
	TextView endView;//终点站
	TextView nextView;//下辆车到达的时间
	final StationDetailAdapter owner;

	StationDetailViewHolder(StationDetailAdapter adapter) {
		owner = adapter;
	}
}
