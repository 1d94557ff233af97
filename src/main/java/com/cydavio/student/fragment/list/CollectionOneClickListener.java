/*
 * Click handler for the page-one button. It starts MyCapabilityActivity with null and 0 from the
 * fragment's activity, which must be a BaseActivity or the cast throws.
 */
package com.cydavio.student.fragment.list;

import android.view.View;

import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.member.MyCapabilityActivity;

class CollectionOneClickListener implements View.OnClickListener {
	final CollectionFragment owner;

	CollectionOneClickListener(CollectionFragment collectionFragment) {
		owner = collectionFragment;
	}

	@Override
	public void onClick(View v) {
	  	MyCapabilityActivity.actionStart(
	  			(BaseActivity) owner.getActivity(),
				null, 0);
	}

}
