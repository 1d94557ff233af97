/*
 * Holds the view references of one trends row, including its picture and comment containers, for
 * reuse by the TrendsAdapter that parent points back to.
 */
package com.cydavio.student.adapter2;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

class TrendsViewHolder {
    SimpleDraweeView avatarIv;
    TextView nickTv;
    TextView timeTv;
    TextView contentTv;
    LinearLayout picLayout;
    TextView countTv;
    SimpleDraweeView picIv;
    LinearLayout commentLayout;

    final TrendsAdapter parent;

    TrendsViewHolder(TrendsAdapter trendsAdapter) {
        this.parent = trendsAdapter;
    }
}
