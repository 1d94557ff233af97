/*
 * Shows the credit rules page in a WebView. onCreateView inflates the layout and keeps the
 * activity. Each onStart loads the URL from entry 6 of AppConstants.menuUrls into the view with id
 * wv, which it finds through the activity.
 */
package com.cydavio.student.credit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseFragment;
import com.cydavio.student.config.AppConstants;
import com.cydavio.student.ui.base.BaseActivity;

/**
 * 我的信用tab（规则页）
 * 
 * 
 */
public class CreditRuleFragment extends BaseFragment {
	private BaseActivity activity;
	private View rootView;

	private void loadRule() {
		WebView wv = (WebView) activity.findViewById(R.id.wv);

		wv.loadUrl(AppConstants.menuUrls[6]);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tab_fragment_mycredit_rule, container, false);
		activity = (BaseActivity) getActivity();

		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();

		loadRule();
	}

}
