/*
 * Binds TempEntity rows to activity_list_item views: each row shows an optional ad, a thumbnail
 * loaded through the hosting BaseActivity's Fresco loader, date and quota lines, an HTML-rendered
 * title and description, and a red dot. Row views are recycled through an ImageItemHolder kept as
 * the view's tag. The red dot is looked up only when the adapter was built with type 1. It then
 * uses the activity's redDot2Utils count, keyed by the menu-activity tag and the row's id.
 */
package com.cydavio.student.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.AdEntity;
import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.util.AdRouter;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.RedDotManager;
import com.cydavio.student.ui.base.BaseActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class ActivityListAdapter extends BaseListAdapter {

    /**
     * The empty initial list is replaced by the constructor's list, and the adapter keeps that
     * same reference, so rows change when the caller mutates that list.
     */
    private ArrayList items = new ArrayList();
    private BaseActivity activity;
    private int type;
    private LayoutInflater inflater;

    public ActivityListAdapter(Context context, ArrayList items, int type) {
        // The context must be a BaseActivity, or this cast throws ClassCastException; the activity
        // is needed later for image loading and red-dot counts.
        this.activity = (BaseActivity) context;
        this.items = items;
        this.type = type;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ImageItemHolder holder = null;
        // Child views are looked up only when a row is first inflated; recycled rows reuse the
        // holder stored in the tag.
        if (view == null) {
            holder = new ImageItemHolder();
            view = inflater.inflate(R.layout.activity_list_item, null);
            holder.container = (LinearLayout) view.findViewById(R.id.list_ad_ll);
            holder.imageView = (SimpleDraweeView) view.findViewById(R.id.activity_img_iv);
            holder.titleView = (TextView) view.findViewById(R.id.activity_title_tv);
            holder.subtitleView = (TextView) view.findViewById(R.id.info_tv1);
            holder.priceView = (TextView) view.findViewById(R.id.info_tv2);
            holder.statusView = (TextView) view.findViewById(R.id.activity_description_tv);
            holder.divider = view.findViewById(R.id.red_dot_view);
            view.setTag(holder);
        } else {
            holder = (ImageItemHolder) view.getTag();
        }
        TempEntity tempEntity = (TempEntity) items.get(position);

        // The ad slot is rebuilt on every bind. Old children are removed first so a recycled row
        // never shows two ads, and the slot is hidden when ad_data does not give a non-empty
        // object.
        JSONObject adObj = CommonUtils.parseJsonObject(tempEntity.getInfo("ad_data"));
        if(!CommonUtils.isEmpty(adObj)){
            holder.container.setVisibility(View.VISIBLE);
            holder.container.removeAllViews();
            AdEntity entity = new AdEntity(adObj);
            View view1 = AdRouter.createAdView(inflater.getContext(), 20, entity);
            holder.container.addView(view1);
        }else{
            holder.container.setVisibility(View.GONE);
        }

        // For example, img_url "a.jpg" gives "/base/get_image?url=a.jpg&w=160&h=120", a 160 by 120
        // thumbnail request.
        activity.loadImgesFresco("/base/get_image?url=" + tempEntity.getInfo("img_url") + "&w=160&h=120", holder.imageView, true);
        // For example, activity_date "D", start_time "S" and end_time "E" give "日期：D S 至 E".
        holder.subtitleView.setText("日期：" + tempEntity.getInfo("activity_date") + " " + tempEntity.getInfo("start_time") + " 至 " + tempEntity.getInfo("end_time"));
        holder.priceView.setText("名额：" + tempEntity.getInfo("a_num") + "/" + tempEntity.getInfo("num") + " 人 " + tempEntity.getInfo("sex_limit"));
        holder.titleView.setText(Html.fromHtml(tempEntity.getInfo("activity_title")));
        holder.statusView.setText(Html.fromHtml(tempEntity.getInfo("activity_description")));
        //-- 红点逻辑
        int gxNum = 0;
        // For any other type gxNum stays 0, so the dot is hidden.
        if(type == 1){
            String key = RedDotManager.formatKey(RedDotManager.TAG_INDEX_MENU_ACTIVITY, tempEntity.getInfo("id"));
            gxNum = activity.redDot2Utils.getNum(key);
        }
        // divider holds the red_dot_view; both branches set visibility so a recycled row does not
        // keep the previous row's dot.
        if(gxNum > 0){
            holder.divider.setVisibility(View.VISIBLE);
        }else{
            holder.divider.setVisibility(View.GONE);
        }
        return view;
    }
}
