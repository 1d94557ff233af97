/*
 * Callback an adapter uses to report item taps and update requests.
 */
package com.cydavio.student.ui.assist;

import android.view.View;

public interface AssistItemOnclickAndUpdataListener {
  public void updata(Boolean isupdata);

  void onClick(View view, int postion, long s);
}
