/*
 * Caches a training row's ad container, image, title, two info lines, description and red dot for
 * reuse across binds.
 */
package com.cydavio.student.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

class TrainViewHolder {
    LinearLayout adContainer;
    SimpleDraweeView imageView;
    TextView titleView;
    TextView infoView1;
    TextView infoView2;
    TextView descView;
    View redDotView;
}
