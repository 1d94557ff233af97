/*
 * Handles a list response according to its status. 1 appends each non-empty data element as a
 * ParttimeEntity. 3 replaces the list with an empty tip that has a retry button. 4 shows the
 * server message and stops load-more. Any other status shows a generic error toast. Every branch
 * then calls onLoadFinished.
 */
package com.cydavio.student.fragment.list;

import android.view.View;

import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.entity.ParttimeEntity;
import com.cydavio.student.util.NoRecordView;
import com.cydavio.student.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parttime load json callback
 */
class ParttimeLoadCallback implements JsonCallback {
  final ParttimeListFragment fragment;

  ParttimeLoadCallback(ParttimeListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void jsonLoaded(JSONObject json) {
    final Integer status = CommonUtils.getIntSafe(json, "status");
    if (status == 1) {
      final JSONArray array = CommonUtils.getJsonArraySafe(json, "data");
      if (array == null) {
        CommonUtils.showToast(fragment.activity, "数据加载有误...");
      } else {

        try {
          for (int i = 0; i < array.length(); i++) {
            final Object object = array.get(i);
            // Elements that CommonUtils.isEmpty reports as empty are skipped. Every other element
            // is cast to JSONObject.
            if (CommonUtils.isEmpty(object)) {
              continue;
            }
            final ParttimeEntity item = new ParttimeEntity((JSONObject) object);
            fragment.entities.add(item);
          }
          // A page of fewer than 10 rows is the last one, so load-more turns off.
          if (array.length() < 10) {
            // The count uses the raw array length, so skipped empty elements still count toward
            // the 10.
            fragment.listView.setPullLoadEnable(false);
          }
          fragment.adapter.notifyDataSetChanged();
        } catch (JSONException ex) {
          CommonUtils.logException(ex);
        }
      }
    } else if (status == 3) {
      // The empty tip is created once and reused on later status-3 responses. Its retry listener
      // holds this callback so it can reach the fragment.
      if (CommonUtils.isEmpty(fragment.tipView)) {
        fragment.tipView = new NoRecordView(fragment.rootView, new ParttimeRetryClickListener(this));
      }
      fragment.tipView
              .setTip(CommonUtils.getStringSafe(json, "info"))
              .show();
      fragment.listView.setVisibility(View.GONE);
    } else if (status == 4) {
      CommonUtils.showToast(fragment.activity, CommonUtils.getStringSafe(json, "info"));
      fragment.listView.setPullLoadEnable(false);
    } else {
      CommonUtils.showToast(fragment.activity, "数据加载有误...");

    }
    // This runs for every status, so the indicators stop and the tracker resets even after an
    // error.
    fragment.onLoadFinished();
  }
}
