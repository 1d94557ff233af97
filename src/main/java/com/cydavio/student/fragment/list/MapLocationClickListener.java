/*
 * Opens a map at a fixed point. The latitude and longitude captured at construction go to
 * CommonUtils.showMap with the holder fragment's activity; because both are final, a changed
 * location needs a new listener.
 */
package com.cydavio.student.fragment.list;

import android.view.View;

import com.cydavio.student.util.CommonUtils;

class MapLocationClickListener implements View.OnClickListener {
    /**
     * Part time info fragment holder
     */
    final ParttimeInfoFragment holder;
    private final double latitude;
    private final double longitude;

    /**
     * Constructor
     *
     * @param latitude  latitude
     * @param longitude longitude
     */
    MapLocationClickListener(ParttimeInfoFragment holder, double latitude, double longitude) {
        this.holder = holder;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void onClick(View v) {
        CommonUtils.showMap(this.holder.activity, this.latitude, this.longitude);
    }
}
