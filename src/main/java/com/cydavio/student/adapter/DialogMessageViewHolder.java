/*
 * Caches the views of one chat row: a time header plus two parallel sets of views, me for messages
 * where getMyMsg is true and he for the rest, each set holding an avatar, a text bubble and a
 * share card.
 */
package com.cydavio.student.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

class DialogMessageViewHolder {
    LinearLayout timeLayout;
    TextView timeText;

    View heBox;
    SimpleDraweeView heHead;
    TextView heText;
    View heShareText;
    SimpleDraweeView heShareImg;
    TextView heShareTitle;
    TextView heShareDesc;

    View meBox;
    SimpleDraweeView meHead;
    TextView meText;
    View meShareText;
    SimpleDraweeView meShareImg;
    TextView meShareTitle;
    TextView meShareDesc;
}
