package com.cydavio.student.entity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

 /**
  * Holds the friend row's child views, so findViewById runs only when the row is first inflated.
  */
 class ListItemContacterTopPlate$ViewHolder {
	SimpleDraweeView user_head_iv;
	ImageView vip_name_iv;
	TextView nike_name_tv;
	ImageView user_sex_iv;
	TextView info_tv1;
	TextView info_tv2;
	TextView info_tv3;
	Button add_friends_bt;
	View info_bottom_ll;
}
