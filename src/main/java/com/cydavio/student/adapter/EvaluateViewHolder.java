package com.cydavio.student.adapter;

import android.widget.TextView;

/**
 * Keeps the three text views of an evaluation row for reuse.
 */
class EvaluateViewHolder {
    TextView userName;
    TextView dateline;
    TextView content;
}
