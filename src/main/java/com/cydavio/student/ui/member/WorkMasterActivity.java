/*
 * Shows the member's page, with a header holding avatar, nickname and rank above a three-tab
 * ViewPager whose pages come from MasterPagerAdapter. The actionStart helpers make sure login data
 * exists and pack it into the Intent as a MeEntity plus a rank string. onCreate unpacks these into
 * userInfo and rank for the header. Tab taps and page swipes both end in setCurrent, which
 * highlights one tab, and in startLoadingPage, which loads that page.
 */
package com.cydavio.student.ui.member;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseFragment;
import com.cydavio.student.master.tabs.MasterPagerAdapter;
import com.cydavio.student.entity.MeEntity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.LoginCallback;
import com.cydavio.student.util.LoginChecker;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;

import java.util.Map;

import org.json.JSONObject;

public class WorkMasterActivity extends NoMenuActivity implements OnClickListener {
	private JSONObject userInfo;
	private String rank;
	private FragmentManager fragmentManager;
	private BaseFragment thisFragment;
	private BaseFragment[] menuFragments = new BaseFragment[3];
	private TextView tv_controlpage_master_commened;
	private TextView tv_controlpage_master_rule;
	private TextView tv_controlpage_master_detail;
	private TextView tv_master_list;
	MasterPagerAdapter mAdapter;
	private ViewPager mPager;
	private SimpleDraweeView iv_master_head;
	private TextView tv_master_name;
	private TextView tv_master_rank;
	
	/**
	 * Always runs a login check first; on error the caller is sent to its login flow with code 1,
	 * and cancelling leaves the caller where it is.
	 */
	public static void actionStart(final BaseActivity activity){

		LoginChecker loginChecker = new LoginChecker();
		loginChecker.checkLogin(new LoginCallback() {


			@Override
			public void onError() {
				activity.doLogin(1);

			}

			@Override
			public void onSuccess(Map userMap) {
				Intent intent = new Intent(activity, WorkMasterActivity.class);
				intent.putExtra("me_entity", new MeEntity((JSONObject) userMap.get("userInfo")));
				// String.valueOf turns whatever object the map holds under "rank" into text.
				intent.putExtra("rank", String.valueOf(userMap.get("rank")));
				activity.startActivity(intent);

			}

			public void onCancel() {

			}
		},activity);
	}
	
