/*
 * Renders part-time job entries into parttime_list_item rows. The instance adapter only picks the
 * ParttimeEntity at a position, and the public static fill method does all the binding. Other code
 * can therefore draw the same row from any inflater and entity. Each bind first resets recycled
 * state (ad slot, background, finger icon), then sets badges, text, optional dates and rating
 * stars from the entity's string fields. A read status of 2 plays a one-time finger animation and
 * flips the entity back to 1, so later binds skip it.
 */
package com.cydavio.student.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.AdEntity;
import com.cydavio.student.entity.ParttimeEntity;
import com.cydavio.student.util.AdRouter;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.ui.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * 兼职列表
 */
public class ParttimeListAdapter extends BaseListAdapter {
    private ArrayList items;
    private LayoutInflater inflater;

    public ParttimeListAdapter(BaseActivity activity, ArrayList items) {
        this.items = items;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {return items.size();}

    @Override
    public Object getItem(int position) {return items.get(position);}

    @Override
    public long getItemId(int position) {return position;}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Delegates to the static helpers, so this adapter and any other caller render rows
        // identically.
        return getParttimeView(position, convertView, parent, inflater, items);
    }

    public static View getParttimeView(int position, View convertView, ViewGroup parent, LayoutInflater inflater, ArrayList items) {
        ParttimeEntity item = (ParttimeEntity) items.get(position);
        return fillParttimeView(item, convertView, parent, inflater);
    }

