/*
 * Caches the three text views of one points-detail row; IntegralDetailAdapter keeps it in the row
 * view's tag.
 */
package com.cydavio.student.integral;

import android.widget.TextView;

class IntegralDetailHolder {
    final IntegralDetailFragment fragment;
    public TextView infoView, dateView, scoreView;

    IntegralDetailHolder(IntegralDetailFragment fragment) {
        this.fragment = fragment;
    }

}
