/*
 * Click listener for one search-history row's delete icon; it asks the adapter's SearchActivity to
 * delete the entry at the row position captured when the listener was created.
 */
package com.cydavio.student.adapter;

import android.view.View;

class HistoryDeleteListener implements View.OnClickListener {
    final SearchHistoryAdapter adapter;
    private final int position;

    HistoryDeleteListener(SearchHistoryAdapter adapter1, int position) {
        adapter = adapter1;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.deleteHistory(position);
    }
}