    /**
     * Needs a non-null item and inflater; convertView may be null or a row previously made here,
     * whose tag must be a ParttimeViewHolder.
     */
    public static View fillParttimeView(ParttimeEntity item, View convertView, ViewGroup parent, LayoutInflater inflater) {
        ParttimeViewHolder holder;
        if (convertView == null) {
            holder = new ParttimeViewHolder();
            convertView = inflater.inflate(R.layout.parttime_list_item, null);

            holder.adLayout = (LinearLayout) convertView.findViewById(R.id.list_ad_ll);
            holder.topTv = (TextView) convertView.findViewById(R.id.job_is_top);
            holder.groupIcoTv = (TextView) convertView.findViewById(R.id.job_group_ico_tv);
            holder.vipIv = (ImageView) convertView.findViewById(R.id.job_is_vip_iv);
            holder.postNameTv = (TextView) convertView.findViewById(R.id.post_name_tv);
            holder.wagesTv = (TextView) convertView.findViewById(R.id.wages_tv);
            holder.stateTv = (TextView) convertView.findViewById(R.id.job_state_tv);
            holder.jobNumTv = (TextView) convertView.findViewById(R.id.job_num_tv);
            holder.areaTv = (TextView) convertView.findViewById(R.id.job_area_tv);
            holder.sexTv = (TextView) convertView.findViewById(R.id.job_sex_tv);
            holder.companyNameTv = (TextView) convertView.findViewById(R.id.company_name_tv);
            holder.certificationIv = (ImageView) convertView.findViewById(R.id.company_certification_iv);
            holder.infoMoreLl = (LinearLayout) convertView.findViewById(R.id.job_info_more_ll);
            holder.info1Tv = (TextView) convertView.findViewById(R.id.info_more1_tv);
            holder.info2Tv = (TextView) convertView.findViewById(R.id.info_more2_tv);
            holder.levelStarLl = (LinearLayout) convertView.findViewById(R.id.level_star_ll);
            // The five star views are looked up in the order of starIds, so starViews[i] always
            // pairs with starIds[i].
            for (int i = 0, s = holder.starIds.length; i < s; i++) {
                holder.starViews[i] = (ImageView)convertView.findViewById(holder.starIds[i]);
            }
            holder.addTimeTv = (TextView) convertView.findViewById(R.id.add_time_tv);
            holder.fingerIv = (ImageView) convertView.findViewById(R.id.iv_parttime_finger);

            convertView.setTag(holder);
        } else {
            holder = (ParttimeViewHolder) convertView.getTag();
        }

        JSONObject adObj = CommonUtils.parseJsonObject(item.getInfo("ad_data"));
        if (!CommonUtils.isEmpty(adObj)) {
            holder.adLayout.setVisibility(View.VISIBLE);
            // Clearing before adding keeps a recycled row from stacking several ad views.
            holder.adLayout.removeAllViews();
            AdEntity adEntity = new AdEntity(adObj);
            View adView = AdRouter.createAdView(inflater.getContext(), 10, adEntity);
            holder.adLayout.addView(adView);
        } else {
            holder.adLayout.setVisibility(View.GONE);
        }

        // Resetting the finger icon and background on every bind undoes what an earlier item left
        // on a recycled row.
        holder.fingerIv.setVisibility(View.INVISIBLE);
        convertView.setBackgroundResource(R.drawable.list_select_bg);
        //1 已阅读, 2 已阅读并播放一次手指动画
        if (item.getReadStatus() == 1) {
            convertView.setBackgroundColor(Color.parseColor("#f7f7f7"));
        } else if (item.getReadStatus() == 2) {
            convertView.setBackgroundColor(Color.parseColor("#f7f7f7"));
            holder.fingerIv.setVisibility(View.VISIBLE);
            // playReadAnimation sets the status to 1, so this branch fires once per entity; later
            // binds take the status-1 path.
            playReadAnimation(holder.fingerIv, item);
        }

        if (CommonUtils.parseIntSafe(item.getInfo("is_top")) == 1) {
            holder.topTv.setVisibility(View.VISIBLE);
        } else {
            holder.topTv.setVisibility(View.GONE);
        }

        // Checked in order: a paid job shows the VIP badge even when apply_time is positive.
        if (CommonUtils.parseIntSafe(item.getInfo("is_free_job")) == 0) { //收费
            holder.vipIv.setVisibility(View.VISIBLE);
            holder.vipIv.setImageResource(R.drawable.parttime_status_vip);
        } else if (CommonUtils.parseIntSafe(item.getInfo("apply_time")) > 0) {  // 限时免费
            holder.vipIv.setVisibility(View.VISIBLE);
            holder.vipIv.setImageResource(R.drawable.parttime_status_vip_time);
        } else {  //免费
            holder.vipIv.setVisibility(View.GONE);
        }

        int jobGroup = CommonUtils.parseIntSafe(item.getInfo("job_group"));
        // Values 0 and 1, and anything at or beyond the table length, hide the badge. For example,
        // job_group 2 uses statusIcons[2].
        if (jobGroup > 1 && jobGroup < statusIcons.length) {
            holder.groupIcoTv.setBackgroundResource(statusIcons[jobGroup]);
            holder.groupIcoTv.setVisibility(View.VISIBLE);
        } else {
            holder.groupIcoTv.setVisibility(View.GONE);
        }

        holder.postNameTv.setText(item.getPostName());
        holder.wagesTv.setText(item.getInfo("wages") + item.getInfo("wages_class"));

        int parttimeState = CommonUtils.parseIntSafe(item.getInfo("parttime_state"));
        if (parttimeState == 1) {
            holder.stateTv.setVisibility(View.GONE);
        } else if (parttimeState == 2) {
            holder.stateTv.setVisibility(View.VISIBLE);
            holder.stateTv.setBackgroundResource(R.drawable.parttime_status_full);
        } else if (parttimeState == 3) {
            holder.stateTv.setVisibility(View.VISIBLE);
            holder.stateTv.setBackgroundResource(R.drawable.parttime_status_end);
        }

        holder.areaTv.setText(item.getInfo("area_name"));
        holder.sexTv.setText(item.getInfo("sex_limit"));
        // Rendered as applied count, a slash, total count and the person suffix, for example
        // "3/10人".
        holder.jobNumTv.setText(item.getInfo("web_a_num") + "/" + item.getInfo("web_num") + "人");

        String distance = item.getInfo("distance");
        // An empty distance clears the text so a recycled row does not keep the last item's value.
        if (CommonUtils.isEmpty((Object) distance)) holder.addTimeTv.setText("");
        else holder.addTimeTv.setText(distance);

        int isAudition = CommonUtils.parseIntSafe(item.getInfo("is_audition"));
        if (isAudition > 0) {
            holder.infoMoreLl.setVisibility(View.VISIBLE);
            //is_audition  1 面试时间 2 集合时间
            if (isAudition == 1) {
                // replaceAll removes every occurrence of the current year followed by a hyphen, so
                // dates in the current year lose their year and other years stay intact. The
                // pattern holds only digits and a hyphen, so it matches literally.
                holder.info1Tv.setText("面试时间：" + item.getInfo("audition_time").replaceAll(dateYearPrefix, ""));
            } else {
                holder.info1Tv.setText("集合时间：" + item.getInfo("muster_date").replaceAll(dateYearPrefix, ""));
            }
            holder.info2Tv.setText("工作日期：" + item.getInfo("work_date").replaceAll(dateYearPrefix, ""));
        } else {
            holder.infoMoreLl.setVisibility(View.GONE);
        }

        if (CommonUtils.parseIntSafe(item.getInfo("company_hallmark")) == 1) {
            holder.certificationIv.setVisibility(View.VISIBLE);
        } else {
            holder.certificationIv.setVisibility(View.GONE);
        }

        holder.companyNameTv.setText(item.getInfo("company_name"));
        // company_evaluate is divided by 20 and then 1 is subtracted. For example, 100 gives 4 and
        // fills all five stars, 60 gives 2 and fills three, and values 0 to 19 give -1 and fill
        // none.
        int level = CommonUtils.parseIntSafe(item.getInfo("company_evaluate")) / 20 - 1;
        for (int i = 0, s = holder.starIds.length; i < s; i++) {
            if (i <= level)
                holder.starViews[i].setImageResource(R.drawable.level_star);
            else
                holder.starViews[i].setImageResource(R.drawable.level_star_2);
        }

        return convertView;
    }

