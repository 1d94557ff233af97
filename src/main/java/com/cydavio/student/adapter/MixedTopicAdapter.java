/*
 * Feeds a topic list that mixes plates, topics, recommendations and ads, choosing one of six view
 * types from each item's class and fields. getView hands each item and its recycled view to one
 * shared TopicView, built with this adapter, or lets a plate build itself. removeItem drops an
 * object from the caller's list and refreshes the display.
 */
package com.cydavio.student.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.ListItemMainTopicPlate;
import com.cydavio.student.entity.topic.TopicAdEntity;
import com.cydavio.student.entity.topic.TopicEntity;
import com.cydavio.student.entity.topic.TopicRecommendEntity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.topic.TopicView;

import java.util.ArrayList;

public class MixedTopicAdapter extends BaseListAdapter {
    private final int topicType = 0;
    private final int recommendOneType = 1;
    private final int recommendTwoType = 2;
    private final int adType = 3;
    private final int adImgType = 4;
    private final int platetType = 5;
    private BaseActivity activity;
    private TopicView topicView;
    private ArrayList items = new ArrayList();

    public MixedTopicAdapter(Context context, ArrayList arrayList) {

        // The context must be a BaseActivity, or this cast fails.
        activity = (BaseActivity) context;
        items = arrayList;
        topicView = new TopicView(activity, this);
    }

    /**
     * Removes the first item equal to the argument and redraws at once. If the item is absent, the
     * list is unchanged but the refresh still runs.
     */
    public void removeItem(Object item) {
        items.remove(item);
        this.notifyDataSetChanged();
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

    /**
     * Must match the six type constants 0 to 5, since the list sorts recycled views by the type
     * returned.
     */
    public int getViewTypeCount() {
        return 6;
    }

    public int getItemViewType(int position) {
        Object obj = items.get(position);

        if (obj instanceof ListItemMainTopicPlate) {
            return platetType;
        } else if (obj instanceof TopicEntity) {
            return topicType;
        } else if (obj instanceof TopicRecommendEntity) {
            TopicRecommendEntity entity = (TopicRecommendEntity) obj;
            // A recommendation with 0 or 1 images uses the one-image layout, and 2 or more use the
            // other. For example, img_count 3 gives recommendTwoType.
            if (entity.getImg_count() <= 1) {
                return recommendOneType;
            } else {
                return recommendTwoType;
            }
        } else if (obj instanceof TopicAdEntity) {
            TopicAdEntity entity = (TopicAdEntity) obj;
            // Only an ad_info equal to the exact string "is_img" picks the image-ad layout. A null
            // or any other text uses the plain ad layout.
            if ("is_img".equals(entity.getAd_info())) {
                return adImgType;
            } else {
                return adType;
            }
        } else {
            return super.getItemViewType(position);
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);

        Object object = items.get(position);
        // Each case casts the item to the class that getItemViewType matched, so the two methods
        // must change together.
        switch (type) {
            case platetType:
                convertView = ((ListItemMainTopicPlate) object).getView(activity, parent, convertView);
                break;
            case topicType:
                convertView = topicView.getTopicView(convertView, (TopicEntity) object);
                break;
            case recommendOneType:
                convertView = topicView.getRecommendOneView(convertView, (TopicRecommendEntity) object);
                break;
            case recommendTwoType:
                convertView = topicView.getRecommendTwoView(convertView, (TopicRecommendEntity) object);
                break;
            case adType:
                convertView = topicView.getTopicAdView(convertView, (TopicAdEntity) object);
                break;
            case adImgType:
                convertView = topicView.getTopicAdImgView(convertView, (TopicAdEntity) object);
                break;
        }

        return convertView;
    }
}
