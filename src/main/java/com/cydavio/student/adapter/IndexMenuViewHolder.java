/*
 * Caches the icon and label views of one menu row.
 */
package com.cydavio.student.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * ParttimeIndexMenuAdapter ViewHolder
 */
class IndexMenuViewHolder {
    ImageView iconIv;
    TextView nameTv;
}
