/*
 * Caches every view of one part-time job row, so fillParttimeView looks them up only when it
 * inflates a row.
 */
package com.cydavio.student.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavio.student.R;

class ParttimeViewHolder {
    LinearLayout adLayout;
    TextView topTv;
    TextView groupIcoTv;
    ImageView vipIv;
    TextView postNameTv;
    TextView wagesTv;
    TextView stateTv;
    TextView jobNumTv;
    TextView areaTv;
    TextView sexTv;
    TextView companyNameTv;
    ImageView certificationIv;
    LinearLayout infoMoreLl;
    TextView info1Tv;
    TextView info2Tv;
    LinearLayout levelStarLl;
    TextView addTimeTv;
    ImageView fingerIv;

    /**
     * Filled by index from starIds; both arrays must stay the same length, five here.
     */
    ImageView[] starViews = new ImageView[5];
    int[] starIds = new int[] {R.id.level_star_iv1, R.id.level_star_iv2, R.id.level_star_iv3,
        R.id.level_star_iv4, R.id.level_star_iv5};
}
