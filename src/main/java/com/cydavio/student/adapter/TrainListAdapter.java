/*
 * Renders training rows. Each row has an optional ad banner built from the row's ad_data JSON, a
 * resized thumbnail, a title and description rendered from HTML, date and quota lines, and a red
 * dot. Rows are recycled through a TrainViewHolder kept in the view tag, so each bind resets the
 * visibility of every optional part. mode decides whether the activity's red-dot counter is
 * consulted at all. The dot shows only when that counter is positive for the row's id.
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
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.AdRouter;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.RedDotManager;

import java.util.ArrayList;

import org.json.JSONObject;

public class TrainListAdapter extends BaseListAdapter {
    private LayoutInflater inflater;
    private ArrayList items = new ArrayList();
    private BaseActivity activity;
    /**
     * Red-dot counts are read only when this is 1. Any other mode leaves the count at 0, so every
     * dot stays hidden.
     */
    private int mode;

    public TrainListAdapter(Context context, ArrayList arrayList, int mode) {
        activity = (BaseActivity) context;
        items = arrayList;
        this.mode = mode;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TrainViewHolder holder;

        if (convertView == null) {
            holder = new TrainViewHolder();
            convertView = inflater.inflate(R.layout.train_list_item, null);

            holder.adContainer = (LinearLayout) convertView.findViewById(R.id.list_ad_ll);
            holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.train_img_iv);
            holder.titleView = (TextView) convertView.findViewById(R.id.train_title_tv);
            holder.infoView1 = (TextView) convertView.findViewById(R.id.info_tv1);
            holder.infoView2 = (TextView) convertView.findViewById(R.id.info_tv2);
            holder.descView = (TextView) convertView.findViewById(R.id.train_description_tv);

            holder.redDotView = convertView.findViewById(R.id.red_dot_view);

            convertView.setTag(holder);
        } else {
            holder = (TrainViewHolder) convertView.getTag();
        }

        TempEntity entity = (TempEntity) items.get(position);

        JSONObject adInfo = CommonUtils.parseJsonObject(entity.getInfo("ad_data"));
        // The container is cleared before adding, so a recycled row never stacks a second ad. When
        // the parsed object counts as empty by isEmpty, the container is hidden instead.
        if (!CommonUtils.isEmpty(adInfo)) {
            holder.adContainer.setVisibility(View.VISIBLE);
            holder.adContainer.removeAllViews();
            holder.adContainer.addView(AdRouter.createAdView(inflater.getContext(), 20,
                    new AdEntity(adInfo)));
        } else {
            holder.adContainer.setVisibility(View.GONE);
        }

        // Builds a server-relative path that asks for a 160 by 120 copy. For example, img_url
        // a.jpg gives /base/get_image?url=a.jpg&w=160&h=120.
        activity.loadImgesFresco("/base/get_image?url="
                        + entity.getInfo("img_url") + "&w=160&h=120",
                holder.imageView, true);

        // train_class 40 hides both info lines. Any other value shows the date range and the quota
        // line. For example, a_num 3 and num 20 read as 3/20, followed by the sex limit.
        if (CommonUtils.parseIntSafe(entity.getInfo("train_class")) == 40) {
            holder.infoView1.setVisibility(View.GONE);
            holder.infoView2.setVisibility(View.GONE);
        } else {
            holder.infoView1.setVisibility(View.VISIBLE);
            holder.infoView2.setVisibility(View.VISIBLE);
            holder.infoView1.setText("日期：" + entity.getInfo("train_date") + " " + entity.getInfo("start_time")
                    + " 至 " + entity.getInfo("end_time"));
            holder.infoView2.setText("名额：" + entity.getInfo("a_num") + "/"
                    + entity.getInfo("num") + " 人 " + entity.getInfo("sex_limit"));
        }
        // Title and description are rendered from HTML, so tags in them become styling rather than
        // literal text.
        holder.titleView.setText(Html.fromHtml(entity.getInfo("train_title")));
        holder.descView.setText(Html.fromHtml(entity.getInfo("train_describe")));

        // red dots are only tracked in mode 1
        int count = 0;
        if (mode == 1) {
            // The key joins the training menu tag with this row's id, so each training has its own
            // counter.
            count = activity.redDot2Utils.getNum(RedDotManager.formatKey(RedDotManager.TAG_INDEX_MENU_TRAINING,
                    entity.getInfo("id")));
        }

        // Both branches set the dot's visibility, so a recycled row never keeps a stale dot.
        if (count > 0) {
            holder.redDotView.setVisibility(View.VISIBLE);
        } else {
            holder.redDotView.setVisibility(View.GONE);
        }

        return convertView;
    }
}
