/*
 * Caches one grid cell's picture, selection mark and text views, plus the owning ImageGridAdapter,
 * for reuse through the view tag.
 */
package com.cydavio.student.adapter2;

import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

class ItemHolder {

    SimpleDraweeView imageView;
    ImageView selectedIcon;
    TextView textView;
    final ImageGridAdapter adapter;

    ItemHolder(ImageGridAdapter adapter) {
        this.adapter = adapter;
    }
}
