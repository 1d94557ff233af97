/*
 * Keeps the name and count views of one point-category row, plus the adapter that created it.
 */
package com.cydavio.student.adapter;

import android.widget.TextView;

class IntegralTypeHolder {
    final IntegralTypeAdapter owner;
    public TextView nameView;
    public TextView numView;

    IntegralTypeHolder(IntegralTypeAdapter aIntegralTypeAdapter) {
        owner = aIntegralTypeAdapter;
    }
}
