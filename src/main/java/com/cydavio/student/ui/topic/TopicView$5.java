package com.cydavio.student.ui.topic;

import android.view.View;

import com.cydavio.student.entity.topic.TopicAdEntity;
import com.cydavio.student.util.AdRouter;

/**
 * Click handler for a text ad row. It routes through AdRouter with the title and link URL of the
 * ad captured at bind time.
 */
class TopicView$5 implements View.OnClickListener {
	final TopicView topicView;

	TopicView$5(TopicView topicview, TopicAdEntity topicadentity) {
		topicView = topicview;
		entity = topicadentity;
	}

	public void onClick(View v) {
		AdRouter.handleLink(topicView.context, this.entity.getAd_title(), this.entity.getLink_url());
	}

	private final TopicAdEntity entity;
}
