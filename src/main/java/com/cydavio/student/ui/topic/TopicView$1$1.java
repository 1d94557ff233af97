package com.cydavio.student.ui.topic;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.entity.topic.TopicEntity;
import com.cydavio.student.util.CommonUtils;

import org.json.JSONObject;

/**
 * Handles the praise or cancel-praise reply. It flips the local state without reading the
 * response, so it assumes the request matched the state at click time.
 */
class TopicView$1$1 implements JsonCallback {
	final TopicView$1 parent;

	TopicView$1$1(TopicView$1 topicview1, TopicEntity topicentity, View view) {
		parent = topicview1;
		entity = topicentity;
		view2 = view;
	}

	public void jsonLoaded(JSONObject json) {
		// Praised (1) becomes 2 and the count drops, for example 5 to 4. Any other value becomes 1
		// and the count rises.
		if (entity.getIs_praise() == 1) {
			ImageView imageView;
			TextView textView;
			entity.setIs_praise(2);
			imageView = (ImageView) view2.findViewById(R.id.praise_button_iv);
			imageView.setImageResource(R.drawable.icon_topic_love);
			entity.setPraise_num(entity.getPraise_num() - 1);
			textView = (TextView) view2.findViewById(R.id.praise_button_tv);
			textView.setText((new StringBuilder()).append(
					entity.getPraise_num()).toString());

		} else {
			ImageView imageView;
			TextView textView;
			entity.setIs_praise(1);
			imageView = (ImageView) view2.findViewById(R.id.praise_button_iv);
			imageView.setImageResource(R.drawable.icon_topic_love_over);
			entity.setPraise_num(entity.getPraise_num() + 1);
			textView = (TextView) view2.findViewById(R.id.praise_button_tv);
			textView.setText((new StringBuilder()).append(
					entity.getPraise_num()).toString());
		}
		// With an adapter the list rebinds from the updated entity. Without one, the summary views
		// are looked up in the activity, and a lookup failure is only logged.
		if (parent.topicView.adapter != null)
			parent.topicView.adapter.notifyDataSetChanged();
		else
			try {
				LinearLayout linearLayout = (LinearLayout) parent.topicView.context
						.findViewById(R.id.praise_list_ll);
				if (entity.getPraise_num() <= 0) {
					linearLayout.setVisibility(View.GONE);
				} else {
					linearLayout.setVisibility(View.VISIBLE);
					TextView textView = (TextView) parent.topicView.context
							.findViewById(R.id.praise_list_tv);
					textView.setText((new StringBuilder()).append(
							entity.getPraise_num()).append("人觉得很赞").toString());
				}
			} catch (Exception e) {
				CommonUtils.logException(e);
			}
	}

	private final TopicEntity entity;
	private final View view2;
}
