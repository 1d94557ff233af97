/*
 * onCreate wires three clickable views. It fills the inviter ID from the member_id extra or, when
 * that is absent or "0", from /member_info/get_selfuserinfo. showInviteId keeps the ID in inviteId
 * as well as displaying it, and the share button does nothing until it is set. Sharing builds one
 * ShareHelper on first use and reuses it. The list and rule links open other screens.
 */
package com.cydavio.student.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.config.AppConstants;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.ui.member.InviteFriendListActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.ShareHelper;

import org.json.JSONObject;

/**
 * 邀请好友: shows my inviter ID (which a friend enters on registering), shares the download link,
 * lists the members I invited and the rewards. The 我的 page or a points task opens it with
 * member_id; without one it is read from the profile.
 */
public class InviteFriendActivity extends NoMenuActivity implements View.OnClickListener {

	/**
	 * Used twice: appended to the share text and passed as the shared link.
	 */
	private static final String DOWNLOAD_URL = "http://mo.campushelper.example/download";

	private TextView invite_id_tv;
	String inviteId;
	private ShareHelper share;

	public static void actionStart(BaseActivity activity) {
		activity.startActivity(new Intent(activity, InviteFriendActivity.class));
	}

	/**
	 * The only place inviteId is set, so the share button depends on this having run.
	 */
	final void showInviteId(String id) {
		inviteId = id;
		invite_id_tv.setText(id);
	}

	private void loadInviteId() {
		getJSON("/member_info/get_selfuserinfo", new JsonCallback() {

			@Override
			public void jsonLoaded(JSONObject json) {
				if (CommonUtils.getIntSafe(json, "status") == 1) {
					showInviteId(CommonUtils.getStringSafe(CommonUtils.getJsonObjectSafe(json, "data"), "member_id"));
				} else {
					CommonUtils.showToast(self, CommonUtils.getStringSafe(json, "info"));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invite_share_bt:
			// Until the profile request returns with status 1, inviteId is null, so tapping share
			// does nothing.
			if (CommonUtils.isEmpty((Object) inviteId)) {
				return;
			}
			if (share == null) {
				share = new ShareHelper(self);
			}
			share.setTitle(getString(R.string.my_meun_invite))
					.setText("我在用" + getString(R.string.app_name) + "找兼职，注册时填写邀请人ID：" + inviteId + "，一起来赚钱吧！" + DOWNLOAD_URL)
					.setUrl(DOWNLOAD_URL).show(0);
			break;
		case R.id.invite_list_tv:
			CommonUtils.startActivityByClass(self, InviteFriendListActivity.class);
			break;
		case R.id.invite_rule_tv:
			WebViewShowActivity.startActivity(self, "邀请奖励", AppConstants.baseUrl + "/member_help/help_content/id/52");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.my_meun_invite));
		// Inflated against content_layout without attaching, so its layout params resolve while
		// setView places the view.
		setView(getLayoutInflater().inflate(R.layout.activity_invite_friend, content_layout, false));
		invite_id_tv = (TextView) findViewById(R.id.invite_id_tv);
		findViewById(R.id.invite_share_bt).setOnClickListener(this);
		findViewById(R.id.invite_list_tv).setOnClickListener(this);
		findViewById(R.id.invite_rule_tv).setOnClickListener(this);
		// The 我的 page passes an int, a points task a string
		Object memberId = getIntent().getExtras() == null ? null : getIntent().getExtras().get("member_id");
		// String.valueOf makes both forms compare alike: int 0 and "0" both become "0" and trigger
		// the lookup, while 123 or "123" show "123" directly.
		if (memberId == null || "0".equals(String.valueOf(memberId))) {
			loadInviteId();
		} else {
			showInviteId(String.valueOf(memberId));
		}
	}
}
