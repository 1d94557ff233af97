package com.cydavio.student.ui.topic;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Shared by both recommendation layouts. For the one-image layout, icon_img_two_iv and
 * icon_img_three_iv stay null.
 */
class TopicView$RecommendViewHolder {

	LinearLayout list_ad_ll;
	TextView name_tv;
	TextView info_tv;
	TextView plate_name_tv;
	TextView click_num_tv;
	SimpleDraweeView icon_img_one_iv;
	SimpleDraweeView icon_img_two_iv;
	SimpleDraweeView icon_img_three_iv;
	LinearLayout info_box_ll;
}
