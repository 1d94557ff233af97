/*
 * Switches CompanyInfoFragment to the tab whose index bindTabs stored as the clicked view's
 * Integer tag.
 */
package com.cydavio.student.fragment.list;

import android.view.View;

class TabClickListener implements View.OnClickListener{
	final CompanyInfoFragment owner;

	TabClickListener(CompanyInfoFragment CompanyInfoFragment) {
		owner = CompanyInfoFragment;
	}


	@Override
	public void onClick(View v) {
        int index = (Integer) v.getTag();
		owner.selectTab(index);
	}

}
