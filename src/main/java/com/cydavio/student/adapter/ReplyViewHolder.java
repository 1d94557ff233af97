/*
 * Caches a title view and a subtitle view together with the CityListAdapter that created it.
 */
package com.cydavio.student.adapter;

import android.widget.TextView;

class ReplyViewHolder {
    final CityListAdapter adapter;
    TextView titleView;
    TextView subtitleView;

    ReplyViewHolder(CityListAdapter cityListAdapter) {
        this.adapter = cityListAdapter;
    }
}
