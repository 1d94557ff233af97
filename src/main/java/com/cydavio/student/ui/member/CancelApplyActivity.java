/*
 * Lets a user withdraw a part-time job application by choosing a reason and confirming it with the
 * server. onCreate needs the apply id and post name extras. initView then fetches the reason list
 * from /parttime/cancel_type and builds one radio button per entry. Picking a button stores its
 * text in un_apply_memo, which cancleApply reads when OK is pressed. cancleApply first sends a GET
 * for the application and shows the returned info as a confirmation. Only after that is confirmed
 * does it POST the reason with flag=1, and success hands RESULT_OK back to the caller.
 */
package com.cydavio.student.ui.member;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;

import net.tsz.afinal.http.AjaxParams;

import java.util.Iterator;

import org.json.JSONObject;

public class CancelApplyActivity extends NoMenuActivity {
	RadioGroup cancel_type_rg;
	TextView cancel_type_tv;
	int parttime_apply_id;
	String post_name;
	/**
	 * Reason sent in the POST: the chosen radio text, or the typed text when the choice is 其他. It
	 * is set before the first request so that the later dialog callback can read it.
	 */
	String save_un_apply_memo;
	/**
	 * Tag of the last clicked reason button. It stays null until a button is clicked, which
	 * cancleApply treats as no choice made.
	 */
	String un_apply_memo;

