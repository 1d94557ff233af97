/*
 * Clickable span for a member name built from a SmallMemberEntity. A tap opens the member screen
 * with that member's id and nickname, and the span is drawn in a fixed link color without
 * underline.
 */
package com.cydavio.student.adapter2;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.cydavio.student.entity.SmallMemberEntity;
import com.cydavio.student.ui.ShowMemberActivity;

class MemberSpan extends ClickableSpan {
    private final SmallMemberEntity member;
    final TrendsAdapter parent;

    MemberSpan(TrendsAdapter trendsAdapter, SmallMemberEntity member) {
        this.parent = trendsAdapter;
        this.member = member;
    }

    @Override
    public void onClick(View widget) {
        // The owning adapter's activity is the launching context for the member screen.
        ShowMemberActivity.actionStart(parent.activity, member.getMember_id(), member.getNike_name());
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#48BEEC"));
        // Runs after the super call, which turns underlining on, so the link shows as colored text
        // only.
        ds.setUnderlineText(false);
    }
}
