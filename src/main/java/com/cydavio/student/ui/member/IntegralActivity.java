/*
 * Shows the member's points page: a header with avatar, nickname and remaining points, above a
 * ViewPager of three tabs driven by TabPagerAdapter. actionStart either opens it directly with the
 * given user JSON or first runs a login check and opens it with the user info that check returns.
 * Either way the data travels as a serialized MeEntity under "me_entity". onCreate turns that
 * entity back into JSON before building views. setCurrent keeps the highlight of the three tab
 * buttons in step with the pager, whether the change comes from a swipe or a tap.
 */
package com.cydavio.student.ui.member;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseFragment;
import com.cydavio.student.integral.pager.TabPagerAdapter;
import com.cydavio.student.entity.MeEntity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.LoginCallback;
import com.cydavio.student.util.LoginChecker;

import java.util.Map;

import org.json.JSONObject;

public class IntegralActivity extends NoMenuActivity implements View.OnClickListener {

	public static void actionStart(final BaseActivity activity) {
		actionStart(activity,null);
	}
	
	/**
	 * With a null userInfo, the screen opens only after LoginChecker succeeds, using the map's
	 * "userInfo" entry. On error the caller is asked to log in with argument 1 and nothing opens;
	 * cancel does nothing.
	 */
	public static void actionStart(final BaseActivity activity, JSONObject userInfo) {
		final Intent intent = new Intent(activity, IntegralActivity.class);
		if (userInfo==null) {
			new LoginChecker().checkLogin(new LoginCallback() {
				public void onCancel() {
				}
				
				@Override
				public void onError() {
			         activity.doLogin(1);
				}
				
				@Override
				public void onSuccess(Map map) {
					intent.putExtra("me_entity", new MeEntity((JSONObject) map.get("userInfo")));
					activity.startActivity(intent);
				}
			},activity);
		}else {
			intent.putExtra("me_entity", new MeEntity(userInfo));
			activity.startActivity(intent);
		}
	}

	private BaseFragment[] menuFragments = new BaseFragment[3];
	private FragmentManager fragmentManager;
	
	private TextView tv_integral_task, tv_integral_detail, tv_integral_my_exchange, tv_integral_go_get, tv_integral_name, tv_integral_score;
	private LinearLayout rl_integral_score;
	private SimpleDraweeView iv_integral_head;
	private ViewPager mPager;
	TabPagerAdapter mAdapter;
	/**
	 * Set once in onCreate from the intent, before initView reads it for the header; exposed
	 * through getUserInfo.
	 */
	public JSONObject userInfo;
	
	public JSONObject getUserInfo() {
		return userInfo;
	}
	
