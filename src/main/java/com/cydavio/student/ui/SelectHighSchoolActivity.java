/*
 * A high-school picker. The user narrows the search with province, city and area spinners backed
 * by HometownUtil and can also type part of a name. Pressing the search button resets paging and
 * queries the server. Result rows build up in items and are shown by SelectAdapter in a
 * pull-to-refresh XListView. Tapping a row returns its map as the "select_high_school" extra with
 * RESULT_OK. onRefresh and onLoadMore start a request only when the RequestTracker allows it,
 * geneItems builds the URL and parses the reply, and onLoad ends the loading state.
 */
package com.cydavio.student.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.cydavio.student.R;
import com.cydavio.student.adapter.SelectAdapter;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.EmptyView;
import com.cydavio.student.util.HometownUtil;
import com.cydavio.student.util.PageCounter;
import com.cydavio.student.widget.XListView;
import com.cydavio.student.widget.XListViewListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectHighSchoolActivity extends NoMenuActivity implements
		XListViewListener {

	private EditText hish_school_name_tv;
	private Button hish_school_bt;
	private Spinner spinner1;
	private Spinner spinner2;
	private Spinner spinner3;

	XListView mListView;
	private SelectAdapter mAdapter;
	/**
	 * Rows from every loaded page, each a map with "val" (the school id) and "name". Only
	 * onRefresh clears them. The list is shared with mAdapter.
	 */
	ArrayList<HashMap> items = new ArrayList<HashMap>();
	private RequestTracker netControl;
	EmptyView noDataTip;
	HometownUtil hometownUtil;
	/**
	 * Page number added to each request. onRefresh resets it and onLoadMore increments it.
	 */
	private PageCounter page = new PageCounter();

	/**
	 * Builds the query from the fixed path with t=1, plus a URL-encoded findword when text is
	 * entered, plus the codes of the current selections. Each selection sits in its own try, so
	 * one that fails (for example a null selected map) is logged and its parameter omitted while
	 * the others are still sent. Example: empty text with all three levels chosen gives
	 * "?t=1&findprovince_code=..&findcity_code=..&findarea_code=..", then the page parameter.
	 */
	private void geneItems() {
		String keyword = hish_school_name_tv.getText().toString();
		String url = "/find/find_middleschool?t=1";
		if (!CommonUtils.isEmpty(keyword)) {
			url += "&findword=" + URLEncoder.encode(keyword);
		}

		try {
			HashMap sel_province = hometownUtil.getProvinceAdapter()
					.getSelectedMap();
			url += "&findprovince_code=" + sel_province.get("val");
		} catch (Exception e) {
			CommonUtils.logException(e);
		}

		try {
			HashMap sel_city = hometownUtil.getCityAdapter().getSelectedMap();
			url += "&findcity_code=" + sel_city.get("val");
		} catch (Exception e) {
			CommonUtils.logException(e);
		}

		try {
			HashMap sel_area = hometownUtil.getAreaAdapter().getSelectedMap();
			url += "&findarea_code=" + sel_area.get("val");
		} catch (Exception e) {
			CommonUtils.logException(e);
		}

		getJSON(page.appendPageParam(url), new JsonCallback() {

			@Override
			public void jsonLoaded(JSONObject json) {
				int status = CommonUtils.getIntSafe(json, "status");
				// Load-more is re-enabled before each reply is handled. The branches below switch
				// it off again on a short page or status 4.
				mListView.setPullLoadEnable(true);
				// Status 1 appends rows to items, and a row that fails to parse is logged and
				// skipped. Status 3 shows the server's info text in the empty view. Status 4
				// toasts that text. Any other status changes nothing before onLoad.
				if (status == 1) {
					noDataTip.hide();
					JSONArray jsonArray = CommonUtils.getJsonArraySafe(json,
							"data");
					for (int i = 0; i < jsonArray.length(); i++) {
						try {
							JSONObject line = (JSONObject) jsonArray.get(i);
							HashMap info = new HashMap();
							info.put("val", CommonUtils.getStringSafe(line, "id"));
							info.put("name",
									CommonUtils.getStringSafe(line,
											"middle_school_name"));
							items.add(info);
						} catch (Exception e) {
							CommonUtils.logException(e);
						}

					}

					// This counts only the rows in this page. Fewer than 10 means there is no
					// further page, so load-more is switched off.
					if (jsonArray.length() < 10) {
						mListView.setPullLoadEnable(false);
					}
				} else if (status == 3) {
					noDataTip.setTipText(CommonUtils.getStringSafe(json, "info"));
					noDataTip.show();
				} else if (status == 4) {
					CommonUtils.showToast(self,
							CommonUtils.getStringSafe(json, "info"));
					mListView.setPullLoadEnable(false);
				}
				// Called for every status, so the indicators always stop and the tracker is reset.
				onLoad(status);
			}

		}, netControl, true);
	}

	private void initListView() {
		netControl = new RequestTracker(self);
		mListView = (XListView) findViewById(R.id.list_view);

		// 设置刷新功能
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(CommonUtils.currentTimeText());

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// List positions are offset by one: position 1 maps to items index 0, and position
				// 0 is ignored.
				if (position > 0) {
					HashMap info = (HashMap) items.get(position - 1);
					Intent intent = new Intent();
					intent.putExtra("select_high_school", info);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});

		mAdapter = new SelectAdapter(self, items);
		mListView.setAdapter(mAdapter);

		// The empty view starts visible with instruction text. Status 3 replaces that text and
		// status 1 hides the view.
		noDataTip = new EmptyView(self);
		noDataTip.setTipText("请选择高中所在城市、按照高中名称找到您的高中！");
		noDataTip.show();
		mListView.setEmptyView(noDataTip.getView());
	}

	private void initView() {
		setView(getLayoutInflater().inflate(R.layout.select_high_school, content_layout,
				false));
		// The three spinners share this helper's province, city and area adapters, and geneItems
		// reads the selections from those same adapters.
		hometownUtil=new HometownUtil(this, true);
		hish_school_name_tv = (EditText) findViewById(R.id.hish_school_name_tv);
		hish_school_bt = (Button) findViewById(R.id.hish_school_bt);

		hish_school_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Scrolls to the top, then refreshes, so the new query starts from page one with
				// items cleared.
				mListView.setSelection(0);
				onRefresh();
			}
		});

		spinner1 = (Spinner) findViewById(R.id.spinner1);
		spinner2 = (Spinner) findViewById(R.id.spinner2);
		spinner3 = (Spinner) findViewById(R.id.spinner3);
		spinner1.setAdapter(hometownUtil.getProvinceAdapter());
		spinner2.setAdapter(hometownUtil.getCityAdapter());
		spinner3.setAdapter(hometownUtil.getAreaAdapter());

		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					HashMap map = (HashMap) hometownUtil.getProvinceAdapter().getItem(position);
					// The chosen province code is parsed from the row's "val" and passed with 0
					// for city and area. Any error is only logged.
					hometownUtil.selectProvince(CommonUtils.parseIntSafe((String) map.get("val")), 0, 0);
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					HashMap map = (HashMap) hometownUtil.getCityAdapter().getItem(position);
					// The chosen city code is passed with 0 for the area.
					hometownUtil.selectCity(CommonUtils.parseIntSafe((String) map.get("val")), 0);
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					HashMap map = (HashMap) hometownUtil.getAreaAdapter().getItem(position);
					hometownUtil.selectArea(CommonUtils.parseIntSafe((String) map.get("val")));
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});


		hometownUtil.load();
		// Creates netControl, mListView and mAdapter, which the search button listener and
		// geneItems depend on.
		initListView();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("高中选择");
		initView();
	}

	// 完成加载
	protected void onLoad(int status) {
		mAdapter.notifyDataSetChanged();
		netControl.reset();
		mListView.stopRefresh();
		mListView.stopLoadMore();
		if (status == 1) {
			// 设置上次刷新时间
			mListView.setRefreshTime(CommonUtils.currentTimeText());
		}
	}

	@Override
	public void onLoadMore() {

		// Proceeds only when tryLoad returns false, then advances the page and appends the next
		// page's rows to items.
		if (!netControl.tryLoad()) {
			page.incrementPage(); // 获取下页数据
			geneItems();
		}
	}

	@Override
	public void onRefresh() {
		// Proceeds only when tryRefresh returns false. The page is reset and items are cleared and
		// shown empty before the request, so old rows disappear at once.
		if (!netControl.tryRefresh()) {
			// 刷新数据
			page.resetPage();
			items.clear();
			mAdapter.notifyDataSetChanged();
			geneItems();
		}
	}

}
