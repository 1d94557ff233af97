/*
 * Holds the views of one row in the activity sign-up list, so a recycled row can be rebound
 * without looking them up again.
 */
package com.cydavio.student.adapter;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

class ActivityApplyHolder {
    TextView nameView;
    Button actionButton;
    TextView infoView1;
    TextView infoView2;
    TextView infoView3;
    LinearLayout infoLayout;
}
