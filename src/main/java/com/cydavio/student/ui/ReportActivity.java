/*
 * Lets the user report another user. onCreate reads the target's id and type from the launching
 * intent and closes the screen if either is missing. initData then fetches the report categories
 * for that type and builds the form inside the response callback. Each category key becomes a
 * radio button, and the chosen key is kept in save_report_type. Submitting checks the category and
 * the text, then posts them with the ids; when the server returns status 1, its message is shown
 * and the screen closes once the dialog is dismissed.
 */
package com.cydavio.student.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.AppKeyValueLoader;
import com.cydavio.student.util.CommonUtils;

import net.tsz.afinal.http.AjaxParams;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 举报页面
 */
public class ReportActivity extends NoMenuActivity {

	/**
	 * Filled from intent extras, each defaulting to 0; only the user id and type are required, so
	 * parttime_id may stay 0.
	 */
	int reported_user_id, parttime_id;
	int reported_user_type;
	/**
	 * Numeric key of the chosen category; it stays 0 until a button is clicked or preselected, and
	 * 0 blocks submission.
	 */
	int save_report_type = 0;
	RadioGroup report_type_rg;
	TextView call_tel_tv;
	String service_tel;

	
	private AppKeyValueLoader keyValueLoader;

	/**
	 * Label supplied by the caller; it is compared against category labels (the JSON values), not
	 * against their keys.
	 */
	String select_item;

	private void initData() {
		keyValueLoader = new AppKeyValueLoader(self);
		service_tel = keyValueLoader.get("service_tel","4000000000");
		// The layout is built only in this callback, so the page shows no form until the category
		// response arrives.
		getJSON("/member_info/get_reporttype?report_type=" + reported_user_type, new JsonCallback() {
			@Override
			public void jsonLoaded(JSONObject json) {
				JSONObject jsonData = CommonUtils.getJsonObjectSafe(json, "data");
				if (!CommonUtils.isEmpty(jsonData)) {
					View repport_view = getLayoutInflater().inflate(R.layout.report, content_layout, false);

					call_tel_tv = (TextView) repport_view.findViewById(R.id.call_tel_tv);
					call_tel_tv.setText("投诉电话："+service_tel);
					call_tel_tv.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							CommonUtils.showContactOptions(self, service_tel);
						}
					});
					report_type_rg = (RadioGroup) repport_view.findViewById(R.id.report_type_rg);
					String key, value;
					RadioButton report_type_bt;
					// Each key of the data object becomes one button; the key is stored as the tag
					// so a click can parse it back into save_report_type.
					for (Iterator<String> i = jsonData.keys(); i.hasNext();) {
						key = i.next();
						value = CommonUtils.getStringSafe(jsonData, key);
						report_type_bt = new RadioButton(ReportActivity.this);
						report_type_bt.setTag(key);
						report_type_bt.setText(value);
						report_type_bt.setTextSize(14);
						report_type_bt.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								save_report_type = CommonUtils.parseIntSafe((String) arg0.getTag());
							}
						});
						// Preselects by label: if select_item matches the label stored under key
						// "3", that button is checked and save_report_type becomes 3 without any
						// click.
						if (value.equals(select_item)) {
							report_type_bt.setChecked(true);
							save_report_type = CommonUtils.parseIntSafe(key);
						}
						report_type_rg.addView(report_type_bt, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					}
					// The view must be installed here, because the submit handler later finds the
					// text field through the activity rather than through repport_view.
					setView(repport_view);

					Button ok_bt = (Button) repport_view.findViewById(R.id.ok_bt);
					ok_bt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							if (save_report_type == 0) {
								CommonUtils.showToast(ReportActivity.this, "请选择举报类型！");
								return;
							}
							String report_text = ((EditText) findViewById(R.id.report_text_et)).getText().toString();
							if (CommonUtils.isEmpty(report_text)) {
								CommonUtils.showToast(ReportActivity.this, "请输入举报说明！");
								return;
							}

							// Every value is sent as a string, and parttime_id is sent even when
							// it is 0.
							AjaxParams params = new AjaxParams();
							params.put("reported_user_type", reported_user_type + "");
							params.put("reported_user_id", reported_user_id + "");
							params.put("report_type", save_report_type + "");
							params.put("report_text", report_text);
							params.put("parttime_id", parttime_id + "");
							postJSON("/member_info/set_report", new JsonCallback() {
								@Override
								public void jsonLoaded(JSONObject json) {
									int status = CommonUtils.getIntSafe(json, "status");
									// Only status 1 closes the page; any other status shows the
									// server's info as a toast and leaves the form open for
									// another try.
									if (status == 1) {
										showError(CommonUtils.getStringSafe(json, "info"), new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												finish();
											}
										});
									} else {
										CommonUtils.showToast(ReportActivity.this, CommonUtils.getStringSafe(json, "info"));
									}
								}
							}, params);

						}
					});

					Button cancel_bt = (Button) repport_view.findViewById(R.id.cancel_bt);
					cancel_bt.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							finish();
						}
					});
				} else {
					// Reached when the category data is empty, so the user gets no form at all.
					CommonUtils.showToast(ReportActivity.this, "举报类型数据获取失败，请与管理员联系！");
					finish();
				}
			}
		});

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我要举报");
		Intent intent = getIntent();
		// Both extras must exist; parttime_id and select_item are optional.
		if(intent.hasExtra("reported_user_id") && intent.hasExtra("reported_user_type")){
			Bundle bundle = intent.getExtras();
			reported_user_id = bundle.getInt("reported_user_id", 0);
			reported_user_type = bundle.getInt("reported_user_type", 0);
			parttime_id = bundle.getInt("parttime_id", 0);
			select_item = bundle.getString("select_item");
			initData();
		}else{
			CommonUtils.showToast(this, "参数有误，无法继续！");
			finish();
		}
	}
}
