package com.cydavio.student.ui.topic;

import android.view.View;

import com.cydavio.student.entity.topic.TopicAdEntity;
import com.cydavio.student.util.AdRouter;

/**
 * Same routing for image-only ads. A new instance per bind makes a recycled row open its current
 * ad.
 */
class TopicView$6 implements View.OnClickListener {
	final TopicView topicView;

	TopicView$6(TopicView topicview, TopicAdEntity topicadentity) {
		topicView = topicview;
		entity = topicadentity;
	}

	public void onClick(View v) {
		AdRouter.handleLink(topicView.context, entity.getAd_title(),
				entity.getLink_url());
	}

	private final TopicAdEntity entity;
}
