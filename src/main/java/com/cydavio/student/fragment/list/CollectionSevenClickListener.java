/*
 * Click handler for the page-seven button: it opens MyProposalActivity from the fragment's host
 * activity through CommonUtils.startActivityByClass.
 */
package com.cydavio.student.fragment.list;

import android.view.View;

import com.cydavio.student.ui.member.MyProposalActivity;
import com.cydavio.student.util.CommonUtils;

class CollectionSevenClickListener implements View.OnClickListener {
	final CollectionFragment owner;

	CollectionSevenClickListener(CollectionFragment collectionFragment) {
		owner = collectionFragment;
	}

	@Override
	public void onClick(View v) {
		CommonUtils.startActivityByClass(owner.getActivity(),
				MyProposalActivity.class);
	}

}
