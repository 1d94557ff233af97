/*
 * Clickable text span for the author of a comment in a trends list. A tap opens the member screen
 * for that comment's member, and the span is drawn in a fixed link color.
 */
package com.cydavio.student.adapter2;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.cydavio.student.entity.topic.TrendsEntity;
import com.cydavio.student.ui.ShowMemberActivity;

class CommentMemberSpan extends ClickableSpan {
    private final TrendsEntity trends;
    final TrendsAdapter parent;

    CommentMemberSpan(TrendsAdapter trendsAdapter, TrendsEntity trends) {
        this.parent = trendsAdapter;
        this.trends = trends;
    }

    @Override
    public void onClick(View v) {
        // The owning adapter's activity launches the screen. The id and nickname come from the
        // comment fields of the trends entity, not its topic fields.
        ShowMemberActivity.actionStart(parent.activity, trends.getComment_member_id(), trends.getComment_nike_name());
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The super call keeps ClickableSpan's default underline, and only the color is overridden
        // after it.
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#48BEEC"));
    }
}
