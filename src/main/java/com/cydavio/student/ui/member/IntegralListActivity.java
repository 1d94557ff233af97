/*
 * Shows a paged, pull-to-refresh list of gifts, either all gifts or one gift class. actionStart
 * passes "class_id" and "title", and onCreate sets up the title, a gift-class button and the
 * XListView. The list's onRefresh and onLoadMore callbacks call geneItems. geneItems builds the
 * URL from class_id, appends the page parameter, and adds the response's ad image and gift
 * entities to items, which the adapter shows. The class button opens IntegralTypeActivity for a
 * result, and a returned class resets the list through onRefresh.
 */
package com.cydavio.student.ui.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.cydavio.student.R;
import com.cydavio.student.adapter.CashGiftsAdapter;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.NoRecordView;
import com.cydavio.student.util.PageCounter;
import com.cydavio.student.widget.XListView;
import com.cydavio.student.widget.XListViewListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *  无忧礼品活动列表
 */
public class IntegralListActivity extends NoMenuActivity implements View.OnClickListener,XListViewListener{

	/**
	 * Request code for picking a gift class; onActivityResult matches results against it.
	 */
	public static final int SKIP_TYPE_REQUEST_CODE = 0;
	
	/**
	 * Extra keys read from the result of the class picker in onActivityResult.
	 */
	public static final String CLASS_ID = "class_id";
	public static final String TITLE = "title";
	
	public static void actionStart(Context fromActivity,int class_id,String title){
		Intent intent = new Intent(fromActivity,IntegralListActivity.class);
		intent.putExtra("class_id",class_id);
		intent.putExtra("title",title);
		fromActivity.startActivity(intent);
	}
	
	/**
	 * 礼品的类型编号
	 */
	private int class_id;
	
	XListView lv_cashgift_body;
	private RequestTracker netControl;
	
	BaseListAdapter mAdapter;
	/**
	 * Holds both ad image strings and TempEntity gift rows, in the order they arrive; emptied on
	 * each refresh.
	 */
	ArrayList items = new ArrayList();
	
	NoRecordView noRecord;
	
	/**
	 * 列表项的类型
	 */
	private ArrayList itemsType = new ArrayList();
	
	private PageCounter page = new PageCounter();
	
	/**
	 * 所在列表的位置
	 */
	int rowPosition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		netControl = new RequestTracker(this);
		operating_button = (Button) findViewById(R.id.operating_button);
		
