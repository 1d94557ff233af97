/*
 * Lists nearby stations (StationInfo), each row showing the name, the lines passing through and
 * the distance. The list given to the constructor is the backing data for count and lookups. Rows
 * are recycled through a NearbyStationViewHolder kept as the view's tag.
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
public class NearbyStationAdapter extends ArrayAdapter {

	private int layoutResId;
	private List items;
	
	public NearbyStationAdapter(Context context, int textViewResourceId, 
			List objects) {
		// No objects go to the super constructor, so ArrayAdapter's add, remove and filter do not
		// see the stations. The passed list is the only data source.
		super(context, textViewResourceId);
		// The id passed as textViewResourceId is the full row layout inflated in getView.
		this.layoutResId = textViewResourceId;
		this.items = objects;
	}
	
	public StationInfo getStation(int position) {
		return (StationInfo) items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int arg0) {
		return getStation(arg0);
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NearbyStationViewHolder holder;
		StationInfo stationInfo = getStation(position);
		
		if (null == convertView) {
			convertView = LayoutInflater.from(getContext()).inflate(layoutResId,null);
			holder = new NearbyStationViewHolder(this);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_nearby_station_name);
			holder.lineView = (TextView) convertView.findViewById(R.id.tv_nearby_station_line);
			holder.distanceView = (TextView) convertView.findViewById(R.id.tv_distance_nearby_station);
			convertView.setTag(holder);
		} else {
			holder = (NearbyStationViewHolder) convertView.getTag();
		}
		
		holder.nameView.setText(stationInfo.getName());
		// Semicolons become commas, e.g. "1;5;K2" shows as "1,5,K2". getLines() must not return
		// null.
		String newline = stationInfo.getLines().replaceAll(";", ",");
		holder.lineView.setText(newline);
		holder.distanceView.setText(stationInfo.getDistance());
		return convertView;
	}
}
