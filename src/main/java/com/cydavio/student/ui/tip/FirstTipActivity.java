/*
 * Shows a full-screen first-use tip: actionStart passes a layout id and a tip type as extras,
 * onCreate reads them and inflates that layout into the tip container, and tapping the tip records
 * the type through TipRecorder and closes the screen with a close animation.
 */
package com.cydavio.student.ui.tip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cydavio.student.R;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.TipRecorder;

/**
 * 第一次使用初始提示（界面）
 */
public class FirstTipActivity extends BaseActivity {

	private ViewGroup tip_content; //提示内容部分
	
	/**
	 * 取类型
	 */
	protected int first_tip_type;
	
	/**
	 * 启动提示 
	 */
	public static void actionStart(BaseActivity ctx,int tip_view_id,int first_tip_type) {
		// These extra keys must match the ones onCreate reads; a view_id of 0 or less makes
		// onCreate add no tip view.
		Intent it = new Intent(ctx,FirstTipActivity.class);
		it.putExtra("view_id", tip_view_id);
		it.putExtra("first_tip_type", first_tip_type);
		ctx.startActivity(it);
	}
	
	protected void actionStart(int first_tip_type){
		this.first_tip_type = first_tip_type;
	}
	
	//---------- override

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tip_base);
		tip_content = (ViewGroup)findViewById(R.id.tip_content);
		try{
			Intent it = getIntent();
			int view_id = it.getIntExtra("view_id", 0);
			// Set before setTipView because the click handler reads first_tip_type at tap time; a
			// value of 0 means nothing is recorded.
			first_tip_type = it.getIntExtra("first_tip_type", 0);
			if( view_id > 0 ){
				setTipView(view_id);
			}
		}catch(Exception e){
			CommonUtils.logException(e);
		}
	}

	//-------------------- helper

	/**
	 * 设置提示内容
	 */
	protected void setTipView(int vid){
		setTipView(vid,true);
	}
	
	protected void setTipView(int vid,boolean auto_close){
		// Inflated against tip_content without attaching, so it gets the container's layout
		// params, and then added explicitly below.
		View v = getLayoutInflater().inflate(vid, tip_content, false);
		if( auto_close ){
			v.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					if(first_tip_type > 0){
						TipRecorder.record(self, first_tip_type);
					}
					self.finish();
					self.overridePendingTransition(R.anim.tip_close_anim, 0);
				}
			});
		}
		tip_content.addView(v);
	}
}