		showIntegralList();
	}

	/**
	 * 当前分类的标题
	 */
	private String title;
	private Button operating_button;
	
	private void showIntegralList() {
		Intent intent = getIntent();
		// -1 is the default and means all gifts, both here and when the class picker returns no
		// id.
		class_id = intent.getIntExtra("class_id", -1);
		title = intent.getStringExtra("title");
		setTitle(title);
		
		operating_button = (Button) findViewById(R.id.operating_button);
		operating_button.setVisibility(View.VISIBLE);
		operating_button.setText("礼品分类");
		operating_button.setOnClickListener(this);
		
		// The content layout is set before initIntegralListView looks up the list view inside it.
		setView(getLayoutInflater().inflate(R.layout.activity_cashgifts, content_layout, false));
		initIntegralListView();
	}
	
	/**
	 * 初始化组件
	 */
	private void initIntegralListView() {
		
        lv_cashgift_body = (XListView) findViewById(R.id.lv_cashgift_body);
        lv_cashgift_body.setPullRefreshEnable(true);
        lv_cashgift_body.setPullLoadEnable(true);
        lv_cashgift_body.setAutoLoadEnable(true);
        lv_cashgift_body.setXListViewListener(this);
        lv_cashgift_body.setRefreshTime(CommonUtils.currentTimeText());
        lv_cashgift_body.startRefresh();
        
        mAdapter = new CashGiftsAdapter(this, items);
        lv_cashgift_body.setAdapter(mAdapter);
        lv_cashgift_body.setVisibility(View.VISIBLE);
        
		lv_cashgift_body.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is one ahead of the items index, so row 1 reads items[0].
				// Only gift rows open details; ad image rows are ignored.
				Object object = items.get(position - 1);
				if (object instanceof TempEntity) {
					TempEntity entity = (TempEntity) object;
					String string = entity.getInfo("id");
					
					Intent intent = new Intent();
					intent.putExtra("id", string);
					// showType 2 keeps the normal exchange button text on the detail screen.
					intent.putExtra("showType", 2);
					CommonUtils.startActivityWithClass(IntegralListActivity.this, intent, IntegralDetailActivity.class);
				}
			}
		});        
        
       if (!CommonUtils.isEmpty(noRecord)) noRecord.hide();
	}

	@Override
	public void onRefresh() {
		// A refresh proceeds only when tryRefresh returns false. It resets the page counter,
		// empties items and updates the adapter before fetching again.
		if (!netControl.tryRefresh()){
			page.resetPage();
			items.clear();
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			geneItems();
		}
	}

	@Override
	public void onLoadMore() {
		if (!netControl.tryLoad()) {
			// Load-more only advances the page counter; existing items stay, and geneItems appends
			// the new ones.
			page.incrementPage();
			geneItems();
		}
	}

	/**
	 * 获取数据
	 */
	private  void geneItems() {
		String url;
		// For example, class_id 5 gives "/integral_prize/integral_list?class_id=5", while -1 uses
		// the index path; the page parameter is appended to either.
		if (class_id == -1) {
			url = "/integral_prize/index";
		}else {
			StringBuffer stringBuffer = new StringBuffer();
			stringBuffer.append("/integral_prize/integral_list");
			stringBuffer.append("?class_id=");
			stringBuffer.append(class_id);
			url = stringBuffer.toString();
		}

		getJSON(page.appendPageParam(url),new JsonCallback() {
			
			@Override
			public void jsonLoaded(JSONObject json) {
				
				Integer status = CommonUtils.getIntSafe(json, "status");
				
				if (status==1) {
					lv_cashgift_body.setVisibility(View.VISIBLE);
					 String jsonAdImg = CommonUtils.getStringSafe(json, "ad_data");
					 if (!CommonUtils.isEmpty((Object) jsonAdImg)) {
							 // A non-empty ad image becomes its own row, added before the gifts of
							 // this response.
							 items.add(jsonAdImg);
					  }
					 
					JSONArray jsonArray = CommonUtils.getJsonArraySafe(json, "data");
					if (jsonArray==null) {
						CommonUtils.showToast(IntegralListActivity.this, "数据加载有误...");
					}else {
						try {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject action = (JSONObject) jsonArray.get(i);
								TempEntity item = new TempEntity(action);
								items.add(item);
							}

							lv_cashgift_body.setPullLoadEnable(true);
							// The count covers only the gifts in this response. For example,
							// a page of 8 gifts is below 10, so pull-to-load is turned off.
							if(jsonArray.length() < 10){
								lv_cashgift_body.setPullLoadEnable(false);
							}
							mAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							CommonUtils.logException(e);
						}
					}
				}else if (status==3) {
					// The empty-state view is created once and reused. Tapping it restarts the
					// list refresh and hides the view.
					if (CommonUtils.isEmpty(noRecord)) {
						noRecord = new NoRecordView(findViewById(android.R.id.content), new View.OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								lv_cashgift_body.startRefresh();
								noRecord.hide();
							}
						});
					}
					noRecord.setTip(CommonUtils.getStringSafe(json, "info")).show();
					lv_cashgift_body.setVisibility(View.GONE);
				}else if (status==4) {
					CommonUtils.showToast(IntegralListActivity.this, CommonUtils.getStringSafe(json, "info"));
					// Status 4 shows the server's message and stops further pull-to-load.
					lv_cashgift_body.setPullLoadEnable(false);
				}else {
					CommonUtils.showToast(IntegralListActivity.this, "数据加载有误...");
				}

				// Runs for every status, so the list's refresh and load indicators stop once a
				// response arrives.
				onLoad();
			}
		},netControl);
	}
	
	/**
	 * 完成刷新，加载
	 */
	final void onLoad() {
		// Resets the tracker's state before stopping the list's indicators and stamping the
		// refresh time.
		netControl.reset();
		lv_cashgift_body.stopRefresh();
		lv_cashgift_body.stopLoadMore();
		lv_cashgift_body.setRefreshTime(CommonUtils.currentTimeText());
		hideTip();
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.operating_button:
			// The current class_id and title are passed along; the chosen class comes back in
			// onActivityResult.
			IntegralTypeActivity.actionStartForResult(this, IntegralListActivity.SKIP_TYPE_REQUEST_CODE, class_id,title);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
			case SKIP_TYPE_REQUEST_CODE:
				// 分类页面未返回数据时不做处理
				if (data == null) {
					break;
				}
				// A result without "class_id" falls back to -1, which switches the list to all
				// gifts.
				class_id = data.getIntExtra(CLASS_ID, -1);
				title = data.getStringExtra(TITLE);
				setTitle(title);
				
				// 刷新页面
				onRefresh();
				break;

			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