	private void initView() {
		
		tv_integral_task = (TextView) findViewById(R.id.tv_integral_task);
		tv_integral_task.setOnClickListener(this);
		tv_integral_detail = (TextView) findViewById(R.id.tv_integral_detail);
		tv_integral_detail.setOnClickListener(this);
		tv_integral_my_exchange = (TextView) findViewById(R.id.tv_integral_my_exchange);
		tv_integral_my_exchange.setOnClickListener(this);
		tv_integral_go_get = (TextView) findViewById(R.id.tv_integral_go_get);
		tv_integral_go_get.setOnClickListener(this);
		
		rl_integral_score = (LinearLayout) findViewById(R.id.rl_integral_score);
		rl_integral_score.setOnClickListener(this);
		
		iv_integral_head = (SimpleDraweeView) findViewById(R.id.iv_integral_head);
		loadImgesFresco(CommonUtils.getStringSafe(userInfo, "avatar"), iv_integral_head, true);
		tv_integral_name = (TextView) findViewById(R.id.tv_integral_name);
		tv_integral_name.setText(CommonUtils.getStringSafe(userInfo, "nike_name"));
		tv_integral_score = (TextView) findViewById(R.id.tv_integral_score);
		tv_integral_score.setText(CommonUtils.getStringSafe(userInfo, "surplus_integral"));
		
		mPager= (ViewPager) findViewById(R.id.vp_activity_integral_maincontent);
		// fragmentManager must already be assigned in onCreate, since the adapter is built with it
		// here.
		mAdapter= new TabPagerAdapter(fragmentManager);
		mPager.setAdapter(mAdapter);
		// With a limit of 3 and three tabs, every tab page stays alive once created instead of
		// being destroyed when it is swiped away.
		mPager.setOffscreenPageLimit(3);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// A swipe updates the tab highlight and asks the adapter to load that page's data.
				setCurrent(position);
				mAdapter.startLoadingPage(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setView(getLayoutInflater().inflate(R.layout.activity_integral, content_layout, false));
		setTitle("无忧积分");

		userInfo = ((MeEntity) getIntent().getSerializableExtra("me_entity")).toJSONObject();
		fragmentManager = getSupportFragmentManager();
				
		
		initView();
		
		// The page listener reacts only to page changes, so the first tab is highlighted and
		// loaded by hand here.
		setCurrent(0);
		mAdapter.startLoadingPage(0);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_integral_task:
			// Tapping a tab moves the pager and also highlights that tab directly.
			mPager.setCurrentItem(0);
			setCurrent(0);
			break;
		case R.id.tv_integral_detail:
			mPager.setCurrentItem(1);
			setCurrent(1);
			break;
		case R.id.tv_integral_my_exchange:
			mPager.setCurrentItem(2);
			setCurrent(2);
			break;
		case R.id.rl_integral_score:
			// Tapping the score area just toasts the same remaining-points value shown in the
			// header.
			Toast.makeText(this, CommonUtils.getStringSafe(userInfo, "surplus_integral"), Toast.LENGTH_SHORT).show();
			break;
		case R.id.tv_integral_go_get:
			// Class id -1 makes the gift list fetch every gift rather than one class.
			IntegralListActivity.actionStart(this, -1, "全部礼品");
			break;

		default:
			break;
		}
	}

	/**
	 * 切换Fragment的索引指向
	 */
	private BaseFragment thisFragment;
	
	/**
	 * 重置menu
	 */
	public void resetMenu() {
		// Skips the recolouring if called before initView has found the three tab views.
		if (tv_integral_task == null || tv_integral_detail == null || tv_integral_my_exchange == null) {
			return;
		}

		tv_integral_task.setTextColor(Color.parseColor("#308FEB"));
		tv_integral_task.setBackgroundResource(R.drawable.corner_left_textview_white);
		
		tv_integral_detail.setTextColor(Color.parseColor("#308FEB"));
		tv_integral_detail.setBackgroundResource(R.drawable.solid_textview_white);
		
		tv_integral_my_exchange.setTextColor(Color.parseColor("#308FEB"));
		tv_integral_my_exchange.setBackgroundResource(R.drawable.corner_right_textview_white);

	}

	/**
	 * 设置当前选中的menu
	 */
	public void setCurrent(int pageNumber) {
		// Every tab first returns to white with blue text, then only the chosen one turns blue
		// with white text. For example, pageNumber 1 leaves the left and right tabs white and
		// fills the middle one. Numbers outside 0 to 2 leave all three white.
		resetMenu();

		switch (pageNumber) {
		case 0:
			tv_integral_task.setBackgroundResource(R.drawable.corner_left_textview_blue);
			tv_integral_task.setTextColor(Color.WHITE);
			break;
		case 1:
			tv_integral_detail.setBackgroundResource(R.drawable.solid_textview_blue);
			tv_integral_detail.setTextColor(Color.WHITE);
			break;
		case 2:
			tv_integral_my_exchange.setBackgroundResource(R.drawable.corner_right_textview_blue);
			tv_integral_my_exchange.setTextColor(Color.WHITE);
			break;

		default:
			break;
		}
	}
	
}
