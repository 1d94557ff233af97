/*
 * Opens the detail screen for a tapped row of ParttimeListFragment's list, passing the row
 * entity's id, parsed as an int, to ShowParttimeActivity.
 */
package com.cydavio.student.fragment.list;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.cydavio.student.entity.ParttimeEntity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.ui.ShowParttimeActivity;

class ParttimeItemClickListener implements AdapterView.OnItemClickListener {
  final ParttimeListFragment fragment;

  ParttimeItemClickListener(ParttimeListFragment fragment) {
    this.fragment = fragment;
  }


  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    // Entities are offset by one from list positions, so position 3 reads entities.get(2).
    // Position 0 has no entity and is ignored.
    if (position <= 0) {
      return;
    }
    final ParttimeEntity info = (ParttimeEntity) fragment.entities.get(position - 1);
    CommonUtils.startActivityWithId((Context) fragment.activity, ShowParttimeActivity.class,
            CommonUtils.parseIntSafe(info.getId()));
  }
}
