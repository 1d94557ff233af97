package com.cydavio.student.ui.topic;

import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.entity.topic.TopicEntity;
import com.cydavio.student.util.CommonUtils;

import org.json.JSONObject;

class TopicView$1$2$1 implements JsonCallback {
	final TopicView$1$2 parent;

	TopicView$1$2$1(TopicView$1$2 topicview1$2, TopicEntity topicentity) {
		parent = topicview1$2;
		entity = topicentity;
	}

	/**
	 * Shows the server's "info" message. It then removes the topic from the list, or finishes the
	 * activity when there is no adapter.
	 */
	public void jsonLoaded(JSONObject json) {
		CommonUtils.showToast(parent.parent.topicView.context,
				CommonUtils.getStringSafe(json, "info"));
		if (parent.parent.topicView.adapter == null)
			parent.parent.topicView.context.finish();
		else
			parent.parent.topicView.adapter.removeItem(entity);
	}

	private final TopicEntity entity;
}
