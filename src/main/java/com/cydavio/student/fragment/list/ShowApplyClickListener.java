/*
 * Opens ShowApplyList for the job shown in ParttimeInfoFragment, passing apply_type 10 and the job
 * id, parsed as an int, as subject_id.
 */
package com.cydavio.student.fragment.list;

import android.content.Intent;
import android.view.View;

import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.ui.ShowApplyList;

class ShowApplyClickListener implements View.OnClickListener {
  final ParttimeInfoFragment fragment;

  ShowApplyClickListener(ParttimeInfoFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent();
    intent.putExtra("apply_type",10);
    intent.putExtra("subject_id",CommonUtils.parseIntSafe(fragment.entity.getId()));
    CommonUtils.startActivityWithClass(fragment.activity,intent, ShowApplyList.class);
  }
}
