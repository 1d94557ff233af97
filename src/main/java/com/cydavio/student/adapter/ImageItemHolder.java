/*
 * Holds the views of a list row with an image, title, subtitle, price, status and a divider.
 */
package com.cydavio.student.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

class ImageItemHolder {
    LinearLayout container;
    SimpleDraweeView imageView;
    TextView titleView;
    TextView subtitleView;
    TextView priceView;
    TextView statusView;
    View divider;
}