    /**
     * 播放点击显示动画
     *
     * @param fingerIv     被使用的imageView
     * @param parttimeItem 数据实体
     */
    private static void playReadAnimation(final ImageView fingerIv, final ParttimeEntity parttimeItem) {
        // Marked as read before the animation starts, so a rebind during the animation does not
        // start it again.
        parttimeItem.setReadStatus(1);

        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(fingerIv, "scaleX", 1f, 0.8f);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(fingerIv, "scaleY", 1f, 0.8f);
        ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(fingerIv, "alpha", 1f, .0f);

        animSet.playTogether(animatorScaleX, animatorScaleY, animatorAlpha);
        // The scale and fade run together for 800 ms after a 300 ms delay, and then
        // ImageHideListener hides the icon.
        animSet.setDuration(800);
        animSet.setStartDelay(300);
        animSet.addListener(new ImageHideListener(fingerIv));
        animSet.start();
    }

    /**
     * Indexed directly by job_group; the first two entries are transparent fillers so the index
     * lines up with the group value.
     */
    private static int[] statusIcons = new int[] {
        R.drawable.transparent, R.drawable.transparent, R.drawable.parttime_status_weekend, R.drawable.parttime_status_51,
        R.drawable.parttime_status_national, R.drawable.parttime_status_new_year, R.drawable.parttime_status_winter,
        R.drawable.parttime_status_summer, R.drawable.parttime_status_reserve, R.drawable.parttime_status_qingming,
        R.drawable.parttime_status_dragon, R.drawable.parttime_status_mid_autumn, R.drawable.parttime_status_internship,
        R.drawable.parttime_status_short
    };

    /**
     * Computed once when the class loads, from the device clock and default time zone.
     */
    private static String dateYearPrefix = (new SimpleDateFormat("yyyy-")).format(new Date());
}
