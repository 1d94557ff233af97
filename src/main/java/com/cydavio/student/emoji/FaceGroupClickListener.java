/*
 * Tapping a group icon moves the ViewPager to the page with the same index, records it as
 * selectedIndex and refreshes the adapter so the gray highlight moves to that icon.
 */
package com.cydavio.student.emoji;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;

class FaceGroupClickListener implements AdapterView.OnItemClickListener {
	final FacePanel panel;
	private final FaceGroupAdapter adapter;

	FaceGroupClickListener(FacePanel facePanel, FaceGroupAdapter adapter) {
		panel = facePanel;
		this.adapter = adapter;
	}

	@SuppressLint("NewApi")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		panel.viewPager.setCurrentItem(position);
		panel.selectedIndex = position;
		adapter.notifyDataSetChanged();
	}
}
