/*
 * Passes the text stored at construction to showMapByAddress with the holder fragment's activity;
 * the text is fixed per instance, so every row carrying a different value needs its own listener.
 */
package com.cydavio.student.fragment.list;

import android.view.View;

import com.cydavio.student.util.CommonUtils;

class LinkClickListener implements View.OnClickListener {
    /**
     * Part time info fragment holder
     */
    final ParttimeInfoFragment holder;
    private final String content;

    /**
     * Constructor
     *
     * @param content address
     */
    LinkClickListener(ParttimeInfoFragment holder, String content) {
        this.holder = holder;
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        CommonUtils.showMapByAddress(this.holder.activity, this.content);
    }
}
