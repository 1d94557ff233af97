/*
 * Shows the member's credit record: the avatar, nickname and credit percentage read from the
 * user's JSON, above three tabbed pages held in a ViewPager backed by BindPagerAdapter. Callers
 * enter through actionStart. It either uses the user info it is given or runs a login check to
 * fetch it, then passes that info as a serialized MeEntity along with a starting page index.
 * onCreate rebuilds the JSON from the extra, wires the views in initView and keeps the three tab
 * labels in step with the pager. A tab click moves the pager, and a page change recolours the tabs
 * and asks the adapter to load that page.
 */
package com.cydavio.student.ui.member;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseFragment;
import com.cydavio.student.bind.tabs.BindPagerAdapter;
import com.cydavio.student.entity.MeEntity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.ui.credit.CreditListActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.LoginCallback;
import com.cydavio.student.util.LoginChecker;

import java.util.Map;

import org.json.JSONObject;

public class MyCapabilityActivity extends NoMenuActivity implements View.OnClickListener {

	/**
	 * Index of the starting page, 0 to 2, read from the intent; stays 0 when the extra is absent.
	 */
	private int pageNum;
	/**
	 * JSON rebuilt from the MeEntity extra; it supplies avatar, nike_name and credit to initView.
	 */
	private JSONObject userInfo;
	private BaseFragment thisFragment;
	private FragmentManager fragmentManager;
	private BaseFragment[] menuFragments = new BaseFragment[3];

	private TextView tv_controlpage_task;
	private TextView tv_controlpage_rule;
	private TextView tv_controlpage_detail;
	private TextView tv_mycredit_creditlist;
	private SimpleDraweeView iv_mycredit_head;
	private TextView tv_mycredit_name;
	private TextView tv_mycredit_credit_score;

	private ViewPager mPager;
	/**
	 * Created in initView; onCreate calls startLoadingPage on it, so initView must run first.
	 */
	BindPagerAdapter mAdapter;

	/**
	 * Opens the screen only after the login check succeeds, wrapping the returned userInfo in a
	 * MeEntity extra. On error the caller is asked to log in. onCancel does nothing, so the screen
	 * is not opened.
	 */
	public static void actionStart(final BaseActivity activity,final int pageNum) {
		LoginChecker checker = new LoginChecker();
		checker.checkLogin(new LoginCallback() {

			@Override
			public void onError() {
				activity.doLogin(1);
			}

			@Override
			public void onSuccess(Map results) {
				Intent intent = new Intent(activity, MyCapabilityActivity.class);
				intent.putExtra("me_entity", new MeEntity(((JSONObject) results.get("userInfo"))));
				intent.putExtra("pageNum", pageNum);
				activity.startActivity(intent);
			}

			public void onCancel() {
			}
		}, activity);
	}

