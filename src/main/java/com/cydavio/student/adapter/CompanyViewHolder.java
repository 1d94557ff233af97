/*
 * Holds one company row's child views, cached in the row's tag for reuse.
 */
package com.cydavio.student.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

class CompanyViewHolder {
    SimpleDraweeView logoView;
    TextView nameView;
    ImageView verifiedView;
    TextView regTimeView;
    TextView favoriteView;
}
