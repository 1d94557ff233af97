/*
 * Opens a map for the part-time entry's "muster_address" value. The value is read from the
 * holder's entity at click time, so it follows whatever entity the holder has then.
 */
package com.cydavio.student.fragment.list;

import android.view.View;

import com.cydavio.student.util.CommonUtils;

class MusterAddressClickListener implements View.OnClickListener {
    /**
     * Part time info fragment holder
     */
    final ParttimeInfoFragment holder;

    /**
     * Constructor
     */
    MusterAddressClickListener(ParttimeInfoFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        CommonUtils.showMapByAddress(this.holder.activity, this.holder.entity.getInfo("muster_address"));
    }
}
