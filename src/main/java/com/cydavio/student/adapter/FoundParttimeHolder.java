/*
 * Holds the views of one discovery row: month header, post name, amount, invite and self-apply
 * summaries, time and status.
 */
package com.cydavio.student.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class FoundParttimeHolder {
    TextView monthView;
    View monthLine;
    TextView postNameView;
    TextView useAmountView;
    LinearLayout inviteLayout;
    TextView inviteTextView;
    TextView inviteMoneyView;
    LinearLayout autoLayout;
    TextView autoTextView;
    TextView autoMoneyView;
    TextView datelineView;
    TextView statusView;
}