	/**
	 * Validates the reason, then runs the two-request cancel flow. Both branches below run the
	 * same flow and differ only in where save_un_apply_memo comes from.
	 */
	final void cancleApply() {
		if (CommonUtils.isEmpty(un_apply_memo)) {
			CommonUtils.showToast(self, "请选择您的退订原因！");
		} else {
			save_un_apply_memo = un_apply_memo;
			// The 其他 choice replaces the preset text with the free-text field, and an empty field
			// stops the request with a toast.
			if (un_apply_memo.equals("其他")) {
				save_un_apply_memo = cancel_type_tv.getText().toString();
				if (!CommonUtils.isEmpty(save_un_apply_memo)) {
					// This first call carries only the apply id. A status of 1 lets the flow
					// continue, and its info text becomes the confirmation prompt.
					getJSON("/parttime/cancel_apply?apply_id="
							+ parttime_apply_id, new JsonCallback() {
						@Override
						public void jsonLoaded(JSONObject jsonobject) {
							if (CommonUtils.getIntSafe(jsonobject, "status")
									.intValue() == 1) {
								showAlert(CommonUtils.getStringSafe(jsonobject,
										"info"),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												// The reason travels only in this POST body. This
												// request differs from the first call by flag=1 in
												// the query and by this body.
												AjaxParams paramsAjaxParams = new AjaxParams();
												paramsAjaxParams.put(
														"un_apply_memo",
														save_un_apply_memo);
												postJSON(
														"/parttime/cancel_apply?flag=1&apply_id="
																+ parttime_apply_id,
														new JsonCallback() {
															@Override
															public void jsonLoaded(
																	JSONObject jsonobject) {
																if (CommonUtils
																		.getIntSafe(
																				jsonobject,
																				"status")
																		.intValue() == 1) {
																	showError(
																			CommonUtils
																					.getStringSafe(
																							jsonobject,
																							"info"),
																			new DialogInterface.OnClickListener() {
																				public void onClick(
																						DialogInterface dialog,
																						int which) {
																					dialog.dismiss();
																					// -1 equals RESULT_OK, so the launching screen gets
																					// OK only after the server returns status 1 and the
																					// user dismisses the message.
																					setResult(-1);
																					finish();
																				}
																			});
																} else {
																	showError(CommonUtils
																			.getStringSafe(
																					jsonobject,
																					"info"));
																}
															}
														}, paramsAjaxParams);
											}
										});
							} else {
								// Any status other than 1 shows the server's info text and keeps
								// the screen open so the user can retry.
								showError(CommonUtils.getStringSafe(
										jsonobject, "info"));
							}
						}
					});
				} else {
					CommonUtils.showToast(self, "请输入您的具体退定原因！");
				}
			} else {
				// Preset reason: the same two-step flow, with the radio text as the reason.
				getJSON("/parttime/cancel_apply?apply_id=" + parttime_apply_id,
						new JsonCallback() {
							@Override
							public void jsonLoaded(JSONObject jsonobject) {
								if (CommonUtils.getIntSafe(jsonobject, "status")
										.intValue() == 1) {
									showAlert(CommonUtils.getStringSafe(
											jsonobject, "info"),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													AjaxParams paramsAjaxParams = new AjaxParams();
													paramsAjaxParams
															.put("un_apply_memo",
																	save_un_apply_memo);
													postJSON(
															"/parttime/cancel_apply?flag=1&apply_id="
																	+ parttime_apply_id,
															new JsonCallback() {
																@Override
																public void jsonLoaded(
																		JSONObject jsonobject) {
																	if (CommonUtils
																			.getIntSafe(
																					jsonobject,
																					"status")
																			.intValue() == 1) {
																		showError(
																				CommonUtils
																						.getStringSafe(
																								jsonobject,
																								"info"),
																				new DialogInterface.OnClickListener() {
																					public void onClick(
																							DialogInterface dialog,
																							int which) {
																						dialog.dismiss();
																						setResult(-1);
																						finish();
																					}
																				});
																	} else {
																		showError(CommonUtils
																				.getStringSafe(
																						jsonobject,
																						"info"));
																	}
																}
															}, paramsAjaxParams);
												}
											});
								} else {
									showError(CommonUtils.getStringSafe(
											jsonobject, "info"));
								}
							}
						});
			}
		}
	}

	/**
	 * Builds the screen only after the reason list arrives. An empty or absent data object closes
	 * the activity, so the form never appears without choices.
	 */
	private void initView() {
		getJSON("/parttime/cancel_type", new JsonCallback() {
			@Override
			public void jsonLoaded(JSONObject response) {
				JSONObject data = CommonUtils.getJsonObjectSafe(response,
						"data");
				if (!CommonUtils.isEmpty(data)) {
					View v = getLayoutInflater().inflate(
							R.layout.cancel_parttime_apply, content_layout,
							false);
					cancel_type_rg = (RadioGroup) v
							.findViewById(R.id.cancel_type_rg);
					cancel_type_tv = (TextView) v
							.findViewById(R.id.cancel_type_tv);
					((TextView) v.findViewById(R.id.job_name_tv))
							.setText("退订工作：" + post_name);
					((Button) v.findViewById(R.id.cancel_bt))
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									self.finish();
								}
							});
					((Button) v.findViewById(R.id.ok_bt))
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									cancleApply();
								}
							});
					// Each key of data yields one radio button whose tag and label are the key's
					// string value; the keys themselves are not shown. Button order follows the
					// JSONObject's key iteration.
					Iterator<String> iterator = data.keys();
					while (iterator.hasNext()) {
						String key = iterator.next();
						String cancel_type_val = CommonUtils.getStringSafe(
								data, key);
						RadioButton rb = new RadioButton(self);
						rb.setTag(cancel_type_val);
						rb.setText(cancel_type_val);
						rb.setTextSize(14);
						rb.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								un_apply_memo = (String) v.getTag();
								// Visibility 0 is VISIBLE and 8 is GONE. The free-text field is
								// shown only for 其他, and picking another reason hides it again.
								if (un_apply_memo.equals("其他")) {
									cancel_type_tv.setVisibility(0);
								} else {
									cancel_type_tv.setVisibility(8);
								}

							}
						});
						// -2 is WRAP_CONTENT for both width and height.
						cancel_type_rg.addView(rb, -2, -2);
					}
					setView(v);
				} else {
					CommonUtils.showToast(self, "退定原因获取失败，请与管理员联系！");
					finish();
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("工作退订");
		Intent intent = getIntent();
		// Both extras are required; otherwise the screen shows a toast and closes before any
		// request. getInt falls back to 0 if the id extra is not an int.
		if (intent.hasExtra("parttime_apply_id")
				&& intent.hasExtra("post_name")) {
			Bundle bundle = intent.getExtras();
			parttime_apply_id = bundle.getInt("parttime_apply_id", 0);
			post_name = bundle.getString("post_name");
			initView();
			return;
		} else {
			CommonUtils.showToast(this, "参数有误，无法继续！");
			finish();
			return;
		}
	}

}
