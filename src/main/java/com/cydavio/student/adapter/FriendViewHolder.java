/*
 * Holds the child views of one friends_list_item row, so FriendsAdapter looks them up once, keeps
 * the holder as the row's tag and rebinds recycled rows without searching again.
 */
package com.cydavio.student.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

class FriendViewHolder {
    SimpleDraweeView avatar;// 头像
    ImageView vipIcon;// V标志
    TextView nickName;// 昵称
    TextView distanceText;// 距离
    TextView schoolText;// 学校信息
    ImageView sexIcon;//性别
    Button addButton;// 添加好友
    TextView infoText;// 个性签名
    View bottomLayout;
}
