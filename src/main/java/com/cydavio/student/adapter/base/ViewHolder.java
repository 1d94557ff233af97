/*
 * Inflates a row layout once and stores itself as the root view's tag so recycled rows can find it
 * again. It caches child views by id in a SparseArray, so findViewById runs once per id.
 */
package com.cydavio.student.adapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 一致的ViewHolder，也就减少了写重复的代码，美观的代码
 * 
 */
public class ViewHolder {
	private final SparseArray views;
	private View rootView;
	
	private ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
		this.views = new SparseArray();
		rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		rootView.setTag(this);
		
	}
	
	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder(context, parent, layoutId, position);
		} else {
			// A recycled convertView is assumed to carry a ViewHolder tag, and layoutId is not
			// checked against it.
			holder = (ViewHolder) convertView.getTag();
		}
		
		return holder;
	}

	public View getRootView() {
		return rootView;
	}
	
	public View findView(int viewId) {
		// The lookup is keyed by view id, and a miss falls back to findViewById and stores the
		// result.
		View childView = (View) views.get(viewId);
		if(childView == null) {
			childView = rootView.findViewById(viewId);
			views.put(viewId, childView);
		}
		return childView;
	}
}
