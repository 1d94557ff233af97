/*
 * Caches the four text views of a bus-line row, created and tagged in NearbyLineAdapter.getView.
 */
package com.cydavio.student.ui.nearby;

import android.widget.TextView;

class NearbyLineViewHolder {
	TextView nameView;//路线名
	TextView currentView;//当前站
	TextView terminalView;//终点站
	TextView nextView;//下一站
	final NearbyLineAdapter owner;

	NearbyLineViewHolder(NearbyLineAdapter adapter) {
		owner = adapter;
	}
}
