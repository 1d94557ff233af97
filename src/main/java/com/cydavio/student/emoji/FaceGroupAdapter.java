/*
 * Supplies the bottom strip of group icons: each item is a string from the panel's group list,
 * drawn either as a remote image through the activity's Fresco loader or as the built-in emoji
 * drawable, with the panel's selectedIndex marked by a light gray background.
 */
package com.cydavio.student.emoji;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.adapter.base.ViewHolder;

import java.util.List;

/**
 *         表情组的适配器类
 */
public class FaceGroupAdapter extends BaseListAdapter {

	private List groups;

	final FacePanel panel;

	public FaceGroupAdapter(FacePanel facePanel, List list) {
		panel = facePanel;
		groups = list;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public Object getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(panel.activity, v, parent,
				R.layout.item_face_group, position);
		SimpleDraweeView img = (SimpleDraweeView) holder.findView(R.id.face_img);
		// FacePanel appends the literal "R.drawable.emoji" as the last group; it does not start
		// with "http", so it gets the local emoji image.
		if (!((String) groups.get(position)).startsWith("http")) {
			img.setImageResource(R.drawable.emoji);
		} else {
			panel.activity.loadImgesFresco((String) groups.get(position), img, true);
		}
		// 改变选中item的背景
		if (panel.selectedIndex == position) {
			// Both branches set a color so that a view passed back in as v cannot keep an old
			// highlight.
			img.setBackgroundColor(panel.activity.getResources().getColor(
					R.color.lightGray));
		} else {
			img.setBackgroundColor(panel.activity.getResources().getColor(
					R.color.white));
		}
		return holder.getRootView();
	}

}
