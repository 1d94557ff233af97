/*
 * Starts loading share data for the current part-time entry. The ShareHelper is created on the
 * first click and kept in the holder's loader field, so later clicks reuse it; the entity id is
 * converted with parseIntSafe.
 */
package com.cydavio.student.fragment.list;

import android.view.View;

import com.cydavio.student.util.ShareHelper;
import com.cydavio.student.util.CommonUtils;

class PartTimeDialogListener implements View.OnClickListener {
    /**
     * Part time information holder
     */
    final ParttimeInfoFragment holder;

    /**
     * Constructor
     */
    PartTimeDialogListener(ParttimeInfoFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (CommonUtils.isEmpty(this.holder.loader))
            this.holder.loader = new ShareHelper(this.holder.activity);

        this.holder.loader.loadShareData(10, CommonUtils.parseIntSafe(this.holder.entity
                .getId()));
    }
}
