/*
 * Holds a thumbnail row's image and label views and the position last bound to it, which the click
 * handler reads.
 */
package com.cydavio.student.adapter;

import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;

class ThumbViewHolder{
    final ThumbImageAdapter owner;
    SimpleDraweeView image;
    ImageView labelView;
    int position;
    ThumbViewHolder(ThumbImageAdapter aThumbImageAdapter) {
        owner = aThumbImageAdapter;
    }
}
