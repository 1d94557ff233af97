/*
 * Shows the member's monthly check-in calendar and lets them check in once per day. onCreate works
 * out from a SharedPreferences value whether today is already checked in, builds the views and
 * fetches the month's sign-in data. Both that fetch and the check-in request pass their JSON to
 * updateSign, which appends one entry per day to isSignArr and redraws the single reused
 * CalendarView through initCalendar. Each request clears isSignArr first, so the list holds only
 * the latest response's days. A title-bar popup leads to the gift and points screens, and three
 * looping cloud animations run until onDestroy cancels them.
 */
package com.cydavio.student.ui.member;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.cydavio.student.R;
import com.cydavio.student.entity.CustomDate;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.RedDotManager;
import com.cydavio.student.util.ScreenUtils;
import com.cydavio.student.util.StatisticsUtils;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.view.CalendarView;
import com.cydavio.student.view.CalendarView.OnCellClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到
 * 
 * @category 签到界面
 */
public class SignActivity extends NoMenuActivity implements
		OnClickListener, OnCellClickListener {
	
	private int mIntegral;
	private String member_id;
	private RelativeLayout rl_calendar_main;
	private CalendarView savedCalendar; // 日历
	/**
	 * Raw list of single-entry maps, each from a day string in the server's "date" field to its
	 * integer "is_sign" flag; handed to CalendarView at construction and again through setData.
	 */
	private ArrayList isSignArr = new ArrayList();
	private TextView tv_sign_immediately_new;
	private String currDate;
	private String currSign;
	
	/**
	 * Once true, taps on the check-in button are ignored and the button shows the signed
	 * background.
	 */
	private boolean isSign = false; // 今天是否点击了签到
	/**
	 * Preference key whose value is the date-plus-member string of the last successful check-in.
	 */
	private String SIGN_KEY = "current_day_sign";
    
	PopupWindow pop;

	private ObjectAnimator cloud1Anim;
	private ObjectAnimator cloud2Anim;
	private ObjectAnimator cloud3Anim;

	public static void actionStart(BaseActivity activity, int integral, String member_id) {
		Intent intent = new Intent(activity, SignActivity.class);
		intent.putExtra("integral", integral);
		intent.putExtra("member_id", member_id);
		activity.startActivity(intent);
	}

	/**
	 * On returning, refetches if no calendar data has arrived yet, otherwise only redraws from the
	 * data already held.
	 */
	@Override
	protected void onRestart() {
		if(isSignArr.size()==0){
			getNetData();
		}else{
			initCalendar();
		}
		
		super.onRestart();
	}
	
	/**
	 * On status 1 the month's data goes to updateSign; otherwise only the server's "info" message
	 * is shown.
	 */
	private void getNetData() {
		if(!CommonUtils.isEmpty(isSignArr)) {
			isSignArr.clear();
		}
		
		getJSON("/member_blog/get_month_sign", new JsonCallback() {
			

			@Override
			public void jsonLoaded(JSONObject json) {
				if (CommonUtils.getIntSafe(json, "status") == 1) {
					updateSign(json);
				}else{
					CommonUtils.showToast(SignActivity.this,CommonUtils.getStringSafe(json, "info")); 
				}

			}

		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mIntegral = intent.getIntExtra("integral",0);
		member_id = intent.getStringExtra("member_id");
		// Runs as soon as the screen opens, before any check-in: stores the end-of-day Unix time
		// and refreshes the index red dot for this entry.
		SharedPreferences.Editor editor = sprefs.edit();
		editor.putInt("sprefs_signin_time",CommonUtils.endOfDayUnixTime());
		editor.commit();
		redDot2Utils.refresh(RedDotManager.formatKey(RedDotManager.TAG_INDEX_ADD_KEY, "每日签到"));
		
        Calendar date=Calendar.getInstance();
        
        // isSign is true only when the stored value equals today's yyyyMMdd date followed by
        // member_id, so a check-in on an earlier day or by another member on this device does not
        // count; currDate and currSign are kept for to_signin.
        String str = sprefs.getString(SIGN_KEY, "nerver_sign");
		if(!CommonUtils.isEmpty((Object) str)){
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
			
			currDate = simpleDateFormat.format(date.getTime());
			currSign=currDate+member_id;
			isSign = str.equals(currSign);
		}
		
		// Calendar.MONTH is zero-based, so +1 records the month as 1 to 12.
		StatisticsUtils.recordMonth(date.get(Calendar.YEAR), date.get(Calendar.MONTH)+1) ;
		
		LayoutInflater inflater = getLayoutInflater();
		View content_view = inflater.inflate(R.layout.activity_sign,
				content_layout, false);
		setView(content_view);
		setTitle("签到");
		setOperating(R.drawable.sign_oprate, this);
		initView();
		// initView has already drawn the calendar with no data; this fetch fills it in when the
		// response arrives.
		getNetData();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		tv_sign_immediately_new = (TextView) findViewById(R.id.tv_sign_immediately_new);
		tv_sign_immediately_new.setOnClickListener(this);
		if (isSign) {
			tv_sign_immediately_new
					.setBackgroundResource(R.drawable.has_sign);
			tv_sign_immediately_new.setText("");
		}
		
		initMonth();
		initCalendar();
		translationCloud();
	}

	/**
	 * 初始化 日历
	 */
	private void initCalendar() {
		if(CommonUtils.isEmpty(rl_calendar_main)) {
			rl_calendar_main = (RelativeLayout)findViewById(R.id.rl_calendar_main);
		}
		if(CommonUtils.isEmpty(savedCalendar)) {
			savedCalendar = new CalendarView(this, this, isSignArr);
		}
		// Removing all children first is needed because adding a view that already has a parent
		// throws IllegalStateException.
		rl_calendar_main.removeAllViews();
		rl_calendar_main.addView(savedCalendar);
		savedCalendar.setData(isSignArr);
		savedCalendar.invalidate();
	}
	
	/**
	 * 初始化月份
	 */
	private void initMonth() {
		TextView tv_sign_month = (TextView) findViewById(R.id.tv_sign_month);
		Calendar date=Calendar.getInstance();
		// Example: in March Calendar.MONTH is 2, so hh is 3, the number shows "03" and the name is
		// month[2], "March".
		int hh = date.get(Calendar.MONTH)+1;
		String DATE_ASCII = hh<10?"0"+hh:String.valueOf(hh);
		tv_sign_month.setText(DATE_ASCII);
		TextView tv_sign_month_english = (TextView) findViewById(R.id.tv_sign_month_english);
		String[] month={"January","February","March","April","May","June","July","August","September","October","November","December"};
		tv_sign_month_english.setText(month[hh-1]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.operating_icon_button:
			showPop();
			break;
		case R.id.btn_sign_cash:
			// Each popup action closes the popup before acting, so it is not left showing over
			// this screen.
			if (!CommonUtils.isEmpty(pop)&&pop.isShowing()) pop.dismiss();  
			IntegralListActivity.actionStart(SignActivity.this, -1, "全部礼品");
			break;
		case R.id.btn_sign_mycash:
			if (!CommonUtils.isEmpty(pop)&&pop.isShowing()) pop.dismiss();  
			IntegralActivity.actionStart(SignActivity.this, null);
			break;
		case R.id.ll_sign_pop_all:
			if (!CommonUtils.isEmpty(pop)&&pop.isShowing()) pop.dismiss();
			break;
		case R.id.tv_sign_immediately_new:
			if(!isSign){
				to_signin();
			}
			break;
		}
	}

	/**
	 * 签到
	 */
	private void to_signin() {
		if(!CommonUtils.isEmpty(isSignArr)) {
			isSignArr.clear();
		}
		final SharedPreferences.Editor editor = sprefs.edit();
		
		// Computes the key here if onCreate did not, so currSign is set before a successful
		// response stores it.
		if(CommonUtils.isEmpty((Object) currDate)) {
			Calendar date=Calendar.getInstance();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
			currDate = simpleDateFormat.format(date.getTime());
			currSign = currDate+member_id;
		}
		getJSON(initUrl("/MemberBlog/set_sign"), new JsonCallback() {
					@Override
					public void jsonLoaded(JSONObject json) {
						if (CommonUtils.getIntSafe(json, "status") == 1) {
							// Persisted and shown as signed only once the server reports success.
							editor.putString(SIGN_KEY, currSign);
							editor.commit();
							isSign=true;
							tv_sign_immediately_new.setBackgroundResource(R.drawable.has_sign);
							tv_sign_immediately_new.setText("");
							CommonUtils.showToast( SignActivity.this,CommonUtils.getStringSafe(json, "info"));
							updateSign(json);
						}else{
							CommonUtils.showToast( SignActivity.this,CommonUtils.getStringSafe(json, "info"));
							// The calendar is redrawn from the response even when the server
							// refuses the check-in.
							updateSign(json);
						}
					}
				}, null);
		
	}

	/**
	 * Builds the popup on first use and toggles it afterwards; its root view and both buttons
	 * report clicks to onClick, which dispatches by view id.
	 */
	private void showPop() {
		if (CommonUtils.isEmpty(pop)) {
			View mPopView = View.inflate(this, R.layout.sign_pop, null);
			Button btn_sign_cash = (Button) mPopView.findViewById(R.id.btn_sign_cash);
			btn_sign_cash.setOnClickListener(this);
			Button btn_sign_mycash = (Button) mPopView.findViewById(R.id.btn_sign_mycash);
			btn_sign_mycash.setOnClickListener(this);
			mPopView.setOnClickListener(this);
			pop = new PopupWindow(mPopView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			pop.setAnimationStyle(R.style.AnimationPreview);

		}
		if (pop.isShowing()) {
			pop.dismiss();
		} else {
			pop.showAsDropDown(content_title);
		}
	}

	/**
	 * Each element of the "data" array becomes a {date: is_sign} map appended to isSignArr; a
	 * JSONException stops the loop, but the calendar is still redrawn with the entries added so
	 * far.
	 */
	final void updateSign(JSONObject json) {
		try {
			JSONArray datas = CommonUtils.getJsonArraySafe(json, "data");
			for (int i = 0; i < datas.length(); i++) {
				JSONObject tmp = datas.getJSONObject(i);
				Map tmp_map = new HashMap();
				tmp_map.put(CommonUtils.getStringSafe(tmp, "date"),
						CommonUtils.getIntSafe(tmp, "is_sign"));
				isSignArr.add(tmp_map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		initCalendar();
	}
	
	/**
	 * Each cloud slides linearly from left of its start to past the right screen edge and repeats
	 * forever; on a 1080-pixel-wide screen cloud 1 moves from -20 to 1140 in 14 seconds, while
	 * clouds 2 and 3 start at -300 and -400 and take 22 and 30 seconds.
	 */
	private void translationCloud() {
		// 白云1动画
		cloud1Anim = ObjectAnimator.ofFloat(
				(ImageView)findViewById(R.id.cloud_sign_1), "translationX", new float[] {
						-20f, ScreenUtils.getScreenWidth(this) + 40 + 20});
		cloud1Anim.setDuration(14000);
		cloud1Anim.setInterpolator(new LinearInterpolator());
		cloud1Anim.setRepeatCount(ValueAnimator.INFINITE);
		cloud1Anim.start();

		// 白云2动画
		cloud2Anim = ObjectAnimator.ofFloat(
				(ImageView)findViewById(R.id.cloud_sign_2), "translationX", new float[] {
						-300f, ScreenUtils.getScreenWidth(this) + 30 + 60});
		cloud2Anim.setDuration(22000);
		cloud2Anim.setInterpolator(new LinearInterpolator());
		cloud2Anim.setRepeatCount(ValueAnimator.INFINITE);
		cloud2Anim.start();

		// 白云3动画
		 cloud3Anim = ObjectAnimator.ofFloat(
				 (ImageView)findViewById(R.id.cloud_sign_3), "translationX", new float[] {
				 -400f, ScreenUtils.getScreenWidth(this) + 10 +90});
		 cloud3Anim.setDuration(30000);
		 cloud3Anim.setInterpolator(new LinearInterpolator());
		 cloud3Anim.setRepeatCount(ValueAnimator.INFINITE);
		 cloud3Anim.start();
	}

	/**
	 * The infinite animators are cancelled here so they stop running once the activity is torn
	 * down.
	 */
	@Override
	protected void onDestroy() {
		if (cloud1Anim != null) cloud1Anim.cancel();
		if (cloud2Anim != null) cloud2Anim.cancel();
		if (cloud3Anim != null) cloud3Anim.cancel();
		super.onDestroy();
	}

	/**
	 * Required by OnCellClickListener; month changes and day taps in the calendar trigger nothing
	 * on this screen.
	 */
	@Override
	public void changeDate(CustomDate date) {
		
	}

	@Override
	public void clickDate(CustomDate date) {
		
	}

}
