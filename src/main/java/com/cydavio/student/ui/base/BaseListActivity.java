/*
 * Runs a paged, pull-to-refresh list whose rows are built by reflection from JSON. onRefresh
 * resets the page counter, clears items and fetches, while onLoadMore advances the page and
 * fetches. geneItems requests listUrl with the page parameter and turns each JSON object into a T
 * through the class's (JSONObject) constructor. It then acts on the status field: 1 is data, 3 is
 * no records, 4 is the last page and anything else is an error. Every response ends in onLoad,
 * which releases the RequestTracker and stops the list animations.
 */
package com.cydavio.student.ui.base;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.cydavio.student.R;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.base.BaseEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.NoRecordView;
import com.cydavio.student.util.PageCounter;
import com.cydavio.student.widget.XListView;
import com.cydavio.student.widget.XListViewListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseListActivity<T extends BaseEntity> extends NoMenuActivity implements XListViewListener {
	
	private String listUrl;
	XListView mListView;
	/**
	 * Shared with the adapter returned by getAdapter, so appending here and calling
	 * notifyDataSetChanged is what updates the screen.
	 */
	ArrayList items = new ArrayList();
	private Class tClass;
	BaseListAdapter mAdapter;
	private PageCounter page = new PageCounter();
	private RequestTracker netControl;
	
	NoRecordView noRecord;
	
	private void geneItems() {
		getJSON(page.appendPageParam(listUrl), new JsonCallback() {
			
			@Override
			public void jsonLoaded(JSONObject json) {
				// Status codes: 1 appends rows, 3 swaps the list for the no-record view, 4 stops
				// further paging, and any other value shows a toast.
				Integer status = CommonUtils.getIntSafe(json, "status");
				if (status == 1) {
					// 数据加载成功
					JSONArray array = CommonUtils.getJsonArraySafe(json, "data");
					if (array == null) {
						CommonUtils.showToast(BaseListActivity.this, "数据加载有误...");
					} else {
						try {
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = (JSONObject) array.get(i);
								@SuppressWarnings("unchecked")
								BaseEntity entity = getInstance(new Class[] { JSONObject.class }, new Object[] { jsonObject });
								items.add(entity);
							}
							// 数据加载完成最后一页判断：当不满一页时
							if (array.length() < 10) {
								mListView.setPullLoadEnable(false);
							}
							
							mAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							CommonUtils.logException(e);
						}
					}
				} else if (status == 3) {
					//没有记录
					if (CommonUtils.isEmpty(noRecord)) {
						noRecord = new NoRecordView(findViewById(android.R.id.content), new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								mListView.setVisibility(View.VISIBLE);
								mListView.autoRefresh();
								noRecord.hide();
							}
						});
					}
					noRecord.setTip(CommonUtils.getStringSafe(json, "info")).show();
					mListView.setVisibility(View.GONE);
				} else if (status == 4) {
					//最后一页
					CommonUtils.showToast(BaseListActivity.this, CommonUtils.getStringSafe(json, "info"));
					mListView.setPullLoadEnable(false);
				} else {
					//其他未知错误
					CommonUtils.showToast(BaseListActivity.this, "数据加载有误...");
				}
				// Runs for every status so the tracker is reset and the spinners stop, even on
				// errors.
				onLoad();
			}
		}, netControl);
	}
	
	@SuppressWarnings("unchecked")
	final BaseEntity getInstance(Class[] c, Object[] o) {
		BaseEntity entity = null;
		try {
			entity = (BaseEntity) tClass.getConstructor(c).newInstance(o);
		} catch (Exception e) {
			CommonUtils.logException(e);
		}
		
		return entity;
	}
	
	protected abstract String getListUrl();
	
	protected ArrayList getItems() {
		return items;
	}
	
	protected abstract void itemClick(T entity, int position);
	
	private void initListView() {
		mListView = (XListView) findViewById(R.id.list_view);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(CommonUtils.currentTimeText());
		mListView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Position 0 is skipped and the rest shift by one, so position 1 maps to items[0].
				// itemClick still receives the unshifted position.
				if (arg2 > 0) {
					BaseEntity entity = (BaseEntity) items.get(arg2 - 1);
					itemClick((T) entity, arg2);
				}
			}
		});
		
		if (mAdapter != null)
			mListView.setAdapter(mAdapter);
		
		// 初使化第一页
		mListView.autoRefresh();
		mListView.setVisibility(View.VISIBLE);
		if (!CommonUtils.isEmpty(noRecord)) {
			noRecord.hide();
		}
	}
	
	protected abstract BaseListAdapter getAdapter();
	
	private void initView() {
		// The URL, adapter, entity class and tracker are captured before initListView, which
		// starts loading right away.
		listUrl = getListUrl();
		mAdapter = getAdapter();
		tClass = getTClass();
		netControl = new RequestTracker(this);
		setView(getLayoutInflater().inflate(R.layout.x_list_view, content_layout, false));
		initListView();
	}
	
	protected abstract Class getTClass();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	@Override
	public void onLoadMore() {
		// A page is fetched only when tryLoad returns false. The page counter advances before the
		// request is sent.
		boolean falg = netControl.tryLoad();
		if (!falg) {
			page.incrementPage();
			geneItems();
		}
	}
	
	protected void onLoad() {
		netControl.reset();
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(CommonUtils.currentTimeText());
		hideTip();
	}
	
	@Override
	public void onRefresh() {
		// On a refresh that proceeds, load-more is turned back on, paging restarts, and old rows
		// are cleared and redrawn before the fetch.
		boolean falg = netControl.tryRefresh();
		if (!falg) {
			mListView.setPullLoadEnable(true);
			page.resetPage();
			items.clear();
			mAdapter.notifyDataSetChanged();
			geneItems();
		}
	}
	
}
