/*
 * Collects a written reason for ending a part-time job and posts it to the server. actionStart
 * passes the job id and request code as extras, and onCreate reads them back. The confirm button
 * runs finishedWork, whose success handler returns the request code as the result. Each cancel
 * path (cancel button, title back, system back) returns back_code instead.
 */
package com.cydavio.student.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.cydavio.student.R;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.view.MyEditText;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 兼职工作结束页面
 */
public class WorkFinishActivity extends NoMenuActivity implements OnClickListener {
  private String parttime_id;
  private MyEditText et_content_finish_work;

  /**
   * Shows a toast instead of launching when the job id or request code fails the isEmpty check;
   * the request code is also the startActivityForResult code.
   */
  public static void actionStart(BaseActivity ac, String parttime_id, int request_code) {
    if (CommonUtils.isEmpty((Object) parttime_id) || CommonUtils.isEmpty(request_code)) {
      CommonUtils.showToast(ac, "传入的参数有误");
      return;
    }
    Intent intent = new Intent(ac, WorkFinishActivity.class);
    intent.putExtra("PARTTIME_ID", parttime_id);
    intent.putExtra("REQUEST_CODE", request_code);
    ac.startActivityForResult(intent, request_code);
  }

  private void finishedWork() {
    String str = et_content_finish_work.getText().toString();
    // A blank reason such as "   " trims to length 0 and only shows a toast; otherwise the
    // untrimmed text is sent as action_memo.
    if (str.trim().length() <= 0) {
      CommonUtils.showToast(WorkFinishActivity.this, "请描述工作已经结束的原因");
    } else {
      AjaxParams params = new AjaxParams();
      params.put("action_memo", str);
      // The job id travels in the query string while the reason goes in the POST body.
      String url = "/parttime_led/apply_finish?parttime_id=" + parttime_id;
      postJSON(url, new JsonCallback() {

        @Override
        public void jsonLoaded(JSONObject json) {
          if (CommonUtils.getIntSafe(json, "status") == 1) {
            CommonUtils.showToast(WorkFinishActivity.this, CommonUtils.getStringSafe(json, "info"));
            // Only a status of 1 reaches here; any other status shows the server's info text and
            // keeps the page open.
            setResult(request_code);// 结束自己
            finish();
          } else {
            CommonUtils.showToast(WorkFinishActivity.this, CommonUtils.getStringSafe(json, "info"));
          }
        }
      }, params);
    }
  }

  private void initView() {
    ((Button) findViewById(R.id.work_finished_ok_bt)).setOnClickListener(this);
    ((Button) findViewById(R.id.work_finished_cancel_bt)).setOnClickListener(this);

    et_content_finish_work = (MyEditText) findViewById(R.id.et_content_finish_work);
  }

  @Override
  public void onBackPressed() {
    setResult(back_code);
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle("工作结束");
    setView(R.layout.activity_work_finished);

    setBack(new OnClickListener() {

      @Override
      public void onClick(View v) {
        setResult(back_code);
        finish();
      }

    });

    parttime_id = getIntent().getStringExtra("PARTTIME_ID");
    // Defaults to 0 when the extra is missing.
    request_code = getIntent().getIntExtra("REQUEST_CODE", 0);
    initView();
  }

  int request_code;
  /**
   * Result code for every path that leaves without sending the finish request.
   */
  public final static int back_code = 2;

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.work_finished_ok_bt:
      finishedWork();
      break;
    case R.id.work_finished_cancel_bt:
      setResult(back_code);// 结束自己
      finish();
      break;
    }
  }

}
