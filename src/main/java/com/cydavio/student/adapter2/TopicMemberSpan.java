/*
 * Clickable span for the author of a topic in a trends list. A tap opens the member screen with
 * the topic author's id and nickname, and the span is drawn in a fixed link color.
 */
package com.cydavio.student.adapter2;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.cydavio.student.entity.topic.TrendsEntity;
import com.cydavio.student.ui.ShowMemberActivity;

class TopicMemberSpan extends ClickableSpan {
    private final TrendsEntity trends;
    final TrendsAdapter parent;

    TopicMemberSpan(TrendsAdapter trendsAdapter, TrendsEntity trends) {
        this.parent = trendsAdapter;
        this.trends = trends;
    }

    @Override
    public void onClick(View v) {
        // Reads the topic author's fields of the entity, where CommentMemberSpan reads the comment
        // fields.
        ShowMemberActivity.actionStart(parent.activity, trends.getTopic_member_id(), trends.getTopic_nike_name());
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // ClickableSpan's default underline is kept, and only the color is replaced after the
        // super call.
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#48BEEC"));
    }
}
