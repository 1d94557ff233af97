/*
 * Caches the views of one friend-request row so that the adapter can rebind a recycled row without
 * looking the views up again.
 */
package com.cydavio.student.adapter;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

class FriendRequestViewHolder {
    SimpleDraweeView avatar;
    TextView titleText;
    TextView infoText;
    TextView dateText;
    LinearLayout buttonLayout;
    Button agreeButton;
    Button refuseButton;
}
