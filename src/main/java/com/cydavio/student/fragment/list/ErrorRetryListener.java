/*
 * Retry button of the status 3 tip: it shows the list again, starts its refresh and hides the tip,
 * which exists because it was created together with this listener.
 */
package com.cydavio.student.fragment.list;

import android.view.View;

class ErrorRetryListener implements View.OnClickListener{
	final CompanyListJsonListener owner;
	
	ErrorRetryListener(CompanyListJsonListener CompanyListJsonListener){
		owner = CompanyListJsonListener;
	}

	@Override
	public void onClick(View v) {
		owner.owner.listView.setVisibility(View.VISIBLE);
		owner.owner.listView.autoRefresh();
		owner.owner.errorTip.hide();
	}
	
}
