/*
 * Builds and fills the list rows of a topic feed: promotions with text or image only, topic posts,
 * and recommendations with one or several images. Each row reuses a recycled view through a holder
 * object stored in the view's tag. Click listeners shared by all rows read the bound entity from
 * the clicked view's tag and pick an action by view id: open a screen, toggle praise, delete or
 * report. Network replies come back through small callback classes that reach the TopicView
 * through chains of parent fields. Its optional adapter decides whether a result refreshes or
 * shrinks a list, or updates or closes the current screen.
 */
package com.cydavio.student.ui.topic;

import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.content.Intent;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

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
import com.cydavio.student.util.ReportDialogHelper;
import com.cydavio.student.ui.ImageZoomActivity;
import com.cydavio.student.ui.ShowMemberActivity;
import com.cydavio.student.net.JsonCallback;

import java.util.ArrayList;

import org.json.JSONObject;
import net.tsz.afinal.http.AjaxParams;

/**
 * Holds the hosting activity and an optional list adapter. Every nested listener and callback
 * keeps a reference to this object so that it can reach both.
 */
public class TopicView {

    /**
     * Used as an Android Context for inflating and navigating, and as a BaseActivity for
     * loadImgesFresco, getJSON, showAlert and finish. Nested classes read it as topicView.context.
     */
    BaseActivity context;

    /**
     * Null when the view is built for a single-topic screen. PraiseCallback and DeleteCallback
     * then update the activity's own views or finish it instead of calling notifyDataSetChanged or
     * removeItem.
     */
    MixedTopicAdapter adapter;

    private LayoutInflater inflater;

    public TopicView(BaseActivity context) {
        // Leaves the adapter null, which switches praise and delete results to the single-screen
        // behaviour.
        this(context, null);
    }

