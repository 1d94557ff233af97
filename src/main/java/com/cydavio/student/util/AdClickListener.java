/*
 * Click handler that passes a tap on an ad view to the ad entity's click method, along with the
 * Context captured at construction.
 */
package com.cydavio.student.util;

import android.content.Context;
import android.view.View;

import com.cydavio.student.entity.AdEntity;

class AdClickListener implements View.OnClickListener {

    private final AdEntity entity;
    private final Context context;

    AdClickListener(AdEntity entity, Context context) {
        this.entity = entity;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        entity.click(context);
    }

}
