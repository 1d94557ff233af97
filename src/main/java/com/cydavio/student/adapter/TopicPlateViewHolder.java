/*
 * Caches the icon, name-image and background views of one topic tile, along with its adapter.
 */
package com.cydavio.student.adapter;

import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;

class TopicPlateViewHolder {
    SimpleDraweeView iconIv;
    SimpleDraweeView nameIv;
    RelativeLayout boxRl;
    final TopicPlateAdapter adapter;

    TopicPlateViewHolder(TopicPlateAdapter topicPlateAdapter) {
        adapter = topicPlateAdapter;
    }
}
