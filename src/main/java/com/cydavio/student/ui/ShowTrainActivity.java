/*
 * Shows one training's detail page. The id from the launching intent drives a request whose JSON
 * fills the title, comment count, schedule, quota, muster info, phone, apply button and HTML body.
 * The layout is inflated only after a successful response, so view fields such as train_content_tv
 * and apply_button_bt stay null until then. Applying runs goApply in two steps: flag 0 first, then
 * flag 1 after the user confirms, and a final success reopens this screen for the same id. Images
 * in the HTML body re-render the text as they load, and pending loads are cancelled in onDestroy.
 */
package com.cydavio.student.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.ui.member.MyApplyTrainActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.HtmlImageGetter;
import com.cydavio.student.util.HtmlImageLoadListener;
import com.cydavio.student.util.RedDotManager;
import com.cydavio.student.util.ShareHelper;

import org.json.JSONObject;

import java.io.File;

/**
 * 说明：培训详情
 */
public class ShowTrainActivity extends NoMenuActivity {

	/**
	 * Set once in initView from the "id" extra. Every request, share call and child screen uses
	 * it, and 0 means nothing is loaded.
	 */
	int trainId;
	Button apply_button_bt;
	/**
	 * Created on each successful load and kept so onDestroy can cancel its pending image loads.
	 */
	HtmlImageGetter mImageGetter;
	TextView train_content_tv;
	/**
	 * Created lazily on the first share tap and reused after that.
	 */
	ShareHelper share;
	View web_hide_ll;

