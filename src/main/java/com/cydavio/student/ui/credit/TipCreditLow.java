/*
 * Shows a low-credit tip whose text comes from the "tip_str" extra. The close button finishes with
 * a close animation, and the go button opens MyCapabilityActivity and then finishes.
 */
package com.cydavio.student.ui.credit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.ui.member.MyCapabilityActivity;
import com.cydavio.student.ui.tip.FirstTipActivity;

public class TipCreditLow extends FirstTipActivity {
	
	
	//信用分太低
	
	private Button close_bt,go_bt;
	private TextView tip_str_tv;
	private String tip_str; 
	
	public static void actionStart(Context context, String tip_str){
	    Intent i = new Intent(context, TipCreditLow.class);
	    i.putExtra("tip_str", tip_str);
	    context.startActivity(i);
	  }
	private void initView(){
		close_bt = (Button)findViewById(R.id.close_bt);
		close_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				self.finish();
				// A 0 enter animation leaves only tip_close_anim playing as the tip closes.
				self.overridePendingTransition(R.anim.tip_close_anim, 0);
			}
		});
		
		tip_str_tv = (TextView)findViewById(R.id.tip_str_tv);
		tip_str_tv.setText(tip_str);
		
		go_bt = (Button)findViewById(R.id.go_bt);
		go_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyCapabilityActivity.actionStart(self, null, 0);
				self.finish();
			}
		});
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTipView(R.layout.activity_tip_credit_low, false);
		Intent i = getIntent();
		// Without the extra, tip_str stays null.
		if(i.hasExtra("tip_str")){
			tip_str = i.getStringExtra("tip_str");
		}
		// This runs after tip_str is read, because initView puts that text into tip_str_tv.
		initView();
	}
}
