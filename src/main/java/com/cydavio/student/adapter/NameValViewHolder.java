/*
 * Caches the label and check-image views of one selectable row, along with the adapter that
 * created it.
 */
package com.cydavio.student.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class NameValViewHolder {
    TextView nameTv;
    ImageView selectIv;
    final NameValSelectAdapter adapter;

    NameValViewHolder(NameValSelectAdapter nameValSelectAdapter) {
        adapter = nameValSelectAdapter;
    }
}
