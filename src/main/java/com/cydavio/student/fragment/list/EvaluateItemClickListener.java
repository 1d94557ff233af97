/*
 * Item click listener attached to the evaluations list that CompanyInfoFragment builds for tab 2;
 * it keeps the fragment as its owner.
 */
package com.cydavio.student.fragment.list;

import android.view.View;
import android.widget.AdapterView;

class EvaluateItemClickListener implements AdapterView.OnItemClickListener {
	final CompanyInfoFragment owner;

	EvaluateItemClickListener(CompanyInfoFragment CompanyInfoFragment) {
		owner = CompanyInfoFragment;
	}


	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

}
