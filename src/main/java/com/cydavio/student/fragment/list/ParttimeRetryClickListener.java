/*
 * Retry button of the list's empty tip: it shows the list again, starts a refresh through it, and
 * hides the tip.
 */
package com.cydavio.student.fragment.list;

import android.view.View;

/** Retries the search. */
class ParttimeRetryClickListener implements View.OnClickListener {
  final ParttimeLoadCallback callback;

  ParttimeRetryClickListener(ParttimeLoadCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onClick(View v) {
    callback.fragment.listView.setVisibility(View.VISIBLE);
    callback.fragment.listView.autoRefresh();
    callback.fragment.tipView.hide();
  }
}