	/**
	 * When userInfo is given, the login check is skipped. Otherwise this behaves like the overload
	 * above. The intent is final so the callback can fill it in later.
	 */
	public static void actionStart(final BaseActivity activity, final JSONObject userInfo,final int pageNum) {
		final Intent intent = new Intent(activity, MyCapabilityActivity.class);
		if (userInfo == null) {
			LoginChecker checker = new LoginChecker();
			checker.checkLogin(new LoginCallback() {

				@Override
				public void onError() {
					activity.doLogin(1);
				}

				@Override
				public void onSuccess(Map results) {
					intent.putExtra("me_entity", new MeEntity(((JSONObject) results.get("userInfo"))));
					intent.putExtra("pageNum", pageNum);
					activity.startActivity(intent);
				}

				public void onCancel() {
				}
			}, activity);
		} else {
			intent.putExtra("me_entity", new MeEntity(userInfo));
			intent.putExtra("pageNum", pageNum);
			activity.startActivity(intent);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(getLayoutInflater().inflate(R.layout.activity_mycredit,content_layout, false));
		setTitle("信用记录");

		Intent intent = getIntent();
		// Falls back to the field's own value, which is 0 on a new instance.
		pageNum = intent.getIntExtra("pageNum", pageNum);
		// Both actionStart overloads always put me_entity, and toJSONObject below needs it to be
		// present.
		MeEntity meEntity = (MeEntity) intent.getSerializableExtra("me_entity");
		userInfo = meEntity.toJSONObject();

		fragmentManager = getSupportFragmentManager();
		// initView assigns the tab labels and creates mAdapter, so it must run before setCurrent
		// and startLoadingPage.
		initView();
		setCurrent(pageNum);

		// The starting page is highlighted and loaded explicitly rather than left to
		// onPageSelected, which may not fire for the initial item.
		mAdapter.startLoadingPage(pageNum);
		mPager.setCurrentItem(pageNum);

	}

	private void initView() {
		tv_controlpage_task = (TextView) findViewById(R.id.tv_controlpage_task);
		tv_controlpage_task.setOnClickListener(this);
		tv_controlpage_rule = (TextView) findViewById(R.id.tv_controlpage_rule);
		tv_controlpage_rule.setOnClickListener(this);
		tv_controlpage_detail = (TextView) findViewById(R.id.tv_controlpage_detail);
		tv_controlpage_detail.setOnClickListener(this);
		tv_mycredit_creditlist = (TextView) findViewById(R.id.tv_mycredit_creditlist);
		tv_mycredit_creditlist.setOnClickListener(this);
		iv_mycredit_head = (SimpleDraweeView) findViewById(R.id.iv_mycredit_head);
		loadImgesFresco(CommonUtils.getStringSafe(userInfo, "avatar"), iv_mycredit_head, true);
		tv_mycredit_name = (TextView) findViewById(R.id.tv_mycredit_name);
		tv_mycredit_name.setText(CommonUtils.getStringSafe(userInfo, "nike_name"));
		tv_mycredit_credit_score = (TextView) findViewById(R.id.tv_mycredit_credit_score);
		// The credit value is shown with a percent sign appended, so a credit of 85 reads "85%".
		StringBuffer creditScoreS = new StringBuffer().append(CommonUtils.getStringSafe(userInfo, "credit")).append("%");
		tv_mycredit_credit_score.setText(creditScoreS.toString());

		mPager = (ViewPager) findViewById(R.id.vp_activity_mycredit_maincontent);
		mAdapter = new BindPagerAdapter(fragmentManager);
		mPager.setAdapter(mAdapter);
		// With three pages, a limit of 3 keeps every page alive, so switching tabs does not tear
		// down fragments.
		mPager.setOffscreenPageLimit(3);

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {

				// Swipes land here, and so do tab clicks, through setCurrentItem; each one
				// recolours the tabs and asks the adapter to load the selected page.
				setCurrent(position);
				mAdapter.startLoadingPage(position);

			}

		});

	}

	@Override
	public void onClick(View v) {
		// The three tab labels move the pager and highlight themselves directly. The credit-list
		// label opens CreditListActivity instead.
		switch (v.getId()) {
		case R.id.tv_controlpage_task:
			mPager.setCurrentItem(0);
			setCurrent(0);
			break;
		case R.id.tv_controlpage_rule:
			mPager.setCurrentItem(1);
			setCurrent(1);
			break;
		case R.id.tv_controlpage_detail:
			mPager.setCurrentItem(2);
			setCurrent(2);
			break;
		case R.id.tv_mycredit_creditlist:
			CreditListActivity.actionStart(this);
			break;
		}
	}

	public void resetMenu() {
		// This guard covers calls made before initView assigns the labels. setCurrent, which uses
		// them without a check, still needs them assigned.
		if (tv_controlpage_task != null && tv_controlpage_rule != null && tv_controlpage_detail != null) {
			// Every label goes back to blue text on white, and the end labels keep their corner
			// shapes.
			tv_controlpage_task.setTextColor(Color.parseColor("#308FEB"));
			tv_controlpage_task.setBackgroundResource(R.drawable.corner_left_textview_white);
			tv_controlpage_rule.setTextColor(Color.parseColor("#308FEB"));
			tv_controlpage_rule.setBackgroundResource(R.drawable.solid_textview_white);
			tv_controlpage_detail.setTextColor(Color.parseColor("#308FEB"));
			tv_controlpage_detail.setBackgroundResource(R.drawable.corner_right_textview_white);
		}
	}

	/**
	 * Resets all three tabs, then highlights tab i in white on blue; any i outside 0 to 2 leaves
	 * all three unhighlighted.
	 */
	public void setCurrent(int i) {
		resetMenu();
		switch (i) {
		case 0:
			tv_controlpage_task.setBackgroundResource(R.drawable.corner_left_textview_blue);
			tv_controlpage_task.setTextColor(Color.WHITE);
			break;
		case 1:
			tv_controlpage_rule.setBackgroundResource(R.drawable.solid_textview_blue);
			tv_controlpage_rule.setTextColor(Color.WHITE);
			break;
		case 2:
			tv_controlpage_detail.setBackgroundResource(R.drawable.corner_right_textview_blue);
			tv_controlpage_detail.setTextColor(Color.WHITE);
			break;
		default:
			break;
		}
	}

}
