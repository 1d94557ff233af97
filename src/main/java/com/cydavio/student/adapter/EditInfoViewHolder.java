package com.cydavio.student.adapter;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Caches the subviews of an edit-info row so recycled rows skip repeated view lookups.
 */
class EditInfoViewHolder {
    View container;
    View divider;
    TextView nameText;
    SimpleDraweeView dataImage;
    TextView dataText;
    View redDot;

}
