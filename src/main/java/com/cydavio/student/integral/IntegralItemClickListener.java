/*
 * Maps a tapped points task row to its action by position, in the row order of
 * IntegralTaskFragment's arrays. It opens the sign-in, posting, job, activity, training, invite or
 * member screens; position 2 only shows a message. Positions outside 0 to 7 do nothing.
 */
package com.cydavio.student.integral;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cydavio.student.ui.ActivityListActivity;
import com.cydavio.student.ui.InviteFriendActivity;
import com.cydavio.student.ui.MemberFunctionsActivity;
import com.cydavio.student.ui.ParttimeIndexActivity;
import com.cydavio.student.ui.TrainListActivity;
import com.cydavio.student.ui.member.SignActivity;
import com.cydavio.student.ui.topic.PublishedActivity;
import com.cydavio.student.util.CommonUtils;

class IntegralItemClickListener implements AdapterView.OnItemClickListener {
	final IntegralTaskFragment fragment;

	IntegralItemClickListener(IntegralTaskFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
		// arg2 is the tapped row's position.
		switch (arg2) {
			case 0:// 签到
				// Sign-in is given the member id and remaining points, both read from the
				// activity's user info.
				String member_id = CommonUtils.getStringSafe(fragment.activity.userInfo, "member_id");
				Integer surplus_integral = CommonUtils.getIntSafe(fragment.activity.userInfo, "surplus_integral");

				SignActivity.actionStart(fragment.activity, surplus_integral, member_id);
				break;
			case 1:// 发布潮聊
				PublishedActivity.actionStart(fragment.activity);

				break;
			case 2:// 潮聊
				fragment.activity.showError("在蚁巢中发布的内容，被编辑推荐至蚁巢首页显示，即送100分/次！");
				break;
			case 3:// 兼职
				CommonUtils.startActivityByClass(fragment.activity, ParttimeIndexActivity.class);
				break;
			case 4:// 活动
				CommonUtils.startActivityByClass(fragment.activity, ActivityListActivity.class);
				break;
			case 5:// 职培
				CommonUtils.startActivityByClass(fragment.activity, TrainListActivity.class);
				break;
			case 6:// 邀请
				Intent intent = new Intent();
				// The invite screen receives the member id after CommonUtils.encodeId, not the raw
				// value.
				intent.putExtra("member_id", CommonUtils.encodeId(CommonUtils.getStringSafe(fragment.activity.getUserInfo(), "member_id")));
				CommonUtils.startActivityWithClass(fragment.activity, intent, InviteFriendActivity.class);

				break;
			case 7:// VIP转专区
				CommonUtils.startActivityByClass(fragment.activity, MemberFunctionsActivity.class);
				break;
		}
	}

}
