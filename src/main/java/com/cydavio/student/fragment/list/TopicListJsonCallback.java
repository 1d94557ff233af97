/*
 * Applies one topic page to the fragment. It updates today's new-post count from "plateinfo",
 * appends ad entries and then topic entries, and tracks the largest topic id in maxId for the next
 * request. It does not call finishLoad; the adapter refresh happens when the tracker's end
 * listener calls it.
 */
package com.cydavio.student.fragment.list;

import com.cydavio.student.entity.topic.TopicAdEntity;
import com.cydavio.student.entity.topic.TopicEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Topic list json callback
 *
 */
class TopicListJsonCallback implements JsonCallback {
    /**
     * Fragment component
     */
    final TopicListFragment fragment;

    /**
     * Constructor
     *
     * @param fragment topic list fragment
     */
    TopicListJsonCallback(TopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void jsonLoaded(JSONObject json) {
        //更新今日新帖数
        JSONObject platejson = CommonUtils.getJsonObjectSafe(json, "plateinfo");
        if (!CommonUtils.isEmpty(platejson)) {
            int count = CommonUtils.getIntSafe(platejson, "new_today_count");
            this.fragment.activity.updateNewTodayCount(count);
        }

        JSONArray adArray = CommonUtils.getJsonArraySafe(json, "ad_data");
        if (!CommonUtils.isEmpty(adArray)) {
            // Each ad has its own try block, so one bad entry is logged and skipped while the rest
            // are still added.
            for (int i = 0; i < adArray.length(); i++) {
                try {
                    JSONObject jsonObject = (JSONObject) adArray.get(i);
                    TopicAdEntity entity = new TopicAdEntity(jsonObject);
                    this.fragment.items.add(entity);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        }

        JSONArray dataArray = CommonUtils.getJsonArraySafe(json, "data");
        if (!CommonUtils.isEmpty(dataArray)) {
            // One try block wraps the whole loop, so a JSONException stops the remaining topics of
            // this page.
            try {
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject jsonObject = (JSONObject) dataArray.get(i);
                    TopicEntity entity = new TopicEntity(jsonObject);
                    this.fragment.items.add(entity);
                    // For example, maxId 40 and ids 41, 43 and 42 leave maxId at 43.
                    if (this.fragment.maxId < entity.getId()) {
                        this.fragment.maxId = entity.getId();
                    }
                }
            } catch (JSONException e) {
                CommonUtils.logException(e);
            }
        }else {
            CommonUtils.showToast(this.fragment.activity, "拉到底了呢！");
        }

    }
}
