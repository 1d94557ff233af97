/*
 * Caches the child views of one comment row, so getView can rebind a recycled row without
 * repeating the findViewById lookups.
 */
package com.cydavio.student.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

class CommentViewHolder {
    SimpleDraweeView headView;
    TextView nameView;
    TextView timeView;
    TextView contentView;
    RelativeLayout replyLayout;
    LinearLayout replyListLayout;
    LinearLayout replyButton;
    View reportButton;
}
