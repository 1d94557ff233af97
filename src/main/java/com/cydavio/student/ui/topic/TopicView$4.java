package com.cydavio.student.ui.topic;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.cydavio.student.entity.SmallMemberEntity;
import com.cydavio.student.ui.ShowMemberActivity;

class TopicView$4 extends ClickableSpan {
	final TopicView topicView;

	TopicView$4(TopicView topicview, SmallMemberEntity smallmemberentity) {
		topicView = topicview;
		at = smallmemberentity;
	}

	public void onClick(View widget) {
		ShowMemberActivity.actionStart(topicView.context, at.getMember_id(), at.getNike_name());
	}

	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setColor(Color.parseColor("#48BEEC"));
	}

	private final SmallMemberEntity at;
}
