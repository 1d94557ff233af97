/*
 * Lists BusLineInfo entries as detail rows with line name, start station, terminal station and
 * next value. The list given to the constructor is the only data source for count and lookups.
 * Rows are recycled through a StationDetailViewHolder stored as the view's tag.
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
public class StationDetailAdapter extends ArrayAdapter{

	private List items;
	private int layoutResId;
	
	public StationDetailAdapter(Context context, int textViewResourceId, 
			List objects) {
		// No objects go to the super constructor, so ArrayAdapter's built-in add, remove and
		// filter operate on an empty list, not on these entries.
		super(context, textViewResourceId);
		this.items = objects;
		// The id passed as textViewResourceId is inflated in getView as the whole row layout.
		this.layoutResId = textViewResourceId;
	}
	
	public BusLineInfo getSegment(int position) {
		return (BusLineInfo) items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return getSegment(arg0);
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StationDetailViewHolder holder;
		BusLineInfo lineInfo = getSegment(position);
		
		if (null == convertView) {
			convertView = LayoutInflater.from(getContext()).inflate(layoutResId,null);
			holder = new StationDetailViewHolder(this);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_nearby_station_detail_name);
			holder.startView = (TextView) convertView.findViewById(R.id.tv_nearby_station_detail_start);
			holder.endView = (TextView) convertView.findViewById(R.id.tv_nearby_station_detail_end);
			holder.nextView = (TextView) convertView.findViewById(R.id.tv_nearby_station_detail_next);
			convertView.setTag(holder);
		} else {
			holder = (StationDetailViewHolder) convertView.getTag();
		}
		
		// All four fields are rewritten on each call, so recycled rows keep no stale text.
		holder.nameView.setText(lineInfo.lineName);
		holder.startView.setText(lineInfo.startStation);
		holder.endView.setText(lineInfo.terminalStation);
		holder.nextView.setText(lineInfo.next);
		return convertView;
	}
}
