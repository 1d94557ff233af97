/*
 * Lists the user's own submitted feedback from /feed_back/my_feedback through BaseListActivity,
 * which loads TempEntity rows and renders them with ProposalAdapter. Rows react to no tap.
 */
package com.cydavio.student.ui.member;

import android.os.Bundle;

import com.cydavio.student.adapter.ProposalAdapter;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.ui.base.BaseListActivity;

public class MyProposalListActivity extends BaseListActivity<TempEntity> {

	@Override
	protected String getListUrl() {
		return "/feed_back/my_feedback";
	}

	@Override
	protected Class getTClass() {
		return TempEntity.class;
	}

	/**
	 * Left empty, so tapping a feedback row opens nothing.
	 */
	@Override
	protected void itemClick(TempEntity mTempEntity, int position) {
	}

	@Override
	protected BaseListAdapter getAdapter() {
		// The adapter receives the base class's items list.
		return new ProposalAdapter(this, getItems());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("我的意见反馈");
	}
}
