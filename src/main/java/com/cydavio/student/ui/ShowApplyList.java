/*
 * Loads a list of members for the apply type and subject passed in the intent extras, and shows it
 * under a fixed title. Clicking a row at a position above 0 opens that member's screen for a
 * result, passing the member id, the row position and the nickname.
 */
package com.cydavio.student.ui;

import android.content.Intent;
import android.os.Bundle;

import com.cydavio.student.adapter.FriendsAdapter;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.MemberEntity;
import com.cydavio.student.ui.base.BaseListActivity;
import com.cydavio.student.util.CommonUtils;

public class ShowApplyList extends BaseListActivity<MemberEntity> {

	private int apply_type, subject_id;

	@Override
	protected BaseListAdapter getAdapter() {
		return new FriendsAdapter(self, getItems(), 2);
	}

	@Override
	protected String getListUrl() {
		Bundle args = getIntent().getExtras();
		// A missing extra falls back to 0, so the query still goes out, for example as
		// "apply_type=0&subject_id=0".
		apply_type = args.getInt("apply_type", 0);
		subject_id = args.getInt("subject_id", 0);
		String params = "apply_type=" + apply_type + "&subject_id=" + subject_id;
		return "/parttime/get_apply_list?" + params;
	}

	@Override
	protected Class getTClass() {
		return MemberEntity.class;
	}

	@Override
	protected void itemClick(MemberEntity item, int position) {
		// Position 0 is ignored; only positive positions start the member screen, with request
		// code 0.
		if (position > 0) {
			Intent args = new Intent();
			args.putExtra("id", item.getMemberId());
			args.putExtra("position", position);
			args.putExtra("nike_name", item.getNikeName());
			CommonUtils.startActivityForResultWithClass(self, args, ShowMemberActivity.class, 0);
		}
	}

	@Override
	protected void onCreate(Bundle args) {
		super.onCreate(args);
		setTitle("查看预定名单");
	}
}
