/*
 * Renders a list of TrendsEntity notifications. Each row shows the sender's avatar and nickname, a
 * relative time, optional text and picture, and the quoted topic, with the topic author's name as
 * a tappable span. Below that is a comment area that is emptied on every bind and refilled with
 * generated TextViews. A praise trend (type 20) gets a line naming the other likers. Any trend
 * with comment content gets a line led by the commenter's name. Tappable names use span classes
 * together with the shared LinkTouchHolder touch listener.
 */
package com.cydavio.student.adapter2;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.SmallMemberEntity;
import com.cydavio.student.entity.topic.TrendsEntity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.LinkTouchHolder;
import com.cydavio.student.emoji.FaceTextUtils;

import java.util.ArrayList;

public class TrendsAdapter extends BaseListAdapter {

    private ArrayList trends;
    private LayoutInflater inflater;
    BaseActivity activity;

    public TrendsAdapter(BaseActivity activity, ArrayList trends) {
        this.trends = trends;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return trends.size();
    }

    @Override
    public Object getItem(int position) {
        return trends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TrendsViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_topic_trends, null);
            holder = new TrendsViewHolder(this);
            holder.avatarIv = (SimpleDraweeView) convertView
                .findViewById(R.id.user_head_iv);
            holder.nickTv = (TextView) convertView
                .findViewById(R.id.nike_name_tv);
            holder.timeTv = (TextView) convertView
                .findViewById(R.id.add_time_tv);
            holder.contentTv = (TextView) convertView
                .findViewById(R.id.content_tv);
            holder.picLayout = (LinearLayout) convertView
                .findViewById(R.id.topic_data_ll);
            holder.picIv = (SimpleDraweeView) convertView
                .findViewById(R.id.topic_img_iv);
            holder.countTv = (TextView) convertView
                .findViewById(R.id.topic_content_tv);
            holder.commentLayout = (LinearLayout) convertView
                .findViewById(R.id.more_data_ll);
            convertView.setTag(holder);
        } else {
            holder = (TrendsViewHolder) convertView.getTag();
        }

        // Reset first because a recycled row may still hold praise or comment lines from its
        // previous trend. The branches below add lines again and show the area only when needed.
        holder.commentLayout.removeAllViews();
        holder.commentLayout.setVisibility(View.GONE);

        TrendsEntity entity = (TrendsEntity) trends.get(position);
        // 头像
        activity.loadImgesFresco(entity.getAvatar(), holder.avatarIv, true);
        // 头像点击显示该用户个人信息
        holder.avatarIv
            .setOnClickListener(new ShowMemberClickListener(this, entity));

        // 昵称
        if (entity.getTrends_type() == 10) { // @朕了
            // Type 10 and type 20 add a fixed suffix to the nickname, type 20 may also add a
            // praise line, and any other type shows the bare nickname.
            holder.nickTv.setText(entity.getNike_name() + " 提到我");
        } else if (entity.getTrends_type() == 20) { // 点赞朕了
            holder.nickTv.setText(entity.getNike_name() + " 赞了我");
            ArrayList praise_arr = entity.getPraise_arr();
            if (praise_arr.size() > 1) { // 有除点赞自己以外的其他人的加到评论里面去
                StringBuilder ids = new StringBuilder();
                CommonUtils.logMessage("praise_arr==" + praise_arr);
                for (Object object : praise_arr) {
                    SmallMemberEntity member = (SmallMemberEntity) object;
                    // Entries whose member id differs from the trend's own member id are kept, and
                    // each is appended followed by the enumeration comma that is trimmed off
                    // below.
                    if (member.getMember_id() != entity.getMember_id()) {
                        ids.append(member.getNike_name() + "、");
                    }
                }
                // 去掉最后的顿号
                String spanString = ids.substring(0, ids.lastIndexOf("、"))
                    .toString();
                // Example: other likers A and B give "A、B、", which is trimmed to "A、B".
                // buildPraiseSpan then marks A and B as member spans and appends the closing
                // phrase.
                TextView view = new TextView(activity);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(params);
                view.setText(buildPraiseSpan(entity, praise_arr, spanString));
                // The same touch listener goes on every TextView that carries member spans: this
                // line, countTv and the comment line.
                view.setOnTouchListener(LinkTouchHolder.getInstance());
                holder.commentLayout.addView(view);
                // Made visible only after a line is added; otherwise it stays GONE from the reset
                // above.
                holder.commentLayout.setVisibility(View.VISIBLE);
            }
        } else {
            holder.nickTv.setText(entity.getNike_name());
        }

        // 时间
        holder.timeTv.setText(CommonUtils.formatRelativeTime(entity
            .getAdd_time()));

        // 文字内容
        if (CommonUtils.isEmpty(entity.getTarget_content())) {
            holder.contentTv.setVisibility(View.GONE);
        } else {
            // VISIBLE is set explicitly because a recycled row may have been hidden for a trend
            // with no text.
            holder.contentTv.setVisibility(View.VISIBLE);
            FaceTextUtils.setFaceText(activity, holder.contentTv, entity.getTarget_content());
        }

        // 图片
        if (CommonUtils.isEmpty(entity.getTopic_img())) {
            holder.picIv.setVisibility(View.GONE);
        } else {
            // The same rule as the text: a recycled row may have hidden the picture, so it is
            // shown again before loading.
            holder.picIv.setVisibility(View.VISIBLE);
            activity.loadImgesFresco(entity.getTopic_img(), holder.picIv, true);
        }

        // 朕说内容
        String text = new StringBuilder(String.valueOf(entity.getTopic_nike_name()))
            .append("：").append(entity.getTopic_content()).toString();
        // The topic nickname is placed first in text, so the span from 0 to the nickname's length
        // covers just the name: for nickname "Li" it covers characters 0 and 1.
        SpannableString tempTopic = FaceTextUtils.toSpannable(activity, text);
        // EXCLUSIVE_EXCLUSIVE means text inserted at either edge of the name does not become part
        // of the span.
        tempTopic.setSpan(new TopicMemberSpan(this, entity), 0, entity
            .getTopic_nike_name().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.countTv.setText(tempTopic);
        holder.countTv.setOnTouchListener(LinkTouchHolder.getInstance());

        // 评论
        if (!CommonUtils.isEmpty(entity.getComment_content())) {
            // Built like the topic line, with CommentMemberSpan over the commenter's name at the
            // start, and added only when comment content is non-empty.
            String commentText = new StringBuilder(String.valueOf(entity
                .getComment_nike_name())).append("：")
                .append(entity.getComment_content()).toString();
            SpannableString comment = FaceTextUtils.toSpannable(activity,
                commentText);
            comment.setSpan(new CommentMemberSpan(this, entity), 0, entity
                .getComment_nike_name().length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView v1 = new TextView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
            v1.setLayoutParams(params);
            v1.setText(comment);
            v1.setOnTouchListener(LinkTouchHolder.getInstance());
            holder.commentLayout.addView(v1);
            holder.commentLayout.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Turns the joined liker names into styled text. Each name's position is found with indexOf in
     * spanString and covered by a MemberSpan, and the closing phrase is appended afterwards.
     */
    private SpannableStringBuilder buildPraiseSpan(TrendsEntity entity,
        ArrayList praise_arr, String spanString) {
        SpannableStringBuilder builder = new SpannableStringBuilder(spanString);
        for (Object object : praise_arr) {
            SmallMemberEntity member = (SmallMemberEntity) object;
            // Same filter as the loop in getView, so only names that were written into spanString
            // are looked up.
            if (entity.getMember_id() != member.getMember_id()) {
                int index = spanString.indexOf(member.getNike_name());
                builder.setSpan(new MemberSpan(this, member), index,
                    index + member.getNike_name().length(), 0);
            }
        }
        // 在结尾处添加
        builder.append(" 也觉得赞");
        // The suffix is appended after all spans are set, so it adds text only at the end and the
        // name offsets found above stay valid.
        return builder;
    }

}
