/*
 * Shows a tabbed contacts screen only after a server login check allows it. onCreateView inflates
 * the shell layout, and doSelect or doBack call loadingData until isInit is set. loadingData's
 * callback builds the adapter, pager and tab strip once on status 1, or hides the content and
 * shows a NoLoginView on status 11 or 12. doResult passes result codes on to the current tab
 * fragment or starts a reload. adapter and pager stay null until the first status 1 response.
 */
package com.cydavio.student.ui.mainpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseFragment;
import com.cydavio.student.fragment.list.ContactsFriendsFragment;
import com.cydavio.student.adapter.fragment.FriendPagerAdapter;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.util.NoLoginView;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.BaseMainPage;
import com.cydavio.student.widget.PagerSlidingTabStrip;

import org.json.JSONObject;

public class MainContactsPage extends BaseMainPage {
	TextView titleTv;
	PagerSlidingTabStrip indicator;
	ViewPager pager;
	FriendPagerAdapter adapter;
	BaseActivity context;
	LinearLayout contacts_box_ll,indicator_ll;
	NoLoginView noLogin;
	boolean isInit = false;

	public MainContactsPage(BaseActivity context) {
		super(context);
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		try {
			initView();
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
		// Runs even when initView threw, because the exception is only logged.
		showMIUIHeight();
		return mMainView;
	}

	private void initView() {
		// Inflated without attaching; the returned mMainView is what the host adds.
		mMainView = inflater.inflate(R.layout.activity_main_contacts,
				(ViewGroup)context.findViewById(R.id.main_view),false);
		titleTv = (TextView)mMainView.findViewById(R.id.page_title);
		titleTv.setText("好友");
		contacts_box_ll = (LinearLayout)mMainView.findViewById(R.id.contacts_box_ll);
		indicator_ll = (LinearLayout)mMainView.findViewById(R.id.indicator_ll);
	}

	@Override
	public void doBack() {
		// Keeps retrying the login check on back presses until the pager has been built.
		if (!isInit)
			loadingData();
		try {
			((BaseFragment) adapter.getItem(pager.getCurrentItem())).doBack();
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
	}

	@Override
	public void doResult(int requestCode, int resultCode, Intent data) {
		CommonUtils.logMessage("requestCode=="+requestCode+"//resultCode=="+resultCode);
		if (resultCode == 86) {
			try {
				// Falls back to index 0 when the result carries no "position" extra.
				int fragmentIndex = data.getExtras().getInt("position", 0);
				Fragment fragment = adapter.getItem(pager.getCurrentItem());
				// Only ContactsFriendsFragment supports removing a row; results for other tabs are
				// ignored here.
				if (fragment instanceof ContactsFriendsFragment) {
					((ContactsFriendsFragment) fragment).removeItem(fragmentIndex);
				}
			} catch (Exception e) {
				CommonUtils.logException(e);
			}
		} else if (resultCode == Activity.RESULT_OK) {
			loadingData();
		}
		// The base class sees every result, whichever branch ran.
		super.doResult(requestCode, resultCode, data);
	}

	@Override
	public void doSelect() {
		if (!isInit)
			loadingData();
	}

	@Override
	protected void loadingData() {
		context.setNoLogin(false);
		context.getJSON("/member_info/check_member_login", new JsonCallback() {
			@Override
			public void jsonLoaded(JSONObject json) {
				// Any status other than 1, 11 or 12 leaves the views unchanged.
				final int status = CommonUtils.getIntSafe(json, "status");
				if (status == 1) {
					if (!CommonUtils.isEmpty(noLogin))
						noLogin.hide();
					contacts_box_ll.setVisibility(View.VISIBLE);
					indicator_ll.setVisibility(View.VISIBLE);
					// Later successful checks only restore visibility and do not rebuild the pager
					// or add listeners again.
					if (!isInit) {
						adapter = new FriendPagerAdapter(getChildFragmentManager());
						pager = (ViewPager) mMainView.findViewById(R.id.pager);
						// Keeps three neighbouring pages on each side in memory.
						pager.setOffscreenPageLimit(3);
						pager.setAdapter(adapter);

						indicator = (PagerSlidingTabStrip) indicator_ll.findViewById(R.id.indicator);
						indicator.setViewPager(pager);
						indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

							@Override
							public void onPageSelected(int positon) {
								// Positions above 3 keep the current title but still trigger
								// loadData.
								if (positon == 0) {
									titleTv.setText("好友");
								} else if (positon == 1) {
									titleTv.setText("关注");
								} else if (positon == 2) {
									titleTv.setText("推荐");
								} else if (positon == 3) {
									titleTv.setText("附近");
								}
								adapter.loadData(positon);
							}

							@Override
							public void onPageScrolled(int arg0, float arg1, int arg2) {

							}

							@Override
							public void onPageScrollStateChanged(int arg0) {

							}
						});
						pager.setCurrentItem(0);
						// Loads the first tab directly instead of relying on the page listener.
						adapter.loadData(0);
						// Set last, so a failure while building the pager leaves later calls free
						// to retry.
						isInit = true;
					}
				} else if (status == 11 || status == 12) {
					// The prompt view is created once and reused on later failed checks.
					if (CommonUtils.isEmpty(noLogin))
						noLogin = new NoLoginView(context, mMainView);
					noLogin.setTip("联系人必须登录才可查看，请先登录！").show();
					contacts_box_ll.setVisibility(View.GONE);
					indicator_ll.setVisibility(View.GONE);
				}
			}
		}, false);
	}

}
