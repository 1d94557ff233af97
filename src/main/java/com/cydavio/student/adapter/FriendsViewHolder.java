/*
 * Holds the child views of one friends_list_item row so FriendsListAdapter looks them up once per
 * inflated view.
 */
package com.cydavio.student.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

class FriendsViewHolder {

    SimpleDraweeView avatarView;
    ImageView vipView;
    TextView nickView;
    TextView trueNameView;
    TextView infoView;
    ImageView sexView;
    Button addButton;

    TextView regTimeView;
    View bottomLayout;
}
