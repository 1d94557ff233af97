/*
 * Opens ShowParttimeActivity for a tapped row of PartTimeFragment, using the row entity's
 * parttime_id parsed as an int.
 */
package com.cydavio.student.fragment.list;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.ui.ShowParttimeActivity;

/** Inner listener for temp */
class TempItemClickListener implements AdapterView.OnItemClickListener {
  final PartTimeFragment fragment;

  TempItemClickListener(PartTimeFragment fragment) {
    this.fragment = fragment;
  }


  @Override
  public void onItemClick(AdapterView adapterView, View view, int position, long itemId) {
    try {
      // Items are offset by one, so position 3 reads items.get(2). Any exception, such as one from
      // position 0, is swallowed and the tap does nothing.
      TempEntity entity = (TempEntity) fragment.items.get(position - 1);
      CommonUtils.startActivityWithId((Context) fragment.activity, ShowParttimeActivity.class,
              CommonUtils.parseIntSafe(entity.getInfo("parttime_id")));
    } catch (Exception e) {
      // ignored
    }
  }
}
