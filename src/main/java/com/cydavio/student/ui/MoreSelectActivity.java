/*
 * A multi-select list started for a result. The intent supplies a title, the "data" list and an
 * optional "data_select" list of preselected entries, and CheckListAdapter shows the data against
 * dataSelect. OK returns dataSelect under "data_select" with RESULT_OK, and Cancel returns
 * RESULT_CANCELED with no data.
 */
package com.cydavio.student.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.CheckListAdapter;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * 多选
 */
public class MoreSelectActivity extends BaseActivity {
	private TextView page_title;
	private Button cancel_button,ok_button;
	private ListView data_lv;
	
	private ArrayList data;
	/**
	 * The same list object given to the adapter is the one put into the result on OK.
	 */
	ArrayList dataSelect;
	
	private void intView() {
		page_title = (TextView) findViewById(R.id.page_title);
		cancel_button = (Button) findViewById(R.id.cancel_button);
		ok_button = (Button) findViewById(R.id.ok_button);
		data_lv = (ListView) findViewById(R.id.data_lv);

		cancel_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		
		ok_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("data_select", dataSelect);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_select_list_view);
		intView();

		Bundle b = getIntent().getExtras();
		// 设置标题
		page_title.setText(b.getString("title"));

		try{
			data = (ArrayList) b.get("data");
			// An empty or missing data list ends the screen with RESULT_CANCELED.
			if(CommonUtils.isEmpty(data)){
				CommonUtils.showToast(this, "数据有误，无法继续！");
				setResult(RESULT_CANCELED);
				finish();
			}
			// Starts with an empty list, so the result carries a list even when no "data_select"
			// extra was passed.
			dataSelect=new ArrayList();
			Object dataSelect_O=b.get("data_select");
			if(!CommonUtils.isEmpty(dataSelect_O)){
				dataSelect=(ArrayList) dataSelect_O;
			}
			CommonUtils.logInfo(this, "dataSelect="+dataSelect);
		}catch(Exception e){
			// A failed cast or read cancels the screen, and the exception is logged.
			CommonUtils.showToast(this, "数据获取有误，无法继续！");
			setResult(RESULT_CANCELED);
			finish();
			CommonUtils.logException(e);
		}
		// 初始化多选adapter
		CheckListAdapter checkListAdapter = new CheckListAdapter(this,data,dataSelect);
		data_lv.setAdapter(checkListAdapter);
	}
}
