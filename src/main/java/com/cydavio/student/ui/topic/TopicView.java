package com.cydavio.student.ui.topic;

import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.adapter.ThumbImageAdapter;
import com.cydavio.student.adapter.MixedTopicAdapter;
import com.cydavio.student.entity.AdEntity;
import com.cydavio.student.entity.SmallMemberEntity;
import com.cydavio.student.entity.topic.TagEntity;
import com.cydavio.student.entity.topic.TopicAdEntity;
import com.cydavio.student.entity.topic.TopicEntity;
import com.cydavio.student.entity.topic.TopicRecommendEntity;
import com.cydavio.student.emoji.FaceTextUtils;
import com.cydavio.student.util.LinkTouchHolder;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.AdRouter;
import com.cydavio.student.util.CopyLongClickListener;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.view.SquareGridLayout;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Builds list-row views for topics, topic recommendations and topic ads. A recycled row is reused
 * through the holder stored in its tag. Clicks go through shared listeners that read the bound
 * entity back from the clicked view's tag.
 */
public class TopicView {

    BaseActivity context;

    MixedTopicAdapter adapter;

    private LayoutInflater inflater;

    /**
     * Without an adapter, the praise and delete callbacks act on the activity itself: they look
     * views up by id or finish it instead of refreshing a list.
     */
    public TopicView(BaseActivity context) {
        this(context, null);
    }

