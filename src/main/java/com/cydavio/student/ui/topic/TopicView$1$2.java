package com.cydavio.student.ui.topic;

import android.content.DialogInterface;

import com.cydavio.student.entity.topic.TopicEntity;

/**
 * Confirm handler of the delete alert. It dismisses the dialog first, then sends del_topic with
 * the topic id.
 */
class TopicView$1$2 implements DialogInterface.OnClickListener {
	final TopicView$1 parent;

	TopicView$1$2(TopicView$1 topicview1, TopicEntity topicentity) {
		parent = topicview1;
		entity = topicentity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		parent.topicView.context.getJSON((new StringBuilder())
				.append("/app_talk/del_topic?talk_id=").append(entity.getId())
				.toString(), new TopicView$1$2$1(this, entity));
	}

	private final TopicEntity entity;
}
