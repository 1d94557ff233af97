/*
 * Handles row events from AssistListAdapter for AssistListFragment. A click opens the task detail
 * for the tapped entry, and an update reloads the list through onResume.
 */
package com.cydavio.student.listing.assist;

import android.view.View;

import com.cydavio.student.entity.assist.HelpEntity;
import com.cydavio.student.ui.assist.AssistItemOnclickAndUpdataListener;
import com.cydavio.student.ui.assist.TastDetailActivity;

class AssistItemListener implements AssistItemOnclickAndUpdataListener {

	final AssistListFragment fragment;

	AssistItemListener(AssistListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view, int position, long id) {
		// position indexes items directly, with no header offset.
		TastDetailActivity.actionStart(fragment.getActivity(), ((HelpEntity) fragment.items.get(position)).getId());
	}

	@Override
	public void updata(Boolean updata) {
		// Reloads whatever the flag's value, since onResume always triggers onRefresh.
		fragment.onResume();
	}
}
