/*
 * Collects a written reason for a help order and posts it. The type extra selects the endpoint,
 * prompt and order_status in initView. TYPE_ME_HELP sends status 21 to the others-orders endpoint,
 * and TYPE_TO_HELP sends 31 to the my-orders endpoint. The OK button posts the memo with the order
 * id, and any other click closes the page.
 */
package com.cydavio.student.ui.assist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.CommonUtils;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 我的帮帮原因界面
 * 
 */
public class AssistNoteActivity extends BaseActivity implements OnClickListener {
  private EditText note_et;
  private Button ok_btn, cancel_btn;
  private TextView prompt_tv;
  private int type;
  /**
   * url and order_status stay null unless type is 1 or 2.
   */
  private String id, url, order_status;

  public static final int TYPE_TO_HELP = 1;
  public static final int TYPE_ME_HELP = 2;

  public static void actionStart(BaseActivity activity, int type, String id) {
    Intent intent = new Intent();
    intent.setClass(activity, AssistNoteActivity.class);
    intent.putExtra("type", type);
    intent.putExtra("id", id);
    activity.startActivity(intent);
  }

  private void initView() {
    prompt_tv = (TextView) findViewById(R.id.tv_prompt);
    note_et = (EditText) findViewById(R.id.et_note);
    ok_btn = (Button) findViewById(R.id.btn_ok);
    cancel_btn = (Button) findViewById(R.id.btn_cancel);
    ok_btn.setOnClickListener(this);
    cancel_btn.setOnClickListener(this);

    if (type == TYPE_ME_HELP) {
      url = "/member_help/operate_others_orders";
      prompt_tv.setText("请输入帮 不了TA的原因");
      order_status = "21";
    } else if (type == TYPE_TO_HELP) {
      url = "/member_help/operate_my_orders";
      prompt_tv.setText("请输入未得到帮助的原因");
      order_status = "31";
    }
  }

  @Override
  public void onClick(View v) {
    if (v == ok_btn) {
      // Empty text only shows a toast. Otherwise the memo goes in the POST body while status and
      // id go in the query: type 2 with id "7" posts to
      // "/member_help/operate_others_orders?order_status=21&id=7".
      if (!CommonUtils.isEmpty((Object) note_et.getText().toString())) {
        AjaxParams params = new AjaxParams();
        params.put("memo", note_et.getText().toString());
        String paramstring = String.format("%s?order_status=%s&id=%s", url, order_status, id);
        postJSON(paramstring, new JsonCallback() {
          @Override
          public void jsonLoaded(JSONObject json) {
            // The page closes after any response, showing the server's info text whatever the
            // status.
            CommonUtils.showToast(self, CommonUtils.getStringSafe(json, "info"));
            finish();
          }
        }, params, true);
      } else {
        CommonUtils.showToast(self, "输入文字不能为空");
      }
    } else {
      finish();
    }
  }

  @Override
  protected void onCreate(Bundle args) {
    super.onCreate(args);
    setContentView(R.layout.activity_assist_note);
    Intent intent = getIntent();
    // finish() does not end onCreate, so the remaining steps still run after a failed check.
    if (!intent.hasExtra("type")) {
      CommonUtils.showToast(self, "参数有误，无法继续操作！");
      finish();
    }
    // 3 serves as the missing-value default because it matches neither type constant.
    type = intent.getIntExtra("type", 3);
    id = intent.getStringExtra("id");
    if (type == 3) {
      CommonUtils.showToast(self, "参数有误，无法继续操作！");
      finish();
    }

    initView();
  }
}
