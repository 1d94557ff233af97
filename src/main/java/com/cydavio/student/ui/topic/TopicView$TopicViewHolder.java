package com.cydavio.student.ui.topic;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.view.SquareGridLayout;

/**
 * Views of one topic row, looked up once at inflate and kept in the row's tag. The clickable ones
 * also carry the bound TopicEntity as their own tag, which is refreshed on every bind.
 */
class TopicView$TopicViewHolder {

	LinearLayout list_ad_ll;
	SimpleDraweeView user_head_iv;
	SimpleDraweeView image_one_iv;
	ImageView image_one_gif;
	TextView nike_name_tv;
	TextView school_tv;
	TextView add_time_tv;
	TextView topic_content_tv;
	SquareGridLayout image_gv;

	LinearLayout praise_button_ll;
	ImageView praise_button_iv;
	TextView praise_button_tv;

	LinearLayout comments_button_ll;
	ImageView comments_button_iv;
	TextView comments_button_tv;

	LinearLayout info_box_ll;
	TextView plate_name_tv;

	LinearLayout delete_button_ll;
	LinearLayout praise_list_ll;
	TextView praise_list_tv;
	TextView report_tv;
}
