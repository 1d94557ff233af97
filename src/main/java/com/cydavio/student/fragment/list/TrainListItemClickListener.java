/*
 * Opens the detail screen for a tapped training row. Position 0 is ignored and every other
 * position reads items one lower, so position 2 opens items[1]; the id is that entity's "id" field
 * parsed with parseIntSafe.
 */
package com.cydavio.student.fragment.list;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.ui.ShowTrainActivity;

class TrainListItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Fragment component
     */
    final TrainListFragment fragment;

    /**
     * Constructor
     *
     * @param fragment view component
     */
    TrainListItemClickListener(TrainListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position > 0) {
            TempEntity entity = (TempEntity) this.fragment.items.get(position - 1);
            CommonUtils.startActivityWithId((Context) this.fragment.activity, ShowTrainActivity.class, CommonUtils.parseIntSafe(entity.getInfo("id")));
        }
    }
}
