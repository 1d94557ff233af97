/*
 * Shows a list of prize classes fetched from "/integral_prize/prize_class" and hands the chosen
 * one back to the caller through setResult with "class_id" and "title" extras. onCreate reads the
 * caller's extras, binds the views in initView and then starts the request, whose callback fills
 * itemsType and attaches a new adapter. Picking a row returns that row's id and class_name. The
 * "all" text view returns -1. Both back paths return the values the activity was started with.
 * Every path uses RESULT_CANCELED, so callers must read the extras rather than the result code.
 */
package com.cydavio.student.ui.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.IntegralTypeAdapter;
import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class IntegralTypeActivity extends NoMenuActivity{
	ListView lvIntegraType; 
	IntegralTypeAdapter adapter;
	ArrayList itemsType=new ArrayList();
	private RequestTracker netControl;
	private View view;
	
	private int requestCode;
	int class_id;
	String title;
	private TextView tv_back_all_type;
   /**
    * The extra keys written here must match the ones onCreate reads; requestCode is both stored as
    * an extra and passed to startActivityForResult.
    */
   public static void actionStartForResult(BaseActivity context,
			int requestCode,int class_id,String title) {
		Intent it = new Intent(context, IntegralTypeActivity.class);
		it.putExtra("SKIP_TYPE_REQUEST_CODE", requestCode);
		it.putExtra("CLASS_ID", class_id);
		it.putExtra("TITLE", title);
		context.startActivityForResult(it, requestCode);
		
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("礼品种类");
		view = getLayoutInflater().inflate(R.layout.integral_type_list, content_layout, false);
		setView(view);
		Intent it = getIntent();
		requestCode = it.getIntExtra("SKIP_TYPE_REQUEST_CODE", 0);
		// A missing extra gives -1, the same id the "all" option sends back.
		class_id=it.getIntExtra("CLASS_ID", -1);
		title=it.getStringExtra("TITLE");
		netControl = new RequestTracker(this);
		// initView must run before geneItemsType, because the request callback sets the adapter on
		// lvIntegraType.
		initView();
		geneItemsType();
		// The toolbar back returns the class_id and title received at start, unchanged.
		setBack(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.putExtra("class_id", class_id);
				it.putExtra("title", title);
				setResult(RESULT_CANCELED, it);
				finish();
			}
		});
	}

	/**
	 * Only status 1 with a "data" array fills the list; any other status or a missing array shows
	 * a toast. A JSONException inside the loop is only logged, so rows added before the failure
	 * stay in itemsType and no adapter is attached.
	 */
	private void geneItemsType() {
		getJSON("/integral_prize/prize_class",  new JsonCallback() {
			
			@Override
			public void jsonLoaded(JSONObject json) {
				int status = CommonUtils.getIntSafe(json, "status");
				if(status == 1){
					JSONArray jay = CommonUtils.getJsonArraySafe(json,
							"data");
					if(null == jay){
						CommonUtils.showToast(IntegralTypeActivity.this,"数据加载有误...");
					}else{
						try {
							JSONObject temperInfo = null;
							for (int i = 0; i < jay.length(); i++) {	
								temperInfo = (JSONObject) jay.get(i);
								TempEntity tempEntity = new TempEntity(temperInfo);
								itemsType.add(tempEntity);
							}
							adapter = new IntegralTypeAdapter(IntegralTypeActivity.this,itemsType);
							lvIntegraType.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							CommonUtils.logException(e);
						}
					}
				}else{
					CommonUtils.showToast(IntegralTypeActivity.this, "数据加载有误...");
				}
				
				// Runs after every branch, so the tracker is reset and the tip hidden even when
				// loading fails.
				onLoad();
			}
		}, netControl);
	}

	private void initView() {
		lvIntegraType = (ListView) view.findViewById(R.id.lv_integral_type_list);
		lvIntegraType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions map directly to itemsType indexes; "id" must be a numeric string
				// or parseInt throws NumberFormatException.
				int class_id=Integer.parseInt(((TempEntity)itemsType.get(position)).getInfo("id"));
				String class_name=((TempEntity)itemsType.get(position)).getInfo("class_name");
				
				Intent it = new Intent();
				it.putExtra("class_id", class_id);
				it.putExtra("title", class_name);
				setResult(RESULT_CANCELED, it);
				finish();
			}

		});
		tv_back_all_type=(TextView) view.findViewById(R.id.tv_back_all_type);
		tv_back_all_type.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent it = new Intent();
				// -1 with a fixed title stands for no class filter.
				it.putExtra("class_id", -1);
				it.putExtra("title", "全部礼品");
				setResult(RESULT_CANCELED, it);
				finish();
			}
		});
	}
	final void onLoad() {
		netControl.reset();		
		hideTip();
	}
	/**
	 * Mirrors the toolbar back handler, so the hardware back key also returns the starting values.
	 */
	public void onBackPressed(){
		Intent it = new Intent();
		it.putExtra("class_id", class_id);
		it.putExtra("title", title);
		setResult(RESULT_CANCELED, it);
		finish();
	}

}
