/*
 * Previews a help task that an earlier screen built, before it is published. The task arrives in
 * the intent extras as a serialized DetailEntity named "detail", along with the poster's
 * coordinates, and initData fills the task-detail layout from it. An inflated button bar offers
 * back, which just finishes, and confirm, which shows an alert before release posts the fields
 * from getParam to the add-help endpoint. On a status of 1 the screen returns RESULTCODE to its
 * caller and closes; any other status only shows a failure toast.
 */
package com.cydavio.student.ui.assist;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.entity.assist.DetailEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.PageCounter;
import com.cydavio.student.view.ScrollforeverTextView;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class PreviewActivity extends NoMenuActivity implements View.OnClickListener {
	private View rootview;
	private LinearLayout content;
	private SimpleDraweeView head;
	private TextView name;
	private TextView site;
	private TextView title;
	private TextView describe;
	private TextView tel;
	private TextView sex;
	private TextView rewardway;
	private TextView completetime;
	private TextView contact;
	private TextView completeloc;
	private ImageView iv_pre_reward_type;
	private ScrollforeverTextView rewarddetail;
	private Button release;
	private Button calel;
	private DetailEntity entity;
	private PageCounter page = new PageCounter();
	private ViewGroup btnview;
	/**
	 * Result code the caller receives after a successful publish.
	 */
	public static final int RESULTCODE = 3;
	/**
	 * Set from the extras with getDouble, which gives 0.0 when a key is absent, then autoboxed.
	 */
	private Double s_latitude;
	private Double s_longitude;

	/**
	 * Builds the publish form from the previewed entity, turning numeric fields into text by
	 * concatenating with "". sex is sent only for 1 or 2, so any other value leaves the field out
	 * entirely.
	 */
	private AjaxParams getParam() {
		AjaxParams params = new AjaxParams();
		params.put("help_title", entity.getHelp_title());
		params.put("help_content", entity.getHelp_content());
		params.put("help_end_time", entity.getHelp_end_time());
		params.put("award_type", entity.getAward_type() + "");
		params.put("link_name", entity.getLink_name());
		params.put("link_mobile", entity.getLink_mobile());
		params.put("destination", entity.getDestination());
		params.put("latitude", entity.getLatitude());
		params.put("longitude", entity.getLongitude() + "");
		params.put("award_content", entity.getAward_content());
		params.put("s_latitude", s_latitude + "");
		params.put("s_longitude", s_longitude + "");
		// 1 = 男, 2 = 女
		if (entity.getSex() == 1) {
			params.put("sex", "1");
		} else if (entity.getSex() == 2) {
			params.put("sex", "2");
		}
		return params;
	}

	/**
	 * Hides the share row and appends the preview button bar to taskdetail_view. The bar is
	 * inflated with a null parent before being added. Every view is looked up before initData
	 * runs, because setText quietly skips any view that was not found.
	 */
	private void init() {
		((LinearLayout) findViewById(R.id.share_lin))
				.setVisibility(View.GONE);
		btnview = (ViewGroup) findViewById(R.id.taskdetail_view);
		View luru = getLayoutInflater().inflate(R.layout.prwview_btn, null);
		btnview.addView(luru);
		calel = (Button) luru.findViewById(R.id.prwvive_back_btn);
		release = (Button) luru.findViewById(R.id.prwvive_ok_btn);
		calel.setOnClickListener(this);
		release.setOnClickListener(this);
		content = (LinearLayout) rootview.findViewById(R.id.fordetail_content_lin);
		sex = (TextView) content.findViewById(R.id.task_sex_tv);
		describe = (TextView) content.findViewById(R.id.task_describe_tv);
		describe.setOnClickListener(this);
		rewarddetail = (ScrollforeverTextView) content
				.findViewById(R.id.task_rewarddetail_tv);
		iv_pre_reward_type = (ImageView) findViewById(R.id.iv_pre_reward_type);
		rewardway = (TextView) content.findViewById(R.id.task_rewardway_tv);

		completetime = (TextView) content.findViewById(R.id.task_completetime_tv);
		contact = (TextView) content.findViewById(R.id.task_name_tv);
		tel = (TextView) content.findViewById(R.id.task_tel_tv);
		completeloc = (TextView) content.findViewById(R.id.task_completesite_tv);
		title = (TextView) content.findViewById(R.id.taskdetail_title_tv);
		head = (SimpleDraweeView) content.findViewById(R.id.taskdetail_headicon_iv);
		name = (TextView) content.findViewById(R.id.taskdetail_name_tv);
		site = (TextView) content.findViewById(R.id.taskdetail_site_tv);
		initData();

	}

	@SuppressLint("UseSparseArrays")
	private void initData() {

		Bundle b = this.getIntent().getExtras();
		// The task object built on the previous screen; when it is empty the screen reports
		// failure and closes.
		entity = (DetailEntity) b.getSerializable("detail");
		s_latitude = b.getDouble("s_latitude");
		s_longitude = b.getDouble("s_longitude");
		if (CommonUtils.isEmpty(entity)) {

			CommonUtils.showToast(self, "数据初始化失败");
			finish();
			// Returning here means the avatar, name and school lines below run only for a valid
			// entity.
			return;
		} else {
			setText(title, entity.getHelp_title());
			setText(describe, entity.getHelp_content());
			// The reward label comes from the entity's own reward map, keyed by award type.
			setText(rewardway, (String) entity.getRewardmap().get(
					entity.getAward_type()));
			// Type 2 shows the amount with a yuan suffix: content "20" displays as "20元". Type 1
			// and every other type choose an icon and show the content unchanged.
			if (entity.getAward_type() == 2) {
				setText(rewarddetail, entity.getAward_content() + "元");
				iv_pre_reward_type.setImageResource(R.drawable.assisticon_shangxin);
			} else {

				if (entity.getAward_type() == 1) {
					iv_pre_reward_type.setImageResource(R.drawable.assisticon_youqing);
				} else {
					iv_pre_reward_type.setImageResource(R.drawable.assisticon_other);
				}
				setText(rewarddetail, entity.getAward_content());
			}
			setText(completetime, entity.getHelp_end_time());
			setText(contact, entity.getLink_name());
			setText(tel, entity.getLink_mobile());
			setText(completeloc, entity.getDestination());
			// Sex 2 shows female and 1 shows male; any other value shows "不限", meaning
			// unrestricted, which matches getParam omitting the field.
			if (entity.getSex() == 2) {
				setText(sex, "女");
			} else if (entity.getSex() == 1) {
				setText(sex, "男");
			} else {
				setText(sex, "不限");
			}
		}
		loadImgesFresco(entity.getMember_avatar(), head, true);
		setText(name, entity.getDefault_nike_name());
		setText(site, entity.getSchool_name());
	}

	/**
	 * 发布
	 */
	final void release() {
		// Posts the form built by getParam to the add-help path, with the page parameter appended
		// by PageCounter.
		postJSON(page.appendPageParam("/member_help/add_help"),
				new JsonCallback() {

					@Override
					public void jsonLoaded(JSONObject json) {
						int code = CommonUtils.getIntSafe(json, "status");
						if (code == 1) {
							CommonUtils.showToast(self, "成功发布");
							Intent intent = new Intent(self, ReleaseTaskActivity.class);
							// The intent carries no extras; the caller only learns the result
							// code.
							setResult(RESULTCODE, intent);
							finish();
						} else {
							CommonUtils.showToast(self, "发布失败");
						}

					}
				}, getParam(), true);
	}

	/**
	 * Null-tolerant setter, so a view missing from the layout is skipped instead of failing.
	 */
	private void setText(TextView tv, String value) {
		if (tv != null) {
			tv.setText(value);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prwvive_back_btn:
			finish();

			break;
		case R.id.prwvive_ok_btn:
			// The publish request is sent only after the user confirms this dialog.
			showAlert("发布帮帮任务", "确认发布?", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					release();
					dialog.dismiss();
				}
			});
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.assist_preview));
		// setView must run before init, since init finds views by id in the activity.
		rootview = getLayoutInflater().inflate(R.layout.fragment_assist_taskdetail, content_layout, false);
		setView(rootview);
		init();
	}

}
