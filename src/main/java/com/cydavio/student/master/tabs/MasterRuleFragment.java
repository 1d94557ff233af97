/*
 * Shows the rules page in a WebView and loads its URL from the app's menu URL table. Loading
 * happens in onStart, so the page is requested again each time the fragment starts.
 */
package com.cydavio.student.master.tabs;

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
 * 达人规则
 */
public class MasterRuleFragment extends BaseFragment {
	private BaseActivity activity;
	private View rootView;

	/* 加载内容 */
	private void loadRule() {
		// The WebView is found through the activity, which works because onStart runs after
		// onCreateView has attached the layout.
		WebView wv = (WebView) activity.findViewById(R.id.wv);
		// The URL is the sixth entry of AppConstants.menuUrls.
		wv.loadUrl(AppConstants.menuUrls[5]);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.tab_fragment_master_rule, container, false);
		activity = (BaseActivity) getActivity();
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The page is loaded here rather than in onCreateView, so it reloads on each start.
		loadRule();
	}
}
