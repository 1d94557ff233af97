/*
 * Caches one bucket row's image, name and count views, so recycled rows skip findViewById.
 */
package com.cydavio.student.adapter2;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

class BucketHolder {

    SimpleDraweeView imageView;
    TextView nameView;
    TextView countView;
    final BucketAdapter adapter;

    BucketHolder(BucketAdapter adapter) {
        this.adapter = adapter;
    }
}
