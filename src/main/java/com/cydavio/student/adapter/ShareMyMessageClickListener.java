/*
 * Click handler for a share card on the user's own message; it passes the card's title and URL to
 * AdRouter.handleLink in the adapter's activity.
 */
package com.cydavio.student.adapter;

import android.view.View;

import com.cydavio.student.util.AdRouter;
import com.cydavio.student.util.ShareData;

class ShareMyMessageClickListener implements View.OnClickListener {
    final DialogMessageAdapter adapter;
    private final ShareData data;

    ShareMyMessageClickListener(DialogMessageAdapter adapter, ShareData data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        AdRouter.handleLink(adapter.activity, data.getTitle(), data.getUrl());
    }
}
