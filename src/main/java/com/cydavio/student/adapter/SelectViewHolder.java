/*
 * Caches one choice row's text view and the adapter that created it.
 */
package com.cydavio.student.adapter;

import android.widget.TextView;

class SelectViewHolder {
    final SelectAdapter adapter;
    TextView textView;

    SelectViewHolder(SelectAdapter selectAdapter) {
        this.adapter = selectAdapter;
    }
}