    public TopicView(BaseActivity context, MixedTopicAdapter adapter) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.adapter = adapter;
    }

    /**
     * One instance serves every clickable child of every topic row. It tells rows apart only
     * through each view's tag, so the tags must be refreshed on every bind.
     */
    private View.OnClickListener topicClickListener = new TopicClickListener(this);

    /**
     * Shared by all recommendation rows in the same way. It reads a TopicRecommendEntity from the
     * tag of info_box_ll.
     */
    private View.OnClickListener recommendClickListener = new RecommendClickListener(this);

    /**
     * 普通推广
     */
    public View getTopicAdView(View view, final TopicAdEntity entity) {
        TopicAdViewHolder holder;
        // A fresh view is inflated only when no recycled view is given. Its child lookups are
        // cached in the holder so later binds skip findViewById.
        if (view == null) {
            view = inflater.inflate(R.layout.item_topic_ad, null);
            holder = new TopicAdViewHolder();
            holder.ad_title_tv = (TextView) view.findViewById(R.id.ad_title_tv);
            holder.ad_info_tv = (TextView) view.findViewById(R.id.ad_info_tv);
            holder.ad_img_iv = (SimpleDraweeView) view.findViewById(R.id.ad_img_iv);
            view.setTag(holder);
        } else {
            holder = (TopicAdViewHolder) view.getTag();
        }

        context.loadImgesFresco(entity.getBig_image(), holder.ad_img_iv, true);

        holder.ad_title_tv.setText(entity.getAd_title());
        holder.ad_info_tv.setText(entity.getAd_info());
        // A new listener is made on each bind so the click follows the ad entity currently shown,
        // not the one from when the view was inflated.
        view.setOnClickListener(new AdClickListener(this, entity));

        return view;
    }

    /**
     * 图片推广
     */
    public View getTopicAdImgView(View view, final TopicAdEntity entity) {
        TopicAdViewHolder holder;
        // Same recycling pattern as the text promotion, but the layout has only the image, so only
        // ad_img_iv is held.
        if (view == null) {
            view = inflater.inflate(R.layout.item_topic_ad_img, null);
            holder = new TopicAdViewHolder();
            holder.ad_img_iv = (SimpleDraweeView) view.findViewById(R.id.ad_img_iv);
            view.setTag(holder);
        } else {
            holder = (TopicAdViewHolder) view.getTag();
        }

        context.loadImgesFresco(entity.getBig_image(), holder.ad_img_iv, true);

        // The listener is rebuilt per bind for the same reason as in getTopicAdView.
        view.setOnClickListener(new AdImgClickListener(this, entity));

        return view;
    }

    /**
     * 列表话题
     */
    public View getTopicView(View convertView, TopicEntity entity) {
        TopicViewHolder holder;
        // Child views are looked up and the shared listener is attached only once, at inflate
        // time. Later binds with a recycled view only swap data and tags.
        if (convertView == null) {
            holder = new TopicViewHolder();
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
            // Stops the image grid from taking focus inside the list row.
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

            // Attaching the listener here is enough only because the entity is re-tagged on each
            // bind further down.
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
            holder = (TopicViewHolder) convertView.getTag();
        }

        // 是否显示广告
        holder.image_one_gif.setVisibility(View.GONE);
        // removeAllViews runs before addView so that a recycled row does not pile up ad views from
        // earlier binds.
        JSONObject adObj = CommonUtils.parseJsonObject(entity.getAd_data());
        if (!CommonUtils.isEmpty(adObj)) {
            holder.list_ad_ll.setVisibility(View.VISIBLE);
            holder.list_ad_ll.removeAllViews();
            AdEntity adEntity = new AdEntity(adObj);
            holder.list_ad_ll.addView(AdRouter.createAdView(context, 110, adEntity));
        } else {
            holder.list_ad_ll.setVisibility(View.GONE);
        }

        context.loadImgesFresco(entity.getAvatar(), holder.user_head_iv, true);

        // 其他数据设置
        holder.user_head_iv.setTag(entity);
        holder.image_one_iv.setTag(entity);
        holder.praise_button_ll.setTag(entity);
        holder.comments_button_ll.setTag(entity);
        holder.info_box_ll.setTag(entity);
        holder.delete_button_ll.setTag(entity);
        holder.praise_list_tv.setTag(entity);
        holder.report_tv.setTag(entity);

        // 是否已赞
        if (entity.getIs_praise() == 3) {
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
            holder.comments_button_ll.setVisibility(View.GONE);
        } else {
            holder.comments_button_ll.setVisibility(View.VISIBLE);
        }

        holder.praise_button_tv.setText(String.valueOf(entity.getPraise_num()));

        // 赞列表
        if (entity.getPraise_num() == 0) {
            holder.praise_list_ll.setVisibility(View.GONE);
        } else {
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
        // A VIP level of 1 shows the nickname in red. Any other level uses the normal gray, which
        // also resets recycled rows.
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
        // Plain text is used when there are no tags and no mentions, or when there are no mentions
        // and the host is the tag screen. In that second case tags stay unlinked, so the screen
        // does not link back to itself.
        if ((tags.size() == 0 && ats.size() == 0)
                || (ats.size() == 0 && context instanceof ShowTagActivity)) {
            SpannableString ss = FaceTextUtils.toSpannable(context, content);
            holder.topic_content_tv.setText(ss);
        } else {
            showContent = content;
            // Span offsets below are searched in the string after emoji conversion. The indexes
            // therefore match the text that is actually displayed.
            SpannableString ss = FaceTextUtils.toSpannable(context, showContent);
            for (final TagEntity tag : tags) {
                try {
                    // Only the first "#name#" match gets a span. For content "hi #math# ok" and
                    // tag "math": start is 3 and end is 3+4+2=9, covering "#math#". If the tag is
                    // absent, start is -1, setSpan throws, and the exception is only logged.
                    int start = ss.toString().indexOf("#" + tag.getName() + "#");
                    int end = start + tag.getName().length() + 2;
                    ss.setSpan(new TagSpan(this, tag), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
            for (final SmallMemberEntity at : ats) {
                try {
                    // Mentions match "@name" without a closing mark. For "@Li hi", start is 0 and
                    // end is 0+2+1=3, covering "@Li". A missing name gives -1 and a logged
                    // exception, as for tags.
                    int start = ss.toString().indexOf("@" + at.getNike_name());
                    int end = start + at.getNike_name().length() + 1;
                    ss.setSpan(new AtMemberSpan(this, at), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            holder.topic_content_tv.setText(ss);
            // This touch listener lets the ClickableSpans react to taps. The long-press copy
            // listener is bound only in this branch.
            holder.topic_content_tv.setOnTouchListener(LinkTouchHolder.getInstance());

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
            holder.image_gv.setVisibility(View.GONE);
            if (entity.getImg_count() == 1) {
                holder.image_one_iv.setVisibility(View.VISIBLE);
                // The GIF marker is decided only from the thumbnail URL ending in "gif".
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
            // The grid is emptied and gets a new ThumbImageAdapter on every bind, so thumbnails
            // from a recycled row are not kept.
            holder.image_gv.removeAllViews();
            ThumbImageAdapter adapter = new ThumbImageAdapter(context, entity.getImgs_url());
            holder.image_gv.setAdapter(adapter);
        }

        return convertView;
    }

    /**
     * 话题推荐
     */
    public View getRecommendOneView(View convertView, TopicRecommendEntity entity) {
        // Builds the single-image recommendation row with the same holder recycling. Only
        // info_box_ll is clickable, and it goes through recommendClickListener.
        RecommendViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_topic_recommend_one, null);
            holder = new RecommendViewHolder();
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
            holder = (RecommendViewHolder) convertView.getTag();
        }

        // 是否显示广告
        JSONObject adObj = CommonUtils.parseJsonObject(entity.getAd_data());
        if (!CommonUtils.isEmpty(adObj)) {
            holder.list_ad_ll.setVisibility(View.VISIBLE);
            holder.list_ad_ll.removeAllViews();
            AdEntity adEntity = new AdEntity(adObj);
            // The ad is rebuilt per bind exactly as in the topic row, with removeAllViews first to
            // avoid stacking.
            holder.list_ad_ll.addView(AdRouter.createAdView(context, 120, adEntity));
        } else {
            holder.list_ad_ll.setVisibility(View.GONE);
        }

        holder.info_box_ll.setTag(entity);
        // With no images the icon is hidden. Otherwise only the first thumbnail is loaded.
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
     * Builds the multi-image recommendation row. It shares RecommendViewHolder with the
     * single-image row but also fills the second and third icon views.
     */
    public View getRecommendTwoView(View convertView, TopicRecommendEntity entity) {
        RecommendViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_topic_recommend_two, null);
            holder = new RecommendViewHolder();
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
            holder = (RecommendViewHolder) convertView.getTag();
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
        // Only the third icon depends on the image count. The first two are loaded below without a
        // count check.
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

    /**
     * Caches the views of both promotion layouts. In the image-only layout the title and info
     * fields stay null.
     */
    static class TopicAdViewHolder {

        TextView ad_title_tv;
        TextView ad_info_tv;
        SimpleDraweeView ad_img_iv;
    }

    /**
     * Caches every child of a topic row that getTopicView fills or that TopicClickListener
     * receives.
     */
    static class TopicViewHolder {

        LinearLayout list_ad_ll;
        SimpleDraweeView user_head_iv;
        SimpleDraweeView image_one_iv;
        ImageView image_one_gif;
        TextView nike_name_tv;
        TextView school_tv;
        TextView add_time_tv;
        TextView topic_content_tv;
        SquareGridLayout image_gv;

        LinearLayout praise_button_ll;
        ImageView praise_button_iv;
        TextView praise_button_tv;

        LinearLayout comments_button_ll;
        ImageView comments_button_iv;
        TextView comments_button_tv;

        LinearLayout info_box_ll;
        TextView plate_name_tv;

        LinearLayout delete_button_ll;
        LinearLayout praise_list_ll;
        TextView praise_list_tv;
        TextView report_tv;
    }

    /**
     * Shared by both recommendation layouts. The second and third icons stay null for the
     * single-image layout.
     */
    static class RecommendViewHolder {

        LinearLayout list_ad_ll;
        TextView name_tv;
        TextView info_tv;
        TextView plate_name_tv;
        TextView click_num_tv;
        SimpleDraweeView icon_img_one_iv;
        SimpleDraweeView icon_img_two_iv;
        SimpleDraweeView icon_img_three_iv;
        LinearLayout info_box_ll;
    }

    /**
     * Single dispatcher for every clickable child in topic rows. It chooses an action by view id
     * and reads the topic from the view's tag.
     */
    static class TopicClickListener implements View.OnClickListener {
        final TopicView topicView;

        TopicClickListener(TopicView topicview) {
            topicView = topicview;
        }

        public void onClick(final View v) {
            // Every view wired to this listener is tagged with a TopicEntity in getTopicView,
            // which makes this cast valid.
            final TopicEntity entity = (TopicEntity) v.getTag();
            Intent intent;
            switch (v.getId()) {
            case R.id.user_head_iv:
                intent = new Intent();
                intent.putExtra("id", entity.getMember_id());
                intent.putExtra("position", 0);
                intent.putExtra("nike_name", entity.getNike_name());
                // Opens the member screen for a result with request code 0, passing the member id,
                // position 0 and nickname.
                CommonUtils.startActivityForResultWithClass(topicView.context,
                        intent, ShowMemberActivity.class, 0);
                break;
            case R.id.image_one_iv:
                ImageZoomActivity.actionStart(topicView.context, entity
                        .getImage(0).getImage());
                break;
            case R.id.info_box_ll:
            // The whole content box and the comment button open the same detail screen. This does
            // nothing when already on that screen.
            case R.id.comments_button_ll:
                if (!(topicView.context instanceof ShowTopicActivity))
                    ShowTopicActivity.actionStart(topicView.context, entity);
                break;
            case R.id.delete_button_ll:
                // Nothing is sent until the user confirms. DeleteConfirmListener then makes the
                // request.
                topicView.context.showAlert("确定删除吗？", new DeleteConfirmListener(this, entity));
                break;
            case R.id.praise_button_ll:
                String url;
                // The current state picks the call: state 1 sends cancel_praise, any other state
                // sends add_praise, both with the topic id.
                if (entity.getIs_praise() == 1) {
                    url = "/app_talk/cancel_praise?topic_id=" + entity.getId();
                } else {
                    url = "/app_talk/add_praise?topic_id=" + entity.getId();
                }
                // v is praise_button_ll. The callback looks up the icon and count inside it, so
                // the clicked row updates even before any adapter refresh.
                topicView.context.getJSON(url, new PraiseCallback(this, entity, v));
                break;
            case R.id.praise_list_tv:
                PraiseListActivity.actionStart(topicView.context, entity.getId(), entity.getPraise_num());
                break;
            case R.id.report_tv:
                // 举报
                AjaxParams params = new AjaxParams();
                // The report dialog receives only the topic id, under the key "talk_id".
                params.put("talk_id", entity.getId() + "");
                ReportDialogHelper.showReportDialog(topicView.context, ReportDialogHelper.SHEET_WIDTH, params);
                break;
            }
        }
    }

    /**
     * Applies a praise toggle once the server replies. It reverses the state and count locally and
     * does not read the response body.
     */
    static class PraiseCallback implements JsonCallback {
        final TopicClickListener parent;

        PraiseCallback(TopicClickListener clickListener, TopicEntity topicentity, View view) {
            parent = clickListener;
            entity = topicentity;
            clickedView = view;
        }

        public void jsonLoaded(JSONObject json) {
            // The direction comes from the entity's state at reply time. From 1 it goes to 2 and
            // the count drops by one, for example 5 to 4. From any other state it goes to 1 and
            // the count rises by one.
            if (entity.getIs_praise() == 1) {
                ImageView imageView;
                TextView textView;
                entity.setIs_praise(2);
                imageView = (ImageView) clickedView.findViewById(R.id.praise_button_iv);
                imageView.setImageResource(R.drawable.icon_topic_love);
                entity.setPraise_num(entity.getPraise_num() - 1);
                textView = (TextView) clickedView.findViewById(R.id.praise_button_tv);
                textView.setText((new StringBuilder()).append(
                        entity.getPraise_num()).toString());

            } else {
                ImageView imageView;
                TextView textView;
                entity.setIs_praise(1);
                imageView = (ImageView) clickedView.findViewById(R.id.praise_button_iv);
                imageView.setImageResource(R.drawable.icon_topic_love_over);
                entity.setPraise_num(entity.getPraise_num() + 1);
                textView = (TextView) clickedView.findViewById(R.id.praise_button_tv);
                textView.setText((new StringBuilder()).append(
                        entity.getPraise_num()).toString());
            }
            // In list mode the adapter redraws every row, including the praise list line. Without
            // an adapter the praise list views are found in the activity itself.
            if (parent.topicView.adapter != null)
                parent.topicView.adapter.notifyDataSetChanged();
            else
                try {
                    // This looks up the first praise_list_ll in the whole activity, which fits a
                    // screen that shows one topic. Lookup or cast failures are caught and only
                    // logged.
                    LinearLayout linearLayout = (LinearLayout) parent.topicView.context
                            .findViewById(R.id.praise_list_ll);
                    // A count of zero or less hides the praise list line. Otherwise it is
                    // rewritten with the new count.
                    if (entity.getPraise_num() <= 0) {
                        linearLayout.setVisibility(View.GONE);
                    } else {
                        linearLayout.setVisibility(View.VISIBLE);
                        TextView textView = (TextView) parent.topicView.context
                                .findViewById(R.id.praise_list_tv);
                        textView.setText((new StringBuilder()).append(
                                entity.getPraise_num()).append("人觉得很赞").toString());
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
        }

        private final TopicEntity entity;
        private final View clickedView;
    }

    /**
     * Confirmation handler of the delete alert. It carries the topic, and its parent is used to
     * reach the TopicView.
     */
    static class DeleteConfirmListener implements DialogInterface.OnClickListener {
        final TopicClickListener parent;

        DeleteConfirmListener(TopicClickListener clickListener, TopicEntity topicentity) {
            parent = clickListener;
            entity = topicentity;
        }

        public void onClick(DialogInterface dialog, int which) {
            // The dialog is dismissed before the request starts, so the result arrives with no
            // dialog left open.
            dialog.dismiss();
            parent.topicView.context.getJSON((new StringBuilder())
                    .append("/app_talk/del_topic?talk_id=").append(entity.getId())
                    .toString(), new DeleteCallback(this, entity));
        }

        private final TopicEntity entity;
    }

    /**
     * Reacts to the delete reply. It reaches the TopicView through two parent steps: this confirm
     * listener, then the click listener.
     */
    static class DeleteCallback implements JsonCallback {
        final DeleteConfirmListener parent;

        DeleteCallback(DeleteConfirmListener confirmListener, TopicEntity topicentity) {
            parent = confirmListener;
            entity = topicentity;
        }

        public void jsonLoaded(JSONObject json) {
            // The toast shows the server's "info" text whatever the outcome. Removal below then
            // happens unconditionally.
            CommonUtils.showToast(parent.parent.topicView.context,
                    CommonUtils.getStringSafe(json, "info"));
            // Without an adapter the host is taken to be a single-topic screen and is closed. In
            // list mode only this entity is removed from the adapter.
            if (parent.parent.topicView.adapter == null)
                parent.parent.topicView.context.finish();
            else
                parent.parent.topicView.adapter.removeItem(entity);
        }

        private final TopicEntity entity;
    }

    /**
     * Opens the target of a recommendation row, reading the TopicRecommendEntity that was tagged
     * on info_box_ll.
     */
    static class RecommendClickListener implements View.OnClickListener {
        final TopicView topicView;

        RecommendClickListener(TopicView topicview) {
            topicView = topicview;
        }

        public void onClick(View v) {
            TopicRecommendEntity entity = (TopicRecommendEntity)v.getTag();
            // Recommendation type 1 opens a topic by subject id. Any other type opens a tag screen
            // with the same id.
            if(entity.getNominate_type() == 1){
                ShowTopicActivity.actionStart(topicView.context,entity.getSubject_id());
            }else{
                ShowTagActivity.actionStart(topicView.context,entity.getSubject_id());
            }
        }
    }

    /**
     * Makes a "#tag#" range in topic text tappable. A tap opens that tag's screen, and the range
     * is drawn in blue.
     */
    static class TagSpan extends ClickableSpan {
        final TopicView topicView;

        TagSpan(TopicView topicview, TagEntity tagentity) {
            topicView = topicview;
            tag = tagentity;
        }

        public void onClick(View widget) {
            ShowTagActivity.actionStart(topicView.context, tag);
        }

        public void updateDrawState(TextPaint ds) {
            // The super call keeps ClickableSpan's default link styling, such as the underline.
            // Only the color is then replaced.
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#48BEEC")); // 设置成蓝色
        }

        private final TagEntity tag;
    }

    static class AtMemberSpan extends ClickableSpan {
        final TopicView topicView;

        AtMemberSpan(TopicView topicview, SmallMemberEntity smallmemberentity) {
            topicView = topicview;
            at = smallmemberentity;
        }

        public void onClick(View widget) {
            ShowMemberActivity.actionStart(topicView.context, at.getMember_id(), at.getNike_name());
        }

        public void updateDrawState(TextPaint ds) {
            // Uses the same blue as TagSpan, so tags and mentions look alike.
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#48BEEC"));
        }

        private final SmallMemberEntity at;
    }

    /**
     * Click handler for the text promotion. It passes the ad title and link URL to
     * AdRouter.handleLink.
     */
    static class AdClickListener implements View.OnClickListener {
        final TopicView topicView;

        AdClickListener(TopicView topicview, TopicAdEntity topicadentity) {
            topicView = topicview;
            entity = topicadentity;
        }

        public void onClick(View v) {
            AdRouter.handleLink(topicView.context, this.entity.getAd_title(), this.entity.getLink_url());
        }

        private final TopicAdEntity entity;
    }

    /**
     * Click handler for the image-only promotion. It routes the same title and link pair as
     * AdClickListener.
     */
    static class AdImgClickListener implements View.OnClickListener {
        final TopicView topicView;

        AdImgClickListener(TopicView topicview, TopicAdEntity topicadentity) {
            topicView = topicview;
            entity = topicadentity;
        }

        public void onClick(View v) {
            AdRouter.handleLink(topicView.context, entity.getAd_title(),
                    entity.getLink_url());
        }

        private final TopicAdEntity entity;
    }

}
