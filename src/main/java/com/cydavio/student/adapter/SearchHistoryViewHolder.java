/*
 * Caches the text and delete-icon views of one history row.
 */
package com.cydavio.student.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SearchHistoryViewHolder {
    TextView textTv;
    ImageView deleteIv;
}
