/*
 * Caches the four text views of one exchange-record row; IntegralExchangeAdapter keeps it in the
 * row view's tag.
 */
package com.cydavio.student.integral;

import android.widget.TextView;

class IntegralExchangeHolder {
    final IntegralExchangeFragment fragment;
    public TextView nameView, dateView, statusView, coinView;

    IntegralExchangeHolder(IntegralExchangeFragment fragment) {
        this.fragment = fragment;
    }

}
