package com.cydavio.student.ui.topic;

import android.view.View;

import com.cydavio.student.entity.topic.TopicRecommendEntity;

class TopicView$2 implements View.OnClickListener {
	final TopicView topicView;

	TopicView$2(TopicView topicview) {
		topicView = topicview;
	}

	/**
	 * Nominate type 1 opens a topic. Any other value opens a tag page. Both use subject_id.
	 */
	public void onClick(View v) {
		TopicRecommendEntity entity = (TopicRecommendEntity)v.getTag();
		if(entity.getNominate_type() == 1){
			ShowTopicActivity.actionStart(topicView.context,entity.getSubject_id());
		}else{
			ShowTagActivity.actionStart(topicView.context,entity.getSubject_id());
		}
	}
}
