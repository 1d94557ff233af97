/*
 * Sends the text stored at construction to showMapByAddress with the holder fragment's activity;
 * the text is final, so every click of this listener searches the same value.
 */
package com.cydavio.student.fragment.list;

import android.view.View;

import com.cydavio.student.util.CommonUtils;

class ValueClickListener implements View.OnClickListener {
    /**
     * Part time info fragment holder
     */
    final ParttimeInfoFragment holder;
    /**
     * Content text
     */
    private final String content;

    /**
     * Constructor
     */
    ValueClickListener(ParttimeInfoFragment holder, String content) {
        this.holder = holder;
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        CommonUtils.showMapByAddress(this.holder.activity, this.content);
    }
}
