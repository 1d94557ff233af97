/*
 * Caches the content and time TextViews of one history row.
 */
package com.cydavio.student.adapter;

import android.widget.TextView;

class MeTrajectoryViewHolder {
    TextView browseContentTv;
    TextView addTimeTv;
}
