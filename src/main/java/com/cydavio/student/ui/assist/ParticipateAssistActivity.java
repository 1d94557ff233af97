package com.cydavio.student.ui.assist;

import android.content.Intent;
import android.os.Bundle;

import com.cydavio.student.R;
import com.cydavio.student.friends.assist.AssistPagerAdapter;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.TabPagerActivity;

/**
 * 我参与的: the tabs 我帮助的 (tasks I took) and 帮助我的 (tasks I posted); the starting intent's
 * "tab" is the tab that opens.
 */
public class ParticipateAssistActivity extends TabPagerActivity {

	private AssistPagerAdapter adapter;

	/**
	 * @param tab 0 我帮助的, 1 帮助我的
	 */
	public static void actionStart(BaseActivity activity, int tab) {
		Intent intent = new Intent(activity, ParticipateAssistActivity.class);
		intent.putExtra("tab", tab);
		activity.startActivity(intent);
	}

	private void initView() {
		adapter = new AssistPagerAdapter(getSupportFragmentManager());
		initPager(adapter, getIntent().getIntExtra("tab", 0));
	}

	@Override
	protected void loadPage(int position) {
		adapter.startPageLoading(position);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.assist_my));
		initView();
	}
}
