/*
 * Base row for the home list: it keeps a view type and an untyped data object, and its getView
 * returns convertView unchanged, so subclasses supply the real layout.
 */
package com.cydavio.student.entity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydavio.student.ui.base.BaseActivity;

public class ListItemMainIndex {

	private Object data;
	private int type;
	
	public ListItemMainIndex(int type) {
		this.type = type;
	}
	
	public Object getData() {
		return data;
	}

	public View getView(BaseActivity ctx, LayoutInflater infalter, ViewGroup parent,View convertView) {
		return convertView;
	}

	public int getViewType() {
		return type;
	}
	
	public void setData(Object data) {
		this.data = data;
	}

	public void setViewType(int type) {
		this.type = type;
	}

}
