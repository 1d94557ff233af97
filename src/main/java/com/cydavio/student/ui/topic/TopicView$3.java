package com.cydavio.student.ui.topic;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.cydavio.student.entity.topic.TagEntity;

/**
 * Clickable span over "#tag#" that opens the tag page. Its colour is set after
 * super.updateDrawState, replacing the default link colour.
 */
class TopicView$3 extends ClickableSpan {
	final TopicView topicView;

	TopicView$3(TopicView topicview, TagEntity tagentity) {
		topicView = topicview;
		tag = tagentity;
	}

	public void onClick(View widget) {
		ShowTagActivity.actionStart(topicView.context, tag);
	}

	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setColor(Color.parseColor("#48BEEC")); // 设置成蓝色
	}

	private final TagEntity tag;
}
