/*
 * Shows the user's hobby tags as coloured, rounded cells and deletes a tag when its cell is
 * tapped. Each cell takes its fill, text and stroke colours from the tag's background map. A tap
 * posts the tag's id to the self-delete endpoint. HobbyTagDeleteCallback then updates the
 * activity's state and reloads the tags.
 */
package com.cydavio.student.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.ui.HobbyActivity;
import com.cydavio.student.view.tag.Tag;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxParams;

public class HobbyTagAdapter extends BaseAdapter {

	HobbyActivity activity;
	ArrayList tags;

	public HobbyTagAdapter(HobbyActivity activity, ArrayList tags) {
		super();
		this.activity = activity;
		this.tags = tags;
	}

	public void deleteTag(String label_id, int index) {
		AjaxParams p = new AjaxParams();
		p.put("label_id", label_id);
		activity.postJSON("/member_label/self_del",
				new HobbyTagDeleteCallback(this, index), p);
	}

	@Override
	public int getCount() {
		return tags.size();
	}

	/**
	 * Items and ids are not exposed; listeners reach tags through the tags list and a stored
	 * position instead.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View rl;
		// A fresh view is inflated on every call; convertView is not reused.
		rl = View.inflate(activity, R.layout.grid_item_hobby, null);

		RelativeLayout rl_hb = (RelativeLayout) rl
				.findViewById(R.id.rl_grid_my_hobby_item);

		HashMap map = (HashMap) ((Tag) tags.get(position)).getBgMap();
		// The map must hold Integer values under fillColor, textColor and strokeColor; a missing
		// key fails with NullPointerException on unboxing.
		int fillColor = (Integer) map.get("fillColor");
		int textColor = (Integer) map.get("textColor");
		int keyColor = (Integer) map.get("strokeColor");
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(fillColor);
		// A 2-pixel border in the stroke colour, with corners rounded by 8 pixels.
		drawable.setStroke(2, keyColor);
		drawable.setCornerRadius(8);
		rl_hb.setBackgroundDrawable(drawable);

		ImageView ck = (ImageView) rl.findViewById(R.id.iv_del_my_hobby);
		// The whole cell, not only the delete icon, starts the deletion of the tag at this
		// position.
		rl.setOnClickListener(new HobbyTagDeleteListener(this, position));

		TextView tv_hb = (TextView) rl.findViewById(R.id.tv_my_hobby);
		tv_hb.setText(((Tag) tags.get(position)).getTitle());
		tv_hb.setTextColor(textColor);

		return rl;
	}
}
