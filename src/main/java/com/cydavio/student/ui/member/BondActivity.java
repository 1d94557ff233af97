/*
 * Shows a tabbed pager for binding a third-party login. The login_type and open_id intent extras
 * are passed unchanged in a bundle to LoginPagerAdapter, whose pages are linked to the tab strip.
 */
package com.cydavio.student.ui.member;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.cydavio.student.R;
import com.cydavio.student.adapter.LoginPagerAdapter;
import com.cydavio.student.ui.LoginActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.widget.PagerSlidingTabStrip;

public class BondActivity extends NoMenuActivity {
	private ViewPager pager;
	private LoginPagerAdapter adapter;
	private int login_type;
	private String open_id;

	public static void actionStart(LoginActivity activity, int login_type,
			String opne_id) {
		// Packs login_type and the open id under the keys that onCreate reads back.
		Intent intent = new Intent(activity, BondActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("login_type", login_type);
		bundle.putString("open_id", opne_id);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	private void initView() {
		setView(getLayoutInflater().inflate(R.layout.indicator_pager, null));
		Bundle bundle = new Bundle();
		bundle.putString("open_id", open_id);
		bundle.putInt("login_type", login_type);
		adapter = new LoginPagerAdapter(getSupportFragmentManager(), bundle);
		pager = (ViewPager) findViewById(R.id.pager);
		// Keeps up to two pages on each side of the current one alive.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(adapter);
		PagerSlidingTabStrip indicator = (PagerSlidingTabStrip) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		pager.setCurrentItem(0);
		adapter.getItemAt(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.bind_title));
		// getExtras must not be null here, so start this screen through actionStart.
		Bundle bundle = getIntent().getExtras();
		login_type = bundle.getInt("login_type");
		open_id = bundle.getString("open_id");
		initView();
	}

}
