/*
 * Lists the members reached through the user's spread list by filling in BaseListActivity's
 * template methods: the entity class, the adapter, the request path and the row click. Tapping a
 * row opens ShowMemberActivity for that member.
 */
package com.cydavio.student.ui.member;

import android.content.Intent;
import android.os.Bundle;

import com.cydavio.student.adapter.FriendsListAdapter;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.MemberEntity;
import com.cydavio.student.ui.ShowMemberActivity;
import com.cydavio.student.ui.base.BaseListActivity;
import com.cydavio.student.util.CommonUtils;

public class InviteFriendListActivity extends BaseListActivity<MemberEntity> {
	@Override
	protected Class<MemberEntity> getTClass() {
		return MemberEntity.class;
	}

	@Override
	protected BaseListAdapter getAdapter() {
		return new FriendsListAdapter(this, getItems());
	}

	@Override
	protected String getListUrl() {
		return "/member_friends/get_spread_list";
	}

	@Override
	protected void itemClick(MemberEntity e, int position) {
		Intent it = new Intent();
		it.putExtra("id", e.getMemberId());
		it.putExtra("position", position);
		it.putExtra("nike_name", e.getNikeName());
		// Passes the member id, list position and "nike_name"; RESULT_CANCELED (0) is the request
		// code argument.
		CommonUtils.startActivityForResultWithClass(this, it,
				ShowMemberActivity.class, RESULT_CANCELED);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我的邀请");
	}
}
