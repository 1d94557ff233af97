/*
 * Collects a help-task form and hands it to a preview screen. actionStart first checks login and
 * then opens this screen with the user's profile as an extra; onCreate closes the screen at once
 * if that extra is missing. The reward row, the map button and the preview each start another
 * screen with request code 0, and onActivityResult tells their replies apart only by result code.
 * getLocation registers a callback on the application that fills myLoc, and onDestroy clears it.
 * Pressing release runs judge, which validates the form and then calls getParam to build the
 * DetailEntity.
 */
package com.cydavio.student.ui.assist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.cydavio.student.R;
import com.cydavio.student.LocationCallback;
import com.cydavio.student.entity.UserInformationEntity;
import com.cydavio.student.entity.assist.DetailEntity;
import com.cydavio.student.entity.assist.LocationResult;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.LoginCallback;
import com.cydavio.student.util.LoginChecker;
import com.cydavio.student.util.OnTimeSelectedListener;
import com.cydavio.student.util.TimePickerDialog;
import com.cydavio.student.view.ScrollforeverTextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 发布任务
 */
public class ReleaseTaskActivity extends NoMenuActivity implements View.OnClickListener {
	private EditText title, details;
	private TextView name, tel;
	TextView tasktime;
	private RadioGroup sexRadioGroup;
	RadioButton sexLeftButton, sexMiddleButton, sexRightButton;
	private Button release;
	private LinearLayout send; // 酬谢
	private ScrollforeverTextView reardway; // 酬谢方式
	private String rearddetail;// 酬谢详情
	/**
	 * Reward type code: 1 friendly help, 2 cash, 3 other. These match the labels built in
	 * onActivityResult and the codes RewardWayActivity returns; the field starts at 1.
	 */
	private int type = 1;// 酬谢方式
	/**
	 * Place picked in SetLocationActivity. It stays null until one is returned, and while it is
	 * null judge and the map button take their fallback branches.
	 */
	private LocationResult result;
	/**
	 * Sex code set by dealSex: 0 for the left button (the default), 1 for the middle, 2 for the
	 * right.
	 */
	private int secsex;// 性别
	/**
	 * Last position from the application's location callback. It stays null if locating fails, so
	 * getParam only adds the s_latitude/s_longitude extras when it is set.
	 */
	BDLocation myLoc;
	/**
	 * Set by judge just before getParam to choose myLoc (true) or result (false) as the task
	 * destination.
	 */
	private Boolean isLoc=false;
	EditText completeloca;
	private UserInformationEntity userinfo;
	private ImageView iv_reward_type;
	