	private void getData() {
		String url = "/train/detail?train_id=" + trainId;
		getJSON(url, new JsonCallback() {

			public void jsonLoaded(JSONObject json) {
				// Any status other than 1 only shows the server's info text, so the detail layout
				// is never inflated and none of the views below are looked up.
				if (CommonUtils.getIntSafe(json, "status") != 1) {
					CommonUtils.showToast(ShowTrainActivity.this, CommonUtils.getStringSafe(json, "info"));
				} else {
					// Inflated against content_layout without attaching, so the layout params
					// apply, then handed to setView. Every findViewById call below depends on this
					// order.
					View v = getLayoutInflater().inflate(R.layout.train_show, content_layout, false);
					setView(v);
					train_content_tv = (TextView) findViewById(R.id.train_content_tv);
					apply_button_bt = (Button) findViewById(R.id.apply_button_bt);
					web_hide_ll = findViewById(R.id.web_hide_ll);

					final TempEntity entity = new TempEntity(CommonUtils.getJsonObjectSafe(json, "data"));
					((TextView) findViewById(R.id.train_title_tv)).setText(Html.fromHtml(entity.getInfo("train_title")));

					//评论数
					RelativeLayout comment_rl = (RelativeLayout) findViewById(R.id.comment_bg_rl);
					TextView comment_bg_tv = (TextView) findViewById(R.id.comment_bg_tv);
					comment_rl.setVisibility(View.VISIBLE);
					// The raw string is parsed with parseIntSafe, and the label reads as the
					// number followed by 评.
					int comment_num = CommonUtils.parseIntSafe(entity.getInfo("comment_number"));
					comment_bg_tv.setText(comment_num + "评");
					// The count picks the text size: 50 gives 14, 250 gives 12, and 1500 matches
					// neither branch, so it keeps the layout's size.
					if (comment_num < 100) {
						comment_bg_tv.setTextSize(14);
					} else if (comment_num < 1000) {
						comment_bg_tv.setTextSize(12);
					}
					comment_rl.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Opens the comment list for this training, using the train type and
							// trainId.
							CommentActivity.startActivity(self, CommentActivity.TYPE_TRAIN, trainId);
						}
					});

					// Class 40 skips the schedule, quota, muster and apply handling. The
					// web_hide_ll block is hidden and the button is greyed out with no click
					// listener.
					if (CommonUtils.parseIntSafe(entity.getInfo("train_class")) == 40) {
						web_hide_ll.setVisibility(View.GONE);
						apply_button_bt.setText("无需报名");
						apply_button_bt.setBackgroundResource(R.drawable.gray_button_bg_deep);
					} else {
						((TextView) findViewById(R.id.train_date_tv)).setText("培训日期：" + entity.getInfo("train_date")
								+ " " + entity.getInfo("start_time") + " 至 " + entity.getInfo("end_time"));
						// Only with at least one applicant does the quota line get the blue link
						// text and a click that opens ShowApplyList with apply_type 30 and this
						// training as subject_id. With 0 applicants it is plain text.
						if (CommonUtils.parseIntSafe(entity.getInfo("a_num")) > 0) {
							((TextView) findViewById(R.id.train_num_tv)).setText(Html.fromHtml("培训名额："
									+ entity.getInfo("a_num")
									+ "/"
									+ entity.getInfo("num")
									+ " 人<font color=\"#0985DD\">（查看已报）</font> "
									+ entity.getInfo("sex_limit")));
							findViewById(R.id.train_num_tv).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.putExtra("apply_type", 30);
									intent.putExtra("subject_id", trainId);
									CommonUtils.startActivityWithClass(self, intent, ShowApplyList.class);
								}
							});
						} else {
							((TextView) findViewById(R.id.train_num_tv)).setText("培训名额：" + entity.getInfo("a_num")
									+ "/" + entity.getInfo("num") + " 人 " + entity.getInfo("sex_limit"));
						}
						// Each optional row (muster date, muster address, phone) is hidden
						// completely when its value is empty.
						if (!CommonUtils.isEmpty(entity.getInfo("muster_date"))) {
							((TextView) findViewById(R.id.muster_date_tv)).setText("集合时间："
									+ entity.getInfo("muster_date"));
						} else {
							findViewById(R.id.muster_date_ll).setVisibility(View.GONE);
						}
						if (!CommonUtils.isEmpty(entity.getInfo("muster_address"))) {
							((TextView) findViewById(R.id.muster_address_tv)).setText("集合地点："
									+ entity.getInfo("muster_address"));
							// The address row is the only clickable one; it opens a map lookup for
							// the same address text.
							findViewById(R.id.muster_address_ll).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									CommonUtils.showMapByAddress(self, entity.getInfo("muster_address"));
								}
							});
						} else {
							findViewById(R.id.muster_address_ll).setVisibility(View.GONE);
						}
						if (!CommonUtils.isEmpty(entity.getInfo("server_tel"))) {
							((TextView) findViewById(R.id.server_tel_tv)).setText("报名电话："
									+ entity.getInfo("server_tel"));
						} else {
							findViewById(R.id.server_tel_ll).setVisibility(View.GONE);
						}

						// is_apply picks the button: 1 starts goApply(0), 2 opens the user's
						// applied-trainings list, and 3 and 4 grey the button with no listener.
						// Any other value leaves the layout's button untouched.
						int is_apply = CommonUtils.parseIntSafe(entity.getInfo("is_apply"));
						if (is_apply == 1) {
							apply_button_bt.setText("立即报名");
							apply_button_bt.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									goApply(0);
								}
							});
						} else if (is_apply == 2) {
							apply_button_bt.setText("您已报名");
							apply_button_bt.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									CommonUtils.startActivityByClass(ShowTrainActivity.this, MyApplyTrainActivity.class);
								}
							});
						} else if (is_apply == 3) {
							apply_button_bt.setText("人数已满");
							apply_button_bt.setBackgroundResource(R.drawable.gray_button_bg_deep);
						} else if (is_apply == 4) {
							apply_button_bt.setText("已截止");
							apply_button_bt.setBackgroundResource(R.drawable.gray_button_bg_deep);
						}
					}

					// Final so the image listener below can re-render the same HTML.
					final String info = entity.getInfo("train_content");
					mImageGetter = new HtmlImageGetter(ShowTrainActivity.this);

					findViewById(R.id.share_button_ll).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (CommonUtils.isEmpty(share)) {
								share = new ShareHelper(self);
							}
							// 设置分享数据
							share.loadShareData(30, trainId);
						}
					});

					// 图片加载结束后重新显示内容
					mImageGetter.setListener(new HtmlImageLoadListener() {

						@Override
						public void onSuccess(File bitmap) {
							// Both outcomes re-run fromHtml with the same getter, so the body is
							// rebuilt whenever an image load ends, even a failed one.
							train_content_tv.setText(Html.fromHtml(info, mImageGetter, null));
						}

						@Override
						public void onFailure() {
							train_content_tv.setText(Html.fromHtml(info, mImageGetter, null));
						}
					});
					// An empty body hides the whole content block; otherwise LinkMovementMethod
					// makes the links in the HTML clickable.
					if (CommonUtils.isEmpty(info)) {
						findViewById(R.id.train_ll).setVisibility(View.GONE);
					} else {
						train_content_tv.setText(Html.fromHtml(info, mImageGetter, null));
						train_content_tv.setMovementMethod(LinkMovementMethod.getInstance());
					}
				}
			}
		});
	}

	/**
	 * Sends an apply request with flag f. With f 0 and status 1, the server's info appears in an
	 * alert whose confirm button re-sends the request with flag 1. With f 1 and status 1, a dialog
	 * shows the info, and its button relaunches this screen for the same id and finishes this one,
	 * so the page reloads with fresh state. Status 13 shows a toast and opens PerfectInfoActivity
	 * with trainId; any other status shows the info as an error.
	 */
	final void goApply(final int f) {
		String url = "/train/train_apply?train_id=" + trainId + "&flag=" + f;
		getJSON(url, new JsonCallback() {
			public void jsonLoaded(JSONObject json) {
				int status = CommonUtils.getIntSafe(json, "status");
				if (status == 1) {
					if (f == 0) {
						showAlert(CommonUtils.getStringSafe(json, "info"), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The alert is hidden before the second request so the
								// confirmation dialog does not stay on screen.
								hideAlert();
								goApply(1);
							}
						});
					} else {
						showError(CommonUtils.getStringSafe(json, "info"), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								CommonUtils.startActivityWithId(ShowTrainActivity.this, ShowTrainActivity.class,
										trainId);
								// Finishing after the relaunch leaves only the fresh copy of this
								// screen on the stack.
								ShowTrainActivity.this.finish();
							}
						});
					}
				} else if
				//缺少信息
				(status == 13) {
					CommonUtils.showToast(ShowTrainActivity.this, CommonUtils.getStringSafe(json, "info"));
					CommonUtils.startActivityWithId(ShowTrainActivity.this, PerfectInfoActivity.class, trainId);
				} else {
					showError(CommonUtils.getStringSafe(json, "info"));
				}
			}
		});
	}

	/**
	 * A trainId of 0 (missing or zero extra) only shows a toast and loads nothing. Otherwise this
	 * training's red-dot marker, keyed by the training menu tag plus the id, is cleared before the
	 * detail is requested.
	 */
	private void initView() {
		// 【3】从上一个页面获取数据
		trainId = getIntent().getExtras().getInt("id", 0);
		if (trainId == 0) {
			// 参数有误，无法打开页面
			CommonUtils.showToast(this, "参数有误，无法查看培训！");
		} else {
			// 加载数据
			redDot2Utils.clear(RedDotManager.formatKey(RedDotManager.TAG_INDEX_MENU_TRAINING, "" + trainId));
			getData();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("培训详情");
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when no detail ever loaded. Cancelling stops image callbacks from re-rendering
		// train_content_tv after the activity is destroyed.
		if (mImageGetter != null) {
			mImageGetter.cancelAll();
		}
	}
}
