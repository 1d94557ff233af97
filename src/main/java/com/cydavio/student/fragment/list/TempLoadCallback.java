/*
 * Handles a PartTimeFragment list response according to its status. 1 appends each JSONObject data
 * element as a TempEntity. 3 hides the list behind a new empty tip with a retry button. 4 shows
 * the server message and stops load-more. Any other status shows a generic error toast. Every
 * branch ends in finishLoad.
 */
package com.cydavio.student.fragment.list;

import android.view.View;

import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.util.NoRecordView;
import com.cydavio.student.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Temp load json callback
 */
class TempLoadCallback implements JsonCallback {
  final PartTimeFragment fragment;

  TempLoadCallback(PartTimeFragment fragment) {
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
            final Object raw = array.get(i);
            // null, JSONObject.NULL and any non-object value fail this check and are skipped.
            if (!(raw instanceof JSONObject)) {
              continue;
            }
            final JSONObject object = (JSONObject) raw;
            final TempEntity item = new TempEntity(object);
            fragment.items.add(item);
          }
          // A page of fewer than 10 rows is the last one, so load-more turns off.
          if (array.length() < 10) {
            // The count uses the raw array length, so skipped elements still count toward the 10.
            fragment.listView.setPullLoadEnable(false);
          }
          fragment.adapter.notifyDataSetChanged();
        } catch (JSONException ex) {
          CommonUtils.logException(ex);
        }
      }
    } else if (status == 3) {
      // Unlike the parttime callback, this creates a new empty tip on every status-3 response,
      // replacing any earlier one in emptyTip.
      fragment.emptyTip = new NoRecordView(fragment.rootView, new TempRetryClickListener(this));
      fragment.emptyTip
              .setTip(CommonUtils.getStringSafe(json, "info"))
              .show();
      fragment.listView.setVisibility(View.GONE);

    } else if (status == 4) {
      CommonUtils.showToast(fragment.activity, CommonUtils.getStringSafe(json, "info"));
      fragment.listView.setPullLoadEnable(false);
    } else {
      CommonUtils.showToast(fragment.activity, "数据加载有误...");
    }
    // This runs for every status, so the loading state ends even after an error.
    fragment.finishLoad();
  }
}