	/**
	 * Skips the login check when userInfo is supplied and uses the given rank as is; with a null
	 * userInfo it behaves like the one-argument overload.
	 */
	public static void actionStart(final BaseActivity activity, final JSONObject userInfo, final String rank){
		final Intent intent = new Intent(activity, WorkMasterActivity.class);
		if (userInfo == null) {
			LoginChecker loginChecker = new LoginChecker();
			loginChecker.checkLogin(new LoginCallback() {


				@Override
				public void onError() {
					activity.doLogin(1);

				}

				@Override
				public void onSuccess(Map userMap) {
					intent.putExtra("me_entity",
							new MeEntity((JSONObject) userMap.get("userInfo")));
					intent.putExtra("rank", String.valueOf(userMap.get("rank")));
					activity.startActivity(intent);

				}

				public void onCancel() {

				}
			},activity);
		}else{
			intent.putExtra("me_entity", new MeEntity(userInfo));
			intent.putExtra("rank", rank);
			activity.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = getLayoutInflater();
		View content_view = inflater.inflate(R.layout.activity_work_master, content_layout, false);
		setView(content_view);
		setTitle("兼职达人");
		
		Intent intent = getIntent();
		// The MeEntity is turned back into JSON so the header can read its fields with
		// getStringSafe.
		MeEntity me_entity = (MeEntity) intent.getSerializableExtra("me_entity");
		rank = intent.getStringExtra("rank");
		userInfo = me_entity.toJSONObject();

		// Must be set before initView, which builds the pager adapter on it.
		fragmentManager = getSupportFragmentManager();
		
		initView();
		// The first tab is highlighted and its page loaded here, since no page change has been
		// reported yet.
		setCurrent(0);
		mAdapter.startLoadingPage(0);
	}

	private void initView() {
		tv_controlpage_master_commened = (TextView)findViewById(R.id.tv_controlpage_master_commened);
		tv_controlpage_master_commened.setOnClickListener(this);
		tv_controlpage_master_rule = (TextView)findViewById(R.id.tv_controlpage_master_rule);
		tv_controlpage_master_rule.setOnClickListener(this);
		tv_controlpage_master_detail = (TextView)findViewById(R.id.tv_controlpage_master_detail);
		tv_controlpage_master_detail.setOnClickListener(this);
		tv_master_list = (TextView)findViewById(R.id.tv_master_list);
		tv_master_list.setOnClickListener(this);
		

		iv_master_head = (SimpleDraweeView) findViewById(R.id.iv_master_head);
		loadImgesFresco(CommonUtils.getStringSafe(userInfo, "avatar"), iv_master_head,true);
		tv_master_name = (TextView) findViewById(R.id.tv_master_name);
		tv_master_name.setText(CommonUtils.getStringSafe(userInfo, "nike_name"));
		tv_master_rank = (TextView) findViewById(R.id.tv_master_rank);
		tv_master_rank.setText(rank);

		mPager = (ViewPager) findViewById(R.id.vp_activity_master_maincontent);
		mAdapter = new MasterPagerAdapter(fragmentManager);
		mPager.setAdapter(mAdapter);
		// A limit of 3 keeps neighbouring pages alive, so the three tabs are not recreated when
		// switching.
		mPager.setOffscreenPageLimit(3);
		mPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				setCurrent(position);
				mAdapter.startLoadingPage(position);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_controlpage_master_commened:
			// setCurrent is also called directly so the highlight is right even when the tapped
			// tab is already current and the pager reports no change.
			mPager.setCurrentItem(0);
			setCurrent(0);
			break;
		case R.id.tv_controlpage_master_rule:
			mPager.setCurrentItem(1);
			setCurrent(1);
			break;
		case R.id.tv_controlpage_master_detail:
			mPager.setCurrentItem(2);
			setCurrent(2);

			break;
		case R.id.tv_master_list:
			MasterListActivity.actionStart(WorkMasterActivity.this);
			break;
		}

	}

	
	/**
	 * Restores all three tabs to the unselected look, #308FEB text on white; the null check makes
	 * it do nothing before initView has bound the views.
	 */
	public void resetMenu(){
		if (tv_controlpage_master_commened!=null&&tv_controlpage_master_rule!=null&&tv_controlpage_master_detail!=null) {
			tv_controlpage_master_commened.setTextColor(Color.parseColor("#308FEB"));
			tv_controlpage_master_commened.setBackgroundResource(R.drawable.corner_left_textview_white);
			tv_controlpage_master_rule.setTextColor(Color.parseColor("#308FEB"));
			tv_controlpage_master_rule.setBackgroundResource(R.drawable.solid_textview_white);
			tv_controlpage_master_detail.setTextColor(Color.parseColor("#308FEB"));
			tv_controlpage_master_detail.setBackgroundResource(R.drawable.corner_right_textview_white);
		}
	}

	/**
	 * Resets all tabs, then gives one tab white text on blue; positions other than 0, 1 and 2
	 * leave every tab unselected.
	 */
	public void setCurrent(int position ){
		resetMenu();
		switch (position) {
		case 0:
			tv_controlpage_master_commened.setBackgroundResource(R.drawable.corner_left_textview_blue);
			tv_controlpage_master_commened.setTextColor(Color.WHITE);
			break;
		case 1:
			tv_controlpage_master_rule.setBackgroundResource(R.drawable.solid_textview_blue);
			tv_controlpage_master_rule.setTextColor(Color.WHITE);
			break;
		case 2:
			tv_controlpage_master_detail.setBackgroundResource(R.drawable.corner_right_textview_blue);
			tv_controlpage_master_detail.setTextColor(Color.WHITE);
			break;
		}
	}
}
