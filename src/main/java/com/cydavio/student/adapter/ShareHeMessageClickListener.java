/*
 * Click handler for a share card on a message where getMyMsg is false; it passes the card's title
 * and URL to AdRouter.handleLink in the adapter's activity.
 */
package com.cydavio.student.adapter;

import android.view.View;

import com.cydavio.student.util.AdRouter;
import com.cydavio.student.util.ShareData;

class ShareHeMessageClickListener implements View.OnClickListener {

    final DialogMessageAdapter adapter;
    private final ShareData data;

    ShareHeMessageClickListener(DialogMessageAdapter adapter, ShareData data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        AdRouter.handleLink(adapter.activity, data.getTitle(), data.getUrl());
    }
}