	/**
	 * Runs the login check. On success it wraps the returned userInfo JSON in a
	 * UserInformationEntity and opens this screen with it; on error it asks the caller to log in;
	 * on cancel it does nothing.
	 */
	public static void actionStart(final BaseActivity activity){
		LoginChecker checker = new LoginChecker();
		final LoginCallback callback = new LoginCallback() {
			
			@Override
			public void onSuccess(Map map) {
				JSONObject user = (JSONObject) map.get("userInfo");
				Intent intent = new Intent(activity, ReleaseTaskActivity.class);
				UserInformationEntity userinfo = new UserInformationEntity(user);
				intent.putExtra("userinfo", userinfo);
				activity.startActivity(intent);
				
			}
			
			@Override
			public void onError() {
				activity.doLogin(1);
				
			}
			
			public void onCancel() {
				
			}
		};
		checker.checkLogin(callback, activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userinfo = (UserInformationEntity)getIntent().getSerializableExtra("userinfo");
		if(userinfo == null){
			CommonUtils.showToast(self, "数据加载失败");
			finish();
			return;
		}
		setTitle(getResources().getString(R.string.assist_release));
		setView(getLayoutInflater().inflate(
				R.layout.activity_assist_release, content_layout, false));
		initView();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the callback registered in getLocation so the application no longer calls into
		// this finished screen.
		myApplication.setLocationCallback(null);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every child screen is started with request code 0, so only the result code identifies
		// the reply: 3 closes this screen too, 1 carries a picked place, and 2 carries the reward
		// choice from RewardWayActivity.
		if (resultCode == 3)
		{ 
			finish();
		}
		if (resultCode == 1 || resultCode == 2) {
			Bundle bundle = data.getExtras();
			if(resultCode == 1){
			result = (LocationResult) bundle.getSerializable("sitedata");
			completeloca.setText(result.getName());
			}else if(resultCode == 2){
				// Labels for the reward codes; a code outside 1 to 3 gives a null label.
				HashMap<Integer, String> hash = new HashMap<Integer, String>();
				hash.put(1, "友情帮助");
				hash.put(2, "现金支付");
				hash.put(3, "其他");
			type = bundle.getInt("type");
			rearddetail = bundle.getString("detail");
			// Cash shows the amount with a yuan suffix, so type 2 with detail "5" shows 现金支付(5元).
			if(type==2){
				   reardway.setText(String.format("%s(%s元)", hash.get(type),rearddetail));
				   iv_reward_type.setImageResource(R.drawable.assisticon_shangxin);
			}else{
			if(type==1){
				iv_reward_type.setImageResource(R.drawable.assisticon_youqing);
			}else{
				iv_reward_type.setImageResource(R.drawable.assisticon_other);
			}
			// With no detail text the label is joined directly to rearddetail. Otherwise the
			// detail goes in brackets, so type 3 with detail X shows 其他(X).
			if(CommonUtils.isEmpty((Object) rearddetail)){
				   reardway.setText(hash.get(type)+rearddetail);
			   }else{
			   reardway.setText(String.format("%s(%s)", hash.get(type),rearddetail));
			   }
			}
			}
		}
		
	}
//检查输入
	private void judge() {
		// Checks run in order (title, then time, then place), and only the first failure is shown.
		// The time text counts as unset if it is empty, still contains 任务, or has no '-'.
		if(CommonUtils.isEmpty((Object) title.getText().toString())) {
			CommonUtils.showToast(self, "一句话描述不能为空");
		}else if(CommonUtils.isEmpty((Object) tasktime.getText().toString())||tasktime.getText().toString().contains("任务")||!tasktime.getText().toString().contains("-")){
			CommonUtils.showToast(self, "请填写任务时间");
		}else if(CommonUtils.isEmpty(result)){
			if(CommonUtils.isEmpty((Object) completeloca.getText().toString())){
				if(!CommonUtils.isEmpty(myLoc)){
						CommonUtils.showToast(self, "没有输入位置将默认当前位置为完成位置");
						isLoc =true;
						getParam();
					}else{
						CommonUtils.showToast(self, "定位失败，请手动定位您的任务位置");
					}
				}else{
					CommonUtils.showToast(self, "请定位该位置");
				}
		}else{
			isLoc =false;
			getParam();
		}
	}
	//封装出参
	private void getParam() {
		// Copies the form, reward, sex code and contact fields into a DetailEntity. The
		// destination and coordinates come from myLoc or result as chosen by isLoc, and
		// coordinates are stored as strings by concatenation.
		DetailEntity detail = new DetailEntity();
		detail.setHelp_title(getText(title));
		detail.setHelp_content(getText(details));
		detail.setHelp_end_time(tasktime.getText().toString());
		detail.setAward_type(type);
		detail.setAward_content(rearddetail);
		detail.setLink_name(name.getText().toString());
		detail.setLink_mobile(tel.getText().toString());
		detail.setSex(secsex);
		if(isLoc){
			detail.setDestination(myLoc.getAddrStr());
			detail.setLatitude(myLoc.getLatitude()+"");
			detail.setLongitude(myLoc.getLongitude()+"");
		}else{
			detail.setDestination(result.getName());
			detail.setLatitude(result.getLatitude()+"");
			detail.setLongitude(result.getLongitude()+"");
		}
		// Publisher name, avatar and school come from the profile passed in by actionStart.
		detail.setDefault_nike_name(userinfo.getNikename());
		detail.setMember_avatar(userinfo.getAvatar());
		detail.setSchool_name(userinfo.getSchool_name());
		// 跳转到预览页面
		Bundle bundle=new Bundle();
		bundle.putSerializable("detail", detail);
		// 定位失败时没有当前位置
		if(myLoc != null){
			bundle.putDouble("s_latitude", myLoc.getLatitude());
			bundle.putDouble("s_longitude", myLoc.getLongitude());
		}
		Intent intents=new Intent(self, PreviewActivity.class);
		intents.putExtras(bundle);
		// Uses request code 0 like the other child screens, so the preview's reply goes through
		// the same result-code checks in onActivityResult.
		CommonUtils.startActivityForResult(self, intents, 0);
	}

	private String getText(EditText edit) {

		return (edit.getText()).toString();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		// Routes clicks on the time field, reward row, release button and map button to onClick.
		// It also fills the contact name and phone from the profile, applies the default sex and
		// starts listening for location.
		tasktime=(TextView) findViewById(R.id.release_tasktime_tv);
		tasktime.setOnClickListener(this);
		send = (LinearLayout) this.findViewById(R.id.release_choose_lin);
		send.setOnClickListener(this);
		reardway = (ScrollforeverTextView) this.findViewById(R.id.release_reardway_text);
		iv_reward_type = (ImageView)findViewById(R.id.iv_reward_type);
		title = (EditText) findViewById(R.id.release_title_edit);
		details = (EditText) findViewById(R.id.release_details_edit);
		name = (TextView) findViewById(R.id.release_name_tv);
		name.setText(userinfo.getTruename());
		tel = (TextView) findViewById(R.id.release_tel_tv);
		tel.setText(userinfo.getMobile());
		completeloca = (EditText) findViewById(R.id.release_completeloca_edit);
		release = (Button) findViewById(R.id.release_release_btn);
		release.setOnClickListener(this);
		findViewById(R.id.setmap).setOnClickListener(this);
		sexRadioGroup = (RadioGroup) this.findViewById(R.id.release_sex_rg);
		// The listener is attached before the three buttons are looked up. It only reads them when
		// the checked item changes, and by then the lookups below have run.
		sexRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.release_sex_rb:
							dealSex(sexLeftButton);
							break;
						case R.id.release_sexm_rb:
							dealSex(sexMiddleButton);
							break;
						case R.id.release_sexw_rb:
							dealSex(sexRightButton);
							break;
						}
					}
				});
		sexLeftButton = (RadioButton) sexRadioGroup
				.findViewById(R.id.release_sex_rb);
		sexMiddleButton = (RadioButton) sexRadioGroup
				.findViewById(R.id.release_sexm_rb);
		sexRightButton = (RadioButton) sexRadioGroup
				.findViewById(R.id.release_sexw_rb);
		// Applies the left button's style and code 0 without checking it in the group.
		dealSex(sexLeftButton);
		getLocation();
	}
	private void getLocation() {
		
		// The hint shows a prompt until a position arrives and then shows the current address. The
		// field text itself stays empty, which is what judge relies on for its fallback.
		completeloca.setHint("请输入完成位置");
		myApplication.setLocationCallback(new LocationCallback(){
			@Override
			public void success() {
				myLoc=myApplication.getLastLocation();
				completeloca.setHint(myApplication.getLastLocation().getAddrStr());
			}
			@Override
			public void error() {
				CommonUtils.showToast(self, "抱歉，位置获取失败！无法使用附近功能！");	
			}
			
		});
	}
	/**
	 * Resets all three buttons to the unselected style, then gives the chosen one the blue style
	 * and stores its code in secsex. Any button other than left or right counts as middle.
	 */
	final void dealSex(RadioButton rb) {

		setRBbg(sexLeftButton);
		setRBbg(sexMiddleButton);
		setRBbg(sexRightButton);
		if (rb == sexLeftButton) {
			secsex = 0;// 性别默认
			rb.setBackgroundResource(R.drawable.blue_button_left_bg_normal);
		} else if (rb == sexRightButton) {
			secsex =2;// 性别
			rb.setBackgroundResource(R.drawable.blue_button_right_bg_normal);
		} else {
			secsex = 1;// 性别
			rb.setBackgroundColor(getResources().getColor(R.color.bule));
		}
		rb.setTextColor(getResources().getColor(R.color.white));
	}

	/**
	 * Left and right get shaped white backgrounds and the middle a plain white colour; all three
	 * get blue text.
	 */
	private void setRBbg(RadioButton rb) {
		// 设置性别按钮的效果
		if (rb == sexLeftButton) {
			rb.setBackgroundResource(R.drawable.white_button_left_bg_normal);
		} else if (rb == sexRightButton) {
			rb.setBackgroundResource(R.drawable.white_button_right_bg_normal);
		} else {

			rb.setBackgroundColor(getResources().getColor(R.color.white));
		}
		rb.setTextColor(getResources().getColor(R.color.bule));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.release_choose_lin:// 酬谢（链接）
			Intent intent = new Intent(self, RewardWayActivity.class);
			// The current reward is handed to RewardWayActivity only when a detail text exists;
			// otherwise that screen opens on its own default.
			if (!CommonUtils.isEmpty(Integer.valueOf(type)) && !CommonUtils.isEmpty((Object) rearddetail)) {
			Bundle bundle=new Bundle();
			bundle.putInt("type", type);
			bundle.putString("detail", rearddetail);
			intent.putExtra("reward",bundle);
			}
			CommonUtils.startActivityForResult(self, intent, 0);
			break;
		case R.id.release_tasktime_tv:
			final TimePickerDialog dialog=new TimePickerDialog(this, new OnTimeSelectedListener() {
				
				@Override
				public void getTime(String time) {
					tasktime.setText(time);
				}
			}, getWindowManager());
			// The picker starts from the current field text and writes the chosen time back into
			// it.
			dialog.setTime(tasktime.getText().toString());
			dialog.show();
			
			break;
		case R.id.release_release_btn:// 发布
			judge();
			break;
		case R.id.setmap:// 定位
			// Before any place is picked, the typed address is sent as ADDRESS. Afterwards the
			// previous result is sent so the map reopens on it.
			if(CommonUtils.isEmpty(result)){
				Intent intent1 = new Intent(ReleaseTaskActivity.this,SetLocationActivity.class);
				intent1.putExtra("ADDRESS", completeloca.getText().toString());
				startActivityForResult(intent1, 0);
			}else{
				Intent it = new Intent(this, SetLocationActivity.class);
				it.putExtra("sitedata", result);
				startActivityForResult(it, 0);
			}
			
			break;
		}
	}

}
