/*
 * Provides a base page for the host screens, holding the owning BaseActivity and its
 * LayoutInflater. Subclasses assign mMainView, which getView returns, and override the empty
 * doBack, doResult, doSelect and showRedDot hooks. Each resume refreshes red dots before the
 * superclass resume runs.
 */
package com.cydavio.student.ui.base;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseFragment;
import com.cydavio.student.util.CommonUtils;

public class BaseMainPage extends BaseFragment {
	
	public BaseActivity context;
	protected LayoutInflater inflater;
	public View mMainView;
	
	public BaseMainPage(BaseActivity context) {
		super();
		this.context = context;
		inflater = context.getLayoutInflater();
	}
	
	@Override
	public void doBack() {
		
	}
	
	public void doResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	public void doSelect() {
		
	}
	
	@Override
	public View getView() {
		return mMainView;
	}
	
	@Override
	public void onResume() {
		showRedDot();
		super.onResume();
	}
	
	/**
	 * Reveals the top spacer view only when the host activity's showMIUIHeight flag is set and the
	 * page layout contains that view. Any failure is only logged.
	 */
	protected void showMIUIHeight() {
		if (context.showMIUIHeight) {
			try {
				View miui_top_bg_view = mMainView.findViewById(R.id.miui_top_bg_view);
				if (miui_top_bg_view != null) {
					miui_top_bg_view.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				CommonUtils.logException(e);
			}
		}
	}
	
	public void showRedDot() {
	}
	
}
