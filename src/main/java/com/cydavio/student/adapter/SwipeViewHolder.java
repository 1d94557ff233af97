/*
 * Holds the child views of a swipeable list row, including its SwipeLayout and delete button, so
 * an adapter looks them up once per inflated view.
 */
package com.cydavio.student.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daimajia.swipe.SwipeLayout;

import com.facebook.drawee.view.SimpleDraweeView;

class SwipeViewHolder{
    ImageView iconView;
    /** image */
    SimpleDraweeView thumbView;
    TextView titleView;
    ImageView labelView;
    TextView subtitleView;
    TextView infoView;
    Button deleteButton;

    SwipeLayout swipeLayout;

    TextView priceView;

    View bottomView;

}
