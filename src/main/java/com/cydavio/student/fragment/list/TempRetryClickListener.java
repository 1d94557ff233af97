/*
 * Retry button of PartTimeFragment's empty tip: it shows the list again, starts a refresh through
 * it, and hides the tip.
 */
package com.cydavio.student.fragment.list;

import android.view.View;

/** Retries the search. */
class TempRetryClickListener implements View.OnClickListener {
  final TempLoadCallback callback;

  TempRetryClickListener(TempLoadCallback callback) {
    this.callback = callback;
  }

  @Override
  public void onClick(View v) {
    callback.fragment.listView.setVisibility(View.VISIBLE);
    callback.fragment.listView.autoRefresh();
    callback.fragment.emptyTip.hide();
  }
}
