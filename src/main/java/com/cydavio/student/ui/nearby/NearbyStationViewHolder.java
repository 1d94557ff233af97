/*
 * Caches the three text views of a station row, created and tagged in
 * NearbyStationAdapter.getView.
 */
package com.cydavio.student.ui.nearby;

import android.widget.TextView;

class NearbyStationViewHolder {
	TextView nameView;//站场名称
	TextView lineView;//途径路线
	TextView distanceView;//距离
	final NearbyStationAdapter owner;

	NearbyStationViewHolder(NearbyStationAdapter adapter) {
		owner = adapter;
	}
}
