/*
 * Caches a settings row's name, remark and switch views along with the adapter that made it.
 */
package com.cydavio.student.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SettingViewHolder {
    final SettingAdapter adapter;
    TextView nameView;
    TextView remarkView;
    ImageView switchView;

    SettingViewHolder(SettingAdapter settingAdapter) {
        this.adapter = settingAdapter;
    }
}
