/*
 * Click listener for the complaint phone row of ParttimeInfoFragment. On a tap it passes the phone
 * number fixed at construction, together with the fragment's activity, to
 * CommonUtils.showContactOptions.
 */
package com.cydavio.student.fragment.list;

import android.view.View;

import com.cydavio.student.util.CommonUtils;

/** Calls the tel. */
class CallTelClickListener implements View.OnClickListener {
  final ParttimeInfoFragment fragment;

  CallTelClickListener(ParttimeInfoFragment fragment, String telNumber) {
    this.fragment = fragment;
    this.telNumber = telNumber;
  }

  private final String telNumber;

  @Override
  public void onClick(View v) {
    CommonUtils.showContactOptions(fragment.activity, telNumber);
  }
}
