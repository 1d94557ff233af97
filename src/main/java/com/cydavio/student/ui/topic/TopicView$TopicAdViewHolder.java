package com.cydavio.student.ui.topic;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * For image-only ads only ad_img_iv is filled, and the title and info fields remain null.
 */
class TopicView$TopicAdViewHolder {

	TextView ad_title_tv;
	TextView ad_info_tv;
	SimpleDraweeView ad_img_iv;
}