    public TopicView(BaseActivity context, MixedTopicAdapter adapter) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.adapter = adapter;
    }

    /**
     * One listener instance serves every topic row. It finds its TopicEntity through the clicked
     * view's tag, so each clickable child must be re-tagged on every bind, not only on inflate.
     */
    private View.OnClickListener topicClickListener = new TopicView$1(this);

    /**
     * Shared by both recommendation layouts. It reads the TopicRecommendEntity tagged on
     * info_box_ll.
     */
    private View.OnClickListener recommendClickListener = new TopicView$2(this);

    /**
     * 普通推广
     */
    public View getTopicAdView(View view, final TopicAdEntity entity) {
        // A recycled view must come from this method, because getTopicAdImgView uses the same
        // holder class but leaves the title and info fields null.
        TopicView$TopicAdViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_topic_ad, null);
            holder = new TopicView$TopicAdViewHolder();
            holder.ad_title_tv = (TextView) view.findViewById(R.id.ad_title_tv);
            holder.ad_info_tv = (TextView) view.findViewById(R.id.ad_info_tv);
            holder.ad_img_iv = (SimpleDraweeView) view.findViewById(R.id.ad_img_iv);
            view.setTag(holder);
        } else {
            holder = (TopicView$TopicAdViewHolder) view.getTag();
        }

        context.loadImgesFresco(entity.getBig_image(), holder.ad_img_iv, true);

        holder.ad_title_tv.setText(entity.getAd_title());
        holder.ad_info_tv.setText(entity.getAd_info());
        // A fresh listener is set on every bind, so the click follows the ad currently shown
        // rather than the one the view was inflated for.
        view.setOnClickListener(new TopicView$5(this, entity));

        return view;
    }

    /**
     * 图片推广
     */
    public View getTopicAdImgView(View view, final TopicAdEntity entity) {
        // Fills only ad_img_iv of the shared holder, so its views cannot be handed to
        // getTopicAdView.
        TopicView$TopicAdViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_topic_ad_img, null);
            holder = new TopicView$TopicAdViewHolder();
            holder.ad_img_iv = (SimpleDraweeView) view.findViewById(R.id.ad_img_iv);
            view.setTag(holder);
        } else {
            holder = (TopicView$TopicAdViewHolder) view.getTag();
        }

        context.loadImgesFresco(entity.getBig_image(), holder.ad_img_iv, true);

        view.setOnClickListener(new TopicView$6(this, entity));

        return view;
    }

    /**
     * 列表话题
     */
    public View getTopicView(View convertView, TopicEntity entity) {
        // Every visibility and colour below is set in both branches because the row may be
        // recycled from another topic. Setting only one branch would leave the previous topic's
        // state showing.
        TopicView$TopicViewHolder holder;
        if (convertView == null) {
            holder = new TopicView$TopicViewHolder();
            convertView = inflater.inflate(R.layout.item_topic_list, null);
            holder.list_ad_ll = (LinearLayout) convertView.findViewById(R.id.list_ad_ll);
            holder.user_head_iv = (SimpleDraweeView) convertView.findViewById(R.id.user_head_iv);
            holder.image_one_iv = (SimpleDraweeView) convertView.findViewById(R.id.image_one_iv);
            holder.image_one_gif = (ImageView) convertView.findViewById(R.id.image_one_gif);
            holder.nike_name_tv = (TextView) convertView.findViewById(R.id.nike_name_tv);
            holder.school_tv = (TextView) convertView.findViewById(R.id.school_tv);
            holder.add_time_tv = (TextView) convertView.findViewById(R.id.add_time_tv);
            holder.topic_content_tv = (TextView) convertView.findViewById(R.id.topic_content_tv);
            holder.image_gv = (SquareGridLayout) convertView.findViewById(R.id.image_gv);
            holder.image_gv.setFocusable(false);
            holder.praise_button_ll = (LinearLayout) convertView.findViewById(R.id.praise_button_ll);
            holder.praise_button_iv = (ImageView) convertView.findViewById(R.id.praise_button_iv);
            holder.praise_button_tv = (TextView) convertView.findViewById(R.id.praise_button_tv);
            holder.comments_button_ll = (LinearLayout) convertView.findViewById(R.id.comments_button_ll);
            holder.comments_button_iv = (ImageView) convertView.findViewById(R.id.comments_button_iv);
            holder.comments_button_tv = (TextView) convertView.findViewById(R.id.comments_button_tv);
            holder.info_box_ll = (LinearLayout) convertView.findViewById(R.id.info_box_ll);
            holder.plate_name_tv = (TextView) convertView.findViewById(R.id.plate_name_tv);
            holder.delete_button_ll = (LinearLayout) convertView.findViewById(R.id.delete_button_ll);
            holder.praise_list_ll = (LinearLayout) convertView.findViewById(R.id.praise_list_ll);
            holder.praise_list_tv = (TextView) convertView.findViewById(R.id.praise_list_tv);
            holder.report_tv = (TextView) convertView.findViewById(R.id.report_tv);

            holder.user_head_iv.setOnClickListener(topicClickListener);
            holder.image_one_iv.setOnClickListener(topicClickListener);
            holder.praise_button_ll.setOnClickListener(topicClickListener);
            holder.comments_button_ll.setOnClickListener(topicClickListener);
            holder.info_box_ll.setOnClickListener(topicClickListener);
            holder.delete_button_ll.setOnClickListener(topicClickListener);
            holder.delete_button_ll.setOnClickListener(topicClickListener);
            holder.praise_list_tv.setOnClickListener(topicClickListener);
            holder.report_tv.setOnClickListener(topicClickListener);

            convertView.setTag(holder);
        } else {
            holder = (TopicView$TopicViewHolder) convertView.getTag();
        }

        // 是否显示广告
        holder.image_one_gif.setVisibility(View.GONE);
        JSONObject adObj = CommonUtils.parseJsonObject(entity.getAd_data());
        if (!CommonUtils.isEmpty(adObj)) {
            holder.list_ad_ll.setVisibility(View.VISIBLE);
            // Old children are removed before adding, so a recycled row never shows two ad views.
            holder.list_ad_ll.removeAllViews();
            AdEntity adEntity = new AdEntity(adObj);
            holder.list_ad_ll.addView(AdRouter.createAdView(context, 110, adEntity));
        } else {
            holder.list_ad_ll.setVisibility(View.GONE);
        }

        context.loadImgesFresco(entity.getAvatar(), holder.user_head_iv, true);

        // 其他数据设置
        holder.user_head_iv.setTag(entity);
        // Re-tagging each clickable child on every bind keeps topicClickListener acting on this
        // topic after recycling.
        holder.image_one_iv.setTag(entity);
        holder.praise_button_ll.setTag(entity);
        holder.comments_button_ll.setTag(entity);
        holder.info_box_ll.setTag(entity);
        holder.delete_button_ll.setTag(entity);
        holder.praise_list_tv.setTag(entity);
        holder.report_tv.setTag(entity);

        // 是否已赞
        if (entity.getIs_praise() == 3) {
            // is_praise 3 hides the button, 1 shows the filled heart, and any other value shows
            // the empty one. The praise callback toggles between 1 and 2.
            holder.praise_button_ll.setVisibility(View.GONE);
        } else {
            holder.praise_button_ll.setVisibility(View.VISIBLE);
            if (entity.getIs_praise() == 1) {
                holder.praise_button_iv.setImageResource(R.drawable.icon_topic_love_over);
            } else {
                holder.praise_button_iv.setImageResource(R.drawable.icon_topic_love);
            }
        }

        // 评论
        if (context instanceof ShowTopicActivity) {
            // Hidden on the topic's own detail page. The click handler also skips opening
            // ShowTopicActivity from there.
            holder.comments_button_ll.setVisibility(View.GONE);
        } else {
            holder.comments_button_ll.setVisibility(View.VISIBLE);
        }

        holder.praise_button_tv.setText(String.valueOf(entity.getPraise_num()));

        // 赞列表
        if (entity.getPraise_num() == 0) {
            holder.praise_list_ll.setVisibility(View.GONE);
        } else {
            // Summary appears only for a nonzero count. For example, 5 shows "5人觉得很赞".
            holder.praise_list_ll.setVisibility(View.VISIBLE);
            holder.praise_list_tv.setText(entity.getPraise_num() + "人觉得很赞");
        }

        holder.comments_button_tv.setText(entity.getReply_num() + "");

        // 是否可删除
        if (entity.getIs_myself() == 1) {
            holder.delete_button_ll.setVisibility(View.VISIBLE);
        } else {
            holder.delete_button_ll.setVisibility(View.GONE);
        }

        // 其他填充
        holder.nike_name_tv.setText(entity.getNike_name());
        // vip_level 1 turns the name red and anything else gray_33. Both branches are needed so a
        // recycled row loses the previous colour.
        if (entity.getVip_level() == 1) {
            holder.nike_name_tv.setTextColor(context.getResources().getColor(R.color.red));
        } else {
            holder.nike_name_tv.setTextColor(context.getResources().getColor(R.color.gray_33));
        }

        holder.school_tv.setText(entity.getSchool_name());
        holder.add_time_tv.setText(CommonUtils.formatRelativeTime(entity.getAdd_time()));

        String showContent;
        ArrayList<TagEntity> tags = entity.getTag_arr();
        ArrayList<SmallMemberEntity> ats = entity.getAt_info();
        String content = entity.getTopic_content();
        // The text stays plain when there are no tags and no mentions. It also stays plain on
        // ShowTagActivity when there are no mentions, so tags are not linked on the tag page.
        if ((tags.size() == 0 && ats.size() == 0)
                || (ats.size() == 0 && context instanceof ShowTagActivity)) {
            SpannableString ss = FaceTextUtils.toSpannable(context, content);
            holder.topic_content_tv.setText(ss);
        } else {
            showContent = content;
            SpannableString ss = FaceTextUtils.toSpannable(context, showContent);
            for (final TagEntity tag : tags) {
                try {
                    // The span covers "#name#" at its first occurrence. For tag "abc" found at
                    // index 4, start = 4 and end = 4 + 3 + 2 = 9. A tag absent from the text gives
                    // index -1, setSpan throws, and the tag is logged and skipped.
                    int start = ss.toString().indexOf("#" + tag.getName() + "#");
                    int end = start + tag.getName().length() + 2;
                    ss.setSpan(new TopicView$3(this, tag), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
            for (final SmallMemberEntity at : ats) {
                try {
                    // The span covers "@name" at its first occurrence. For "Li" at index 10, start
                    // = 10 and end = 10 + 2 + 1 = 13. A missing name is logged and skipped.
                    int start = ss.toString().indexOf("@" + at.getNike_name());
                    int end = start + at.getNike_name().length() + 1;
                    ss.setSpan(new TopicView$4(this, at), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            holder.topic_content_tv.setText(ss);
            // Taps on the tag and mention spans reach their ClickableSpan handlers through this
            // touch listener.
            holder.topic_content_tv.setOnTouchListener(LinkTouchHolder.getInstance());

            // Long-press copy is bound only in the span branch, on both the info box and the
            // content text.
            new CopyLongClickListener().bind(context, holder.info_box_ll, holder.topic_content_tv);
        }

        // 版块
        if (!CommonUtils.isEmpty((Object) entity.getPlate_name())) {
            holder.plate_name_tv.setVisibility(View.VISIBLE);
            holder.plate_name_tv.setText(entity.getPlate_name());
        } else {
            holder.plate_name_tv.setVisibility(View.GONE);
        }

        // 图片
        if (entity.getImg_count() <= 1) {
            // With 0 images nothing is shown. With 1 image the single view is used, with a gif
            // badge when the thumb URL ends in "gif". With 2 or more, a grid is used.
            holder.image_gv.setVisibility(View.GONE);
            if (entity.getImg_count() == 1) {
                holder.image_one_iv.setVisibility(View.VISIBLE);
                if (entity.getImage(0).getThumb().endsWith("gif")) {
                    holder.image_one_gif.setVisibility(View.VISIBLE);
                }
                context.loadImgesFresco(entity.getImage(0).getThumb(), holder.image_one_iv, true);
            } else {
                holder.image_one_iv.setVisibility(View.GONE);
            }
        } else {
            holder.image_one_iv.setVisibility(View.GONE);
            holder.image_one_gif.setVisibility(View.GONE);
            holder.image_gv.setVisibility(View.VISIBLE);
            // Children are cleared before the new adapter is set, so a recycled grid starts empty.
            holder.image_gv.removeAllViews();
            // This local shadows the adapter field, and the field is not changed.
            ThumbImageAdapter adapter = new ThumbImageAdapter(context, entity.getImgs_url());
            holder.image_gv.setAdapter(adapter);
        }

        return convertView;
    }

    /**
     * 话题推荐
     */
    public View getRecommendOneView(View convertView, TopicRecommendEntity entity) {
        // Recommendation row with one thumbnail. The thumbnail is hidden when img_count is 0 and
        // otherwise shows the first image.
        TopicView$RecommendViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_topic_recommend_one, null);
            holder = new TopicView$RecommendViewHolder();
            holder.list_ad_ll = (LinearLayout) convertView.findViewById(R.id.list_ad_ll);
            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.info_tv = (TextView) convertView.findViewById(R.id.info_tv);
            holder.plate_name_tv = (TextView) convertView.findViewById(R.id.plate_name_tv);
            holder.click_num_tv = (TextView) convertView.findViewById(R.id.click_num_tv);
            holder.icon_img_one_iv = (SimpleDraweeView) convertView.findViewById(R.id.icon_img_one_iv);
            holder.info_box_ll = (LinearLayout) convertView.findViewById(R.id.info_box_ll);
            holder.info_box_ll.setOnClickListener(recommendClickListener);
            convertView.setTag(holder);
        } else {
            holder = (TopicView$RecommendViewHolder) convertView.getTag();
        }

        // 是否显示广告
        JSONObject adObj = CommonUtils.parseJsonObject(entity.getAd_data());
        if (!CommonUtils.isEmpty(adObj)) {
            holder.list_ad_ll.setVisibility(View.VISIBLE);
            holder.list_ad_ll.removeAllViews();
            AdEntity adEntity = new AdEntity(adObj);
            holder.list_ad_ll.addView(AdRouter.createAdView(context, 120, adEntity));
        } else {
            holder.list_ad_ll.setVisibility(View.GONE);
        }

        holder.info_box_ll.setTag(entity);
        if (entity.getImg_count() == 0) {
            holder.icon_img_one_iv.setVisibility(View.GONE);
        } else {
            holder.icon_img_one_iv.setVisibility(View.VISIBLE);
            context.loadImgesFresco(entity.getImage(0).getThumb(), holder.icon_img_one_iv, true);
        }

        FaceTextUtils.setFaceText(context, holder.name_tv, entity.getNominate_title());
        FaceTextUtils.setFaceText(context, holder.info_tv, entity.getNominate_describe());

        if (CommonUtils.isEmpty((Object) entity.getPlate_name())) {
            holder.plate_name_tv.setVisibility(View.GONE);
        } else {
            holder.plate_name_tv.setVisibility(View.VISIBLE);
            holder.plate_name_tv.setText(entity.getPlate_name());
        }

        holder.click_num_tv.setText(entity.getClick_num() + "");
        return convertView;
    }

    /**
     * Recommendation row with up to three thumbnails. The first two images are loaded
     * unconditionally, so the entity needs at least two. The third is shown only when img_count is
     * 3 or more.
     */
    public View getRecommendTwoView(View convertView, TopicRecommendEntity entity) {
        TopicView$RecommendViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_topic_recommend_two, null);
            holder = new TopicView$RecommendViewHolder();
            holder.list_ad_ll = (LinearLayout) convertView.findViewById(R.id.list_ad_ll);
            holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.info_tv = (TextView) convertView.findViewById(R.id.info_tv);
            holder.plate_name_tv = (TextView) convertView.findViewById(R.id.plate_name_tv);
            holder.click_num_tv = (TextView) convertView.findViewById(R.id.click_num_tv);
            holder.icon_img_one_iv = (SimpleDraweeView) convertView.findViewById(R.id.icon_img_one_iv);
            holder.icon_img_two_iv = (SimpleDraweeView) convertView.findViewById(R.id.icon_img_two_iv);
            holder.icon_img_three_iv = (SimpleDraweeView) convertView.findViewById(R.id.icon_img_three_iv);
            holder.info_box_ll = (LinearLayout) convertView.findViewById(R.id.info_box_ll);
            holder.info_box_ll.setOnClickListener(recommendClickListener);
            convertView.setTag(holder);
        } else {
            holder = (TopicView$RecommendViewHolder) convertView.getTag();
        }

        // 是否显示广告
        JSONObject adObj = CommonUtils.parseJsonObject(entity.getAd_data());
        if (!CommonUtils.isEmpty(adObj)) {
            holder.list_ad_ll.setVisibility(View.VISIBLE);
            holder.list_ad_ll.removeAllViews();
            AdEntity adEntity = new AdEntity(adObj);
            holder.list_ad_ll.addView(AdRouter.createAdView(context, 120, adEntity));
        } else {
            holder.list_ad_ll.setVisibility(View.GONE);
        }

        holder.info_box_ll.setTag(entity);
        if (entity.getImg_count() < 3) {
            holder.icon_img_three_iv.setVisibility(View.GONE);
        } else {
            holder.icon_img_three_iv.setVisibility(View.VISIBLE);
            context.loadImgesFresco(entity.getImage(2).getThumb(), holder.icon_img_three_iv, true);
        }

        context.loadImgesFresco(entity.getImage(0).getThumb(), holder.icon_img_one_iv, true);
        context.loadImgesFresco(entity.getImage(1).getThumb(), holder.icon_img_two_iv, true);

        FaceTextUtils.setFaceText(context, holder.name_tv, entity.getNominate_title());
        FaceTextUtils.setFaceText(context, holder.info_tv, entity.getNominate_describe());

        if (CommonUtils.isEmpty((Object) entity.getPlate_name())) {
            holder.plate_name_tv.setVisibility(View.GONE);
        } else {
            holder.plate_name_tv.setVisibility(View.VISIBLE);
            holder.plate_name_tv.setText(entity.getPlate_name());
        }

        holder.click_num_tv.setText(entity.getClick_num() + "");
        return convertView;
    }

}
