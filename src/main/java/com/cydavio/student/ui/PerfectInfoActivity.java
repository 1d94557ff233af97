/*
 * Collects the profile fields the server names and saves them. onCreate calls loadData, which
 * fetches a list of field keys and only then inflates the form; each key in the list hides its row
 * and divider and clears the matching _is flag. An empty list closes the screen with an error
 * toast. Saving comes from the "保存" action: onClick checks each field whose flag is still set, in
 * a fixed order, stops at the first gap with a toast, and posts the rest.
 */
package com.cydavio.student.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.cydavio.student.R;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 完善资料
 */
public class PerfectInfoActivity extends NoMenuActivity implements View.OnClickListener{
	
	private EditText true_name_et;
	private RadioButton sex_rb1,sex_rb2;
	private EditText identity_et;
	private EditText height_et;
	private Spinner join_school_date_sp;
	View true_name_ll,true_name_line;
	/**
	 * Each *_is flag starts true and is cleared by loadData when the server lists that key.
	 * onClick checks and sends only the fields whose flag is still true.
	 */
	boolean true_name_is = true;
	View sex_ll,sex_line;
	boolean sex_is = true;
	View identity_ll,identity_line;
	boolean identity_is = true;
	View height_ll,height_line;
	boolean height_is = true;
	View join_school_date_ll,join_school_date_line;
	boolean join_school_date_is = true;
	
	/**
	 * Index 0 is a placeholder and the year strings follow, so spinner positions map directly to
	 * entries and position 0 means nothing chosen.
	 */
	private ArrayList yearList = new ArrayList<>();//入学时间列表

	/**
	 * Runs from the load callback, not onCreate, so views and fields stay null until the server
	 * answers. It must run before the visibility loop, which uses these row views.
	 */
	@SuppressLint("SimpleDateFormat") final void initView() {
		setView(getLayoutInflater().inflate(R.layout.me_perfect_info, null));
		true_name_et = (EditText) findViewById(R.id.true_name_et);
		sex_rb1 = (RadioButton) findViewById(R.id.sex_rb1);
		sex_rb2 = (RadioButton) findViewById(R.id.sex_rb2);
		identity_et = (EditText) findViewById(R.id.identity_et);
		height_et = (EditText) findViewById(R.id.height_et);
		join_school_date_sp = (Spinner) findViewById(R.id.join_school_date_sp);
		true_name_ll = findViewById(R.id.true_name_ll);
		true_name_line = findViewById(R.id.true_name_line);
		sex_ll = findViewById(R.id.sex_ll);
		sex_line = findViewById(R.id.sex_line);
		identity_ll = findViewById(R.id.identity_ll);
		identity_line = findViewById(R.id.identity_line);
		height_ll = findViewById(R.id.height_ll);
		height_line = findViewById(R.id.height_line);
		join_school_date_ll = findViewById(R.id.join_school_date_ll);
		join_school_date_line = findViewById(R.id.join_school_date_line);
		
		
		// Registers this activity as the title-bar action listener, which is how onClick gets
		// called; its View argument isn't read.
		setOperating("保存", this);
		
		//入学年份设置
		int y = CommonUtils.parseIntSafe(
				new SimpleDateFormat("yyyy").format(new Date()));
		yearList.add("请选择...");
		// Lists the current year and the nine before it, newest first: if y is Y, the list is
		// placeholder, Y, Y-1, …, Y-9, eleven entries in all.
		for (int i = y; i > y-10; i--) {
			yearList.add(""+i);
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
				android.R.layout.simple_list_item_1, yearList); 
		join_school_date_sp.setAdapter(adapter);
	}
	
	private void loadData(){
		getJSON("/parttime/parttime_get_userinfo", new JsonCallback() {
			@Override
			public void jsonLoaded(JSONObject response) {
				JSONArray array = CommonUtils.getJsonArraySafe(response, "data");
				if(!CommonUtils.isEmpty(array)){
					initView();
					try {
						for (int i = 0; i < array.length(); i++) {
							// Keys matching none of the branches fall through and change nothing.
							String key = (String) array.get(i);
							if("true_name".equals(key)){
								true_name_ll.setVisibility(View.GONE);
								true_name_line.setVisibility(View.GONE);
								true_name_is = false;
							}else if("sex".equals(key)){
								sex_ll.setVisibility(View.GONE);
								sex_line.setVisibility(View.GONE);
								sex_is = false;
							}else if("identity".equals(key)){
								identity_ll.setVisibility(View.GONE);
								identity_line.setVisibility(View.GONE);
								identity_is = false;
							}else if("height".equals(key)){
								height_ll.setVisibility(View.GONE);
								height_line.setVisibility(View.GONE);
								height_is = false;
							}else if("join_school_date".equals(key)){
								join_school_date_ll.setVisibility(View.GONE);
								join_school_date_line.setVisibility(View.GONE);
								join_school_date_is = false;
							}
						}
					} catch (JSONException e) {
						CommonUtils.logException(e);
					}
				}else{
					// With an empty or absent list the form is never inflated, so the screen
					// finishes rather than staying blank.
					CommonUtils.showToast(PerfectInfoActivity.this, "数据获取有误，无法继续操作！");
					finish();
				}
			}
		});
	}
	
	@Override
	public void onClick(View arg0) {
		String true_name = true_name_et.getText().toString();
		
		// sex stays empty when neither button is checked, and the check below treats that as
		// missing; "1" and "2" are the codes sent for the two buttons.
		String sex = "";
		if(sex_rb1.isChecked()){
			sex = "1";
		}else if(sex_rb2.isChecked()){
			sex = "2";
		}
		String identity = identity_et.getText().toString();
		String height = height_et.getText().toString();
		// A position, not text: 0 is the placeholder, and a later step uses the position to index
		// yearList for the year string.
		int year = join_school_date_sp.getSelectedItemPosition();
		AjaxParams params = new AjaxParams();
		
		// Checks run in field order and return at the first empty shown field, so at most one
		// toast appears and nothing is posted until every shown field is filled. Hidden fields are
		// neither checked nor sent.
		if(true_name_is){
			if (CommonUtils.isEmpty(true_name)) {
				CommonUtils.showToast(this, "请输入您的真实姓名！");
				return;
			}
			params.put("true_name",true_name);
		}
		if(sex_is){
			if (CommonUtils.isEmpty(sex)) {
				CommonUtils.showToast(this, "请选择您的性别！");
				return;
			}
			params.put("sex",sex);
		}
		if(identity_is){
			if (CommonUtils.isEmpty(identity)) {
				CommonUtils.showToast(this, "请输入您的身份证号码！");
				return;
			}
			params.put("identity",identity);
		}
		if(height_is){
			if (CommonUtils.isEmpty(height)) {
				CommonUtils.showToast(this, "请输入您的身高！");
				return;
			}
			params.put("height",height);
		}
		if(join_school_date_is){
			if (year == 0) {
				CommonUtils.showToast(this, "请选择您的入学年份！");
				return;
			}
			params.put("join_school_date", (String)yearList.get(year));
		}
		
		postJSON("/parttime/parttime_set_userinfo", new JsonCallback() {
			@Override
			public void jsonLoaded(JSONObject response) {
				// The server's info message is shown whatever the status. Only status 1 closes the
				// screen; otherwise the user stays to correct input.
				int status = CommonUtils.getIntSafe(response, "status");
				CommonUtils.showToast(PerfectInfoActivity.this, CommonUtils.getStringSafe(response, "info"));
				if (status == 1) {
					finish();
				}
			}
		},params);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("完善资料");
		loadData();
	}
}
