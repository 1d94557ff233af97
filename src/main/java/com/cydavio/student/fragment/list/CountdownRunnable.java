/*
 * One countdown tick. run calls the fragment's updateCountdown with the stored button and apply
 * time, and updateCountdown posts this same task again while time remains.
 */
package com.cydavio.student.fragment.list;

import android.widget.Button;

class CountdownRunnable implements Runnable {
  final ParttimeInfoFragment fragment;
  private final Button button;
  private final long applyTime;

  CountdownRunnable(ParttimeInfoFragment fragment, Button button, long applyTime) {
    this.fragment = fragment;
    this.button = button;
    this.applyTime = applyTime;
  }

  @Override
  public void run() {
    fragment.updateCountdown(button, applyTime);
  }
}
