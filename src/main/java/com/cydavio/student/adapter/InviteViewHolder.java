/*
 * Holds the avatar and text views of one row: title, date, info and new-message count.
 */
package com.cydavio.student.adapter;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

class InviteViewHolder {
    SimpleDraweeView avatar;
    TextView titleText;
    TextView dateText;
    TextView infoText;
    TextView newMsgText;
}
