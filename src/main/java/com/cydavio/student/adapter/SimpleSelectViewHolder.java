/*
 * Caches the label view of one selectable row, along with the adapter that created it.
 */
package com.cydavio.student.adapter;

import android.widget.TextView;

class SimpleSelectViewHolder {
    TextView nameTv;
    final SimpleSelectAdapter adapter;

    SimpleSelectViewHolder(SimpleSelectAdapter simpleSelectAdapter) {
        adapter = simpleSelectAdapter;
    }
}
