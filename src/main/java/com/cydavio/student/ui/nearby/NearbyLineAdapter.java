/*
 * Shows bus lines (BusLineInfo) in a list, one row each with line name, start station, next value
 * and terminal station. The list passed to the constructor is kept as the backing data, and count
 * and item lookups read it rather than ArrayAdapter's own storage.
 */
package com.cydavio.student.ui.nearby;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cydavio.student.R;

import java.util.List;

@SuppressWarnings("all")
public class NearbyLineAdapter extends ArrayAdapter{

	private List items;
	private int layoutResId;
	
	public NearbyLineAdapter(Context context, int textViewResourceId, List objects) {
		// No objects go to the super constructor, so ArrayAdapter's own add, remove and filter
		// work on an empty list. Changes must be made to the passed list before
		// notifyDataSetChanged.
		super(context, textViewResourceId);
		this.items = objects;
		// The id passed as textViewResourceId is used as the whole row layout inflated in getView.
		this.layoutResId = textViewResourceId;
	}
	
	public BusLineInfo getLine(int position) {
		return (BusLineInfo) items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return getLine(arg0);
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NearbyLineViewHolder holder;
		BusLineInfo lineInfo = getLine(position);
		
		if (null == convertView) {
			convertView = LayoutInflater.from(getContext()).inflate(layoutResId,null);
			holder = new NearbyLineViewHolder(this);
			holder.currentView = (TextView) convertView.findViewById(R.id.tv_nearby_line_current);
			holder.terminalView = (TextView) convertView.findViewById(R.id.tv_nearby_line_terminal);
			holder.nextView = (TextView) convertView.findViewById(R.id.tv_nearby_line_neaxt);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_nearby_line_name);
			convertView.setTag(holder);
		} else {
			holder = (NearbyLineViewHolder) convertView.getTag();
		}
		
		// Every field is written on each call, so a recycled row shows only the current line's
		// data.
		holder.currentView.setText(lineInfo.startStation);
		holder.nextView.setText(lineInfo.next);
		holder.terminalView.setText(lineInfo.terminalStation);
		holder.nameView.setText(lineInfo.lineName);
		return convertView;
	}
}
