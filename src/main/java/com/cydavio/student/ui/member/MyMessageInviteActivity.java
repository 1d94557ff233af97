/*
 * Lists company invitations, messages of action_type 50, through BaseListActivity, which calls
 * these overrides for the URL, the item class and the adapter. Tapping a row opens
 * ShowParttimeActivity with the row's detail_id parsed to an int.
 */
package com.cydavio.student.ui.member;

import android.content.Context;
import android.os.Bundle;

import com.cydavio.student.adapter.InviteListAdapter;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.ui.ShowParttimeActivity;
import com.cydavio.student.ui.base.BaseListActivity;
import com.cydavio.student.util.CommonUtils;

public class MyMessageInviteActivity extends BaseListActivity<TempEntity> {
	
	@Override
	protected String getListUrl() {
		return "/station_msg/show_msg_list?action_type=50";
	}

	@Override
	protected Class getTClass() {
		return TempEntity.class;
	}

	@Override
	protected void itemClick(TempEntity tmp, int position) {
		CommonUtils.startActivityWithId((Context) this,
				ShowParttimeActivity.class,
				CommonUtils.parseIntSafe(tmp.getInfo("detail_id")));
	}
	
	@Override
	protected BaseListAdapter getAdapter() {
		// The adapter is given the base class's own items list, so it shows whatever the base
		// class loads.
		return new InviteListAdapter(this, getItems());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("企业邀请");
	}
}
