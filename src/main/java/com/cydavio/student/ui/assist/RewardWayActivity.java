/*
 * Lets the user choose one of three reward types, enter a detail for cash or other, and return
 * both to the caller. onClick is the one place that switches type: it records the selected row in
 * way, shows the money field or the details field, changes the prompt and restyles the rows.
 * initView selects type 1 first, and initdata then restores a previous choice passed in the reward
 * bundle. The confirm action reads the field that matches the selected row and replies with result
 * code 2 and the extras type and detail.
 */
package com.cydavio.student.ui.assist;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;

/**
 * 悬赏方式
 */
public class RewardWayActivity extends NoMenuActivity implements
		View.OnClickListener {
	// 控件
	// 方式1：友情帮助
	private RelativeLayout rl_way1;// 方式1 按钮
	private ImageView iv_way1;// 方式1 图片
	private TextView tv_way1;// 方式1 文字

	// 方式2：现金支付
	RelativeLayout rl_way2;
	private ImageView iv_way2;
	private TextView tv_way2;

	// 方式3：其他
	private RelativeLayout rl_way3;
	private ImageView iv_way3;// 方式3 图片
	private TextView tv_way3;// 方式3 文字
	
	// 提示
	private TextView prompt;
	
	// 文本域1（除现金支付）
	EditText reward_details;
	
	// 现金支付
	EditText reward_money;// 文本域2
	private LinearLayout money_lin;
	
	/**
	 * Values returned to the caller; type uses the same 1 to 3 codes that ReleaseTaskActivity
	 * labels.
	 */
	String detail;
	int type;
	
   //没有数据传输是默认方式友情帮助
	RelativeLayout way;
	/**
	 * Result code that ReleaseTaskActivity reads as a reward reply.
	 */
	public static final int RESULTCODE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置标题
		setTitle(getResources().getString(R.string.assist_reward));
		setView(getLayoutInflater().inflate(
				R.layout.activity_assist_rewardway, content_layout, false));
		setOperating("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cash reads the money field; every other type reads the details field.
				if(way==rl_way2){
					detail=reward_money.getText().toString();
				}else{
					detail=reward_details.getText().toString();
				}
				// Types 2 and 3 need detail text, while type 1 may return an empty detail.
				if(CommonUtils.isEmpty((Object) detail)&&(type==2)||(CommonUtils.isEmpty((Object) detail)&&(type==3))){
					CommonUtils.showToast(self, "请输入奖励详情");
				}else{
				Bundle bundle=new Bundle();
				Intent intent=new Intent(self,ReleaseTaskActivity.class);
				bundle.putInt("type", type);
				bundle.putString("detail", detail);
				intent.putExtras(bundle);
				setResult(RESULTCODE,intent);
				finish();
				}
			}
		});
		initView();		
		initdata();
		

	}
	
	private void initView() {
		// 方式1按钮
		rl_way1 = (RelativeLayout) findViewById(R.id.rl_way1);
		rl_way2 = (RelativeLayout) findViewById(R.id.rl_way2);
		rl_way3 = (RelativeLayout) findViewById(R.id.rl_way3);
		rl_way1.setOnClickListener(this);
		rl_way2.setOnClickListener(this);
		rl_way3.setOnClickListener(this);
		// 图片
		iv_way1 = (ImageView) findViewById(R.id.iv_way1);
		iv_way2 = (ImageView) findViewById(R.id.iv_way2);
		iv_way3 = (ImageView) findViewById(R.id.iv_way3);
		
		// 文字
		tv_way1 = (TextView) findViewById(R.id.tv_way1);
		tv_way2 = (TextView) findViewById(R.id.tv_way2);
		tv_way3 = (TextView) findViewById(R.id.tv_way3);
		
		// 文本域
		reward_details = (EditText) findViewById(R.id.reward_details_edit);
		reward_money = (EditText) findViewById(R.id.reward_money_edit);
		money_lin = (LinearLayout) findViewById(R.id.reward_money_lin);
		// 提示
		prompt=(TextView) findViewById(R.id.reward_prompt_tv);
		//默认方式友情帮助
		onClick(rl_way1);
		
		
	}

	private void initdata() {
		//获取传递过来的参数，
		Intent intent = getIntent();
		// Without a reward bundle, the type 1 default from initView stays. For type 1 no row click
		// is needed because that row is already selected, and its detail still goes into the
		// hidden details field.
		if(intent.hasExtra("reward")){
			Bundle bundle = intent.getBundleExtra("reward");
			type = bundle.getInt("type");
			detail=bundle.getString("detail");
			// type is set before the row click, which then sets it again to the same value.
			if(type==2){
				reward_money.setText(detail);
				onClick(rl_way2);
			}else {
				reward_details.setText(detail);
				if(type==3){
					onClick(rl_way3);
				}
			}
		}
		
	}

	/**
	 * Gives all three rows the unselected icon and text colour before setBtnShape highlights one.
	 */
	private void resetStyle() {
		// 方式1
		iv_way1.setImageResource(R.drawable.reward1);
		// 方式2
		iv_way2.setImageResource(R.drawable.reward1);
		// 方式3
		iv_way3.setImageResource(R.drawable.reward1);	
		Resources resources = getResources();
		// 文字颜色
		tv_way1.setTextColor(resources.getColor(R.color.black1));
		tv_way2.setTextColor(resources.getColor(R.color.black1));
		tv_way3.setTextColor(resources.getColor(R.color.black1));
	}


	/**
	 * Flag values other than 1 to 3 leave every row unselected.
	 */
	private void setBtnShape(int flag) {
		resetStyle();
	    Resources resources = getResources();
		if (flag == 1) {
			// 方式1
			iv_way1.setImageResource(R.drawable.reward);
			tv_way1.setTextColor(resources.getColor(R.color.red));
		} else if (flag == 2) {
			// 方式2
			iv_way2.setImageResource(R.drawable.reward);
			tv_way2.setTextColor(resources.getColor(R.color.red));
		} else if (flag == 3) {
			// 方式3
			iv_way3.setImageResource(R.drawable.reward);
			tv_way3.setTextColor(resources.getColor(R.color.red));
		} 

	}


	/**
	 * Changes visibility only when it differs, and skips views that CommonUtils.isEmpty reports as
	 * empty.
	 */
	private void setVisibi(View view,Boolean flag) {
		if(!CommonUtils.isEmpty(view)){
		if(flag){
		if(view.getVisibility() != View.VISIBLE)
		     view.setVisibility(View.VISIBLE);
		}else{
			if(view.getVisibility() !=View.GONE)
			 view.setVisibility(View.GONE);
		}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_way1:

			// The null check covers the first call from initView, before any row has been
			// selected.
			if (way == null || way != rl_way1) {
				setVisibi(money_lin, false);
				setVisibi(reward_details, false);
				way = rl_way1;
				type=1;
				prompt.setText(getResources().getString(R.string.assist_reward_Fprompt));
			}
			break;
		case R.id.rl_way2:
			if (way != rl_way2) {
				way = rl_way2;
				type=2;
			setVisibi(money_lin, true);
				setVisibi(reward_details, false);
				prompt.setText(getResources().getString(R.string.assist_reward_Cprompt));
			}
			break;
		case R.id.rl_way3:
			if (way != rl_way3) {
				setVisibi(money_lin, false);
				setVisibi(reward_details, true);
				// Only the "other" type sets this hint; cash uses the separate money field.
				reward_details.setHint("一包辣条送你，意思一下下");
				way = rl_way3;
				type=3;
				prompt.setText(getResources().getString(R.string.assist_reward_Oprompt));			
			}
			break;
		}
		// Restyling runs on every click, even when the selected row did not change.
		setBtnShape(type);
	}
}
