/*
 * Holds an image view and a title view for one row of a PersonListAdapter, with a link back to
 * that adapter.
 */
package com.cydavio.student.adapter2;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

class ImageHolder {

    SimpleDraweeView imageView;
    TextView titleView;
    final PersonListAdapter adapter;

    ImageHolder(PersonListAdapter adapter) {
        this.adapter = adapter;
    }
}
