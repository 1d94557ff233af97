package com.cydavio.student.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cached child views of one resume row, kept in its tag.
 */
class EditResumeViewHolder {
    View divider;
    View container;
    TextView nameText;
    TextView dataText;
    ImageView iconView;
}
