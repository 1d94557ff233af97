/*
 * Shows a paged list of part-time job listings from the server, filtered by the entry source, a
 * shortcut category, a search keyword, drop-down filter choices and an optional nearby location.
 * onCreate reads the intent extras, then initView builds the title bar and the filter tabs (via
 * setSearchBar), and initListView starts an automatic refresh. Refresh and load-more both go
 * through geneItems, which builds the query URL from the shared state (type, keySearch, shortcut,
 * searchVal, is_near, page) and appends ad and job rows to mainData. The RequestTracker's end
 * callback runs onLoad to stop the list spinners and redraw. Job ids the user has opened are kept
 * in a local store, and rows whose ids are found there are marked as read when a page loads.
 */
package com.cydavio.student.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cydavio.student.LocationCallback;
import com.cydavio.student.R;
import com.cydavio.student.adapter.MainIndexAdapter;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.ListItemMainIndex;
import com.cydavio.student.entity.ListItemMainIndexAD;
import com.cydavio.student.entity.ListItemMainIndexJob;
import com.cydavio.student.entity.PartimeStatusDb;
import com.cydavio.student.entity.ParttimeEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.ProcessListener;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.member.CustomParttimeActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.NoRecordView;
import com.cydavio.student.util.PageCounter;
import com.cydavio.student.util.PartimeStatusStore;
import com.cydavio.student.view.ClearEditTextDisable;
import com.cydavio.student.widget.XListView;
import com.cydavio.student.widget.XListViewListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @remark : 兼职列表
 */
public class ListParttimeActivity extends BaseActivity implements XListViewListener, LocationCallback {
	/**
	 * Values of the "type" intent extra; initView picks the title bar layout from them, and
	 * geneItems also sends the value to the server as the type parameter.
	 */
	public static final int TYPE_DEFAULT = 0;
	public static final int TYPE_SEARCH = 1;
	public static final int TYPE_MENU = 2;
	private int type; // 来源
	/**
	 * Selects the menu title in initView; the value 999 is not sent as shortcut but switches
	 * is_signup_type from 1 to 2.
	 */
	private int shortcut; // 列表类型id
	private String keySearch;
	private View title_back_view, title_search_view;
	LinearLayout select_search_view;
	private ClearEditTextDisable search_text_et;
	private ListView search_list_view;

	/**
	 * When true, geneItems adds is_near=1 and the last known latitude and longitude to every
	 * request.
	 */
	private boolean is_near = false;// 附近标记
	private BaseListAdapter mAdapter;
	private LinearLayout position_sw_ll;
	private RelativeLayout location_rl;
	/**
	 * Incremented by onLoadMore, reset by onRefresh and appended to the request URL by
	 * appendPageParam.
	 */
	private PageCounter page = new PageCounter();
	private Button operating_button, position_all_bt, position_near_bt;
	/**
	 * Set once a location callback succeeds, so later switches to nearby reuse the last location
	 * instead of requesting a new one.
	 */
	private boolean is_get_bear = false;

	// 搜索
	private View search_list_view_bg;
	/**
	 * The filter tab whose drop-down is open, or null when none is; onKeyDown and hideSearchBar
	 * test it.
	 */
	TextView thisTv;
	/**
	 * searchData maps a filter key to its option list of "key"/"val" maps, searchName maps it to
	 * the tab label, and searchVal maps it to the chosen option key that is added to each list
	 * request.
	 */
	HashMap searchData, searchName, searchVal;
	ArrayList searchList;

	private RequestTracker netControl;

	XListView mListView;
	/**
	 * Rows shown by MainIndexAdapter; list click positions map to index position - 1 here.
	 */
	ArrayList mainData;
	NoRecordView noRecord;

	private int mMotionY;

	PartimeStatusStore parttimeDbUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_parttime);

		// Without extras the screen opens in default mode with no keyword and no shortcut.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getInt("type", 0);
			keySearch = bundle.getString("key");
			shortcut = bundle.getInt("shortcut", 0);
		} else {
			type = 0;
			keySearch = "";
			shortcut = 0;
		}

		initView();
		search_list_view_bg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSearchBar();
			}
		});
		initListView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with a filter drop-down open only closes the drop-down; super is not called, so the
		// activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && !CommonUtils.isEmpty(thisTv)) {
			hideSearchBar();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 获取已读兼职的ids
	 */
	public ArrayList getPids(JSONArray loadData) {
		// Builds a comma-joined id list for one store query, e.g. ids 12, 15, 20 give "12,15,20";
		// the check below keeps a trailing comma off. Returns null when none of the ids are stored
		// or the JSON cannot be read, so callers must test for null.
		StringBuffer ids = new StringBuffer("");
		CommonUtils.logTaggedMessage("page", "开始获取已读兼职的ids");
		try {
			for (int i = 0; i < loadData.length(); i++) {
				JSONObject j = (JSONObject) loadData.get(i);
				ParttimeEntity item = new ParttimeEntity(j);
				ids.append(item.getId());
				if (i != loadData.length() - 1) {
					ids.append(",");
				}
			}
			List<PartimeStatusDb> parttimeDb = parttimeDbUtils.queryByPids(ids.toString());

			if (parttimeDb != null && parttimeDb.size() > 0) {
				ArrayList<String> pids = new ArrayList<String>();
				for (int i = 0; i < parttimeDb.size(); i++) {
					pids.add(parttimeDb.get(i).getPid());
				}
				CommonUtils.logTaggedMessage("page", "获取已读兼职的ids结束" + pids.toString());
				return pids;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters this activity so the application no longer calls success or error on it
		// after it is destroyed.
		myApplication.setLocationCallback((LocationCallback) null);
	}

	/**
	 * 兼职数据
	 */
	private void geneItems() {
		// Example: type 0, keyword "java", shortcut 3, no filters gives
		// "/parttime/parttime_list?type=0&keywords=java&shortcut=3&is_signup_type=1" before the
		// page parameter is added. The keyword is URL-encoded.
		String url = "/parttime/parttime_list?type=" + type;

		if (!CommonUtils.isEmpty((Object) keySearch)) {
			url += "&keywords=" + URLEncoder.encode(keySearch);
		}

		if (shortcut > 0) {
			if (shortcut != 999) {
				url += "&shortcut=" + shortcut;
			}
		}

		if (shortcut == 999) {
			url += "&is_signup_type=2";
		} else {
			url += "&is_signup_type=1";
		}

		// 搜索
		Iterator it = searchVal.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			url += "&" + entry.getKey() + "=" + entry.getValue();
		}

		// 位置
		if (is_near) {
			url += "&is_near=1&latitude=" + myApplication.getLastLocation().getLatitude() + "&longitude=" + myApplication.getLastLocation().getLongitude();
		}

		getJSON(page.appendPageParam(url), new JsonCallback() {
			@Override
			public void jsonLoaded(JSONObject json) {
				// Status 1 carries rows, 3 means no records, 4 means no more pages; anything else
				// shows a generic load error toast.
				Integer status = CommonUtils.getIntSafe(json, "status");
				if (status == 1) {
					// 获取AD广告
					String ad_data = CommonUtils.getStringSafe(json, "ad_data");
					if (!CommonUtils.isEmpty((Object) ad_data)) {
						// An ad row of view type 0 goes before the job rows on every page whose
						// response has ad_data.
						ListItemMainIndexAD adItem = new ListItemMainIndexAD(0);
						adItem.setData(ad_data);
						mainData.add(adItem);
					}

					JSONArray loadData = CommonUtils.getJsonArraySafe(json, "data");
					if (!CommonUtils.isEmpty(loadData) && loadData.length() > 0) {
						ArrayList pids = getPids(loadData);
						boolean enablePids = (pids != null && pids.size() > 0) ? true : false;
						try {
							for (int i = 0; i < loadData.length(); i++) {
								JSONObject j = (JSONObject) loadData.get(i);
								ParttimeEntity item = new ParttimeEntity(j);
								if (enablePids) {
									if (pids.contains(item.getId())) {
										// Status 1 means found in the store as read; a tap on an
										// unread row sets 2 instead.
										item.setReadStatus(1); // 标记已读
									}
								}

								// View type 4 marks job rows; the item click listener opens only
								// this type.
								ListItemMainIndexJob m = new ListItemMainIndexJob(4);
								m.setData(item);
								mainData.add(m);
							}

							// A page of fewer than 10 rows is the last one, so load-more turns off.
							if (loadData.length() < 10) {
								mListView.setPullLoadEnable(false);
							}
						} catch (JSONException e) {
							CommonUtils.logException(e);
						}
					}
				} else if (status == 3) {
					// 没有相关记录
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
					// 没有更多
					CommonUtils.showToast(ListParttimeActivity.this, CommonUtils.getStringSafe(json, "info"));
					// Stops further load-more requests until the next refresh turns them back on.
					mListView.setPullLoadEnable(false);
				} else {
					CommonUtils.showToast(ListParttimeActivity.this, "数据加载有误...");
				}
			}
		}, netControl, false);
	}

	/**
	 * 获取位置
	 */
	final void getLocation() {
		((TextView) findViewById(R.id.location_info_tv)).setText("正在获取位置……");
		// Registers this activity so the application can call success or error below when a
		// location result arrives.
		myApplication.setLocationCallback((LocationCallback) this);
	}

	/**
	 * 隐藏搜索框
	 */
	final void hideSearchBar() {
		search_list_view.setVisibility(View.GONE);
		search_list_view_bg.setVisibility(View.GONE);
		if (!CommonUtils.isEmpty(thisTv)) {
			setsSearchBarStyle(thisTv, false);
			thisTv = null;
		}
	}

	/**
	 * 初始化列表
	 */
	final void initListView() {
		// Runs from onCreate and again after every filter choice, each time replacing mainData and
		// the adapter and starting autoRefresh, which goes through onRefresh.
		mListView = (XListView) findViewById(R.id.list_view);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(CommonUtils.currentTimeText());
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// 在此加载全文
				if (position > 0) {
					ListItemMainIndex index = (ListItemMainIndex) mainData.get(position - 1);
					if (index.getViewType() == 4) {
						try {
							ParttimeEntity item = (ParttimeEntity) ((ListItemMainIndex) mainData.get(position - 1)).getData();
							String id = item.getId();
							// Only rows with status 0 are saved: status 1 rows are already in the
							// store, and status 2 rows were saved by an earlier tap. Read time is
							// stored in seconds.
							if (item.getReadStatus() == 0) {
								// 将该记录保存到数据库中
								PartimeStatusDb ps = new PartimeStatusDb();
								ps.setPid(id);
								ps.setReadtime(System.currentTimeMillis() / 1000);
								parttimeDbUtils.save(ps);

								// 更新状态
								item.setReadStatus(2);
							}
							CommonUtils.startActivityWithId(self, ShowParttimeActivity.class, CommonUtils.parseIntSafe(item.getId()));
						} catch (Exception e) {
							CommonUtils.logException(e);
						}
					}
				}
			}
		});

		mainData = new ArrayList();
		mAdapter = new MainIndexAdapter(self, mainData);
		mListView.setAdapter(mAdapter);
		mListView.autoRefresh();
		mListView.setVisibility(View.VISIBLE);
		if (!CommonUtils.isEmpty(noRecord)) {
			noRecord.hide();
		}
	}

	private void initView() {
		// 获取已读列表
		parttimeDbUtils = new PartimeStatusStore(this);
		// Times in the store are in seconds, the same unit used when a read is saved.
		parttimeDbUtils.deleteOlderThan(System.currentTimeMillis() / 1000);

		// 网络控制
		netControl = new RequestTracker(this);
		// Every finished request ends in onLoad, which is how spinners stop and new rows get
		// drawn.
		netControl.setListener(new ProcessListener() {
			@Override
			public void endProcess() {
				onLoad();
			}
		});

		// 搜索
		searchData = new HashMap();
		searchName = new HashMap();
		searchVal = new HashMap();

		// INIT
		title_back_view = findViewById(R.id.title_back_view);
		operating_button = (Button) findViewById(R.id.operating_button);
		title_search_view = findViewById(R.id.title_search_view);
		select_search_view = (LinearLayout) findViewById(R.id.select_search_view);
		search_text_et = (ClearEditTextDisable) title_search_view.findViewById(R.id.search_text_et);
		search_list_view = (ListView) findViewById(R.id.search_list_view);
		search_list_view_bg = findViewById(R.id.search_list_view_bg);
		position_all_bt = (Button) findViewById(R.id.position_all_bt);
		position_near_bt = (Button) findViewById(R.id.position_near_bt);
		location_rl = (RelativeLayout) findViewById(R.id.location_rl);
		position_sw_ll = (LinearLayout) findViewById(R.id.position_sw_ll);

		// EVENT
		findViewById(R.id.location_get_ll).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getLocation();
			}
		});
		position_all_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setNear(false);
			}
		});
		position_near_bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setNear(true);
			}
		});
		// Needs select_search_view and the three search maps set up above, since its response
		// callback fills them.
		setSearchBar();

		View cancel_button;
		// Search mode shows the search bar with the keyword, and a tap on it finishes this screen.
		// Menu mode titles the page by shortcut, and shortcut 10 also shows a button that opens
		// the custom page. Every other type hides the search bar.
		switch (type) {
		case TYPE_SEARCH:
			cancel_button = title_search_view.findViewById(R.id.cancel_button);
			title_back_view.setVisibility(View.GONE);
			title_search_view.findViewById(R.id.operating_button).setVisibility(View.GONE);
			title_search_view.findViewById(R.id.search_ll).setBackgroundResource(R.drawable.search_shape_bg);

			search_text_et.setText(keySearch);
			search_text_et.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			break;
		case TYPE_MENU:
			title_search_view.setVisibility(View.GONE);
			TextView page_title = (TextView) title_back_view.findViewById(R.id.page_title);
			String title = "兼职信息";
			switch (shortcut) {
			case 1:
				title = "全部兼职";
				break;
			case 2:
				title = "推荐的工作";
				break;
			case 3:
				title = "摇一摇";
				break;
			case 4:
				title = "日结专区";
				break;
			case 5:
				title = "好友关注";
				break;
			case 6:
				title = "长期兼职";
				break;
			case 7:
				title = "老东家";
				break;
			case 8:
				title = "管顿饭";
				break;
			case 9:
				title = "周末兼职";
				break;
			case 10:
				title = "定制的工作";
				operating_button.setText("调整定制");
				operating_button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 跳转到定制页面
						CommonUtils.startActivityByClass(ListParttimeActivity.this, CustomParttimeActivity.class);
					}
				});
				operating_button.setVisibility(View.VISIBLE);
				break;
			case 112:
				title = "实习工作";
				break;
			case 113:
				title = "短期工";
				break;
			case 999:
				title = "以往兼职";
				break;
			default:
				break;
			}
			page_title.setText(title);
			cancel_button = title_back_view.findViewById(R.id.cancel_button);
			break;
		case TYPE_DEFAULT:
		default:
			cancel_button = title_back_view.findViewById(R.id.cancel_button);
			title_search_view.setVisibility(View.GONE);
			break;
		}

		// EVENT
		cancel_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 刷新结束
	 */
	final void onLoad() {
		// Resets the tracker before redrawing so the next refresh or load-more is accepted.
		netControl.reset();
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(CommonUtils.currentTimeText());
		mAdapter.notifyDataSetChanged();
		hideTip();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced and fetched only when tryLoad returns false; otherwise the call is
		// ignored and the page count stays unchanged.
		if (!netControl.tryLoad()) {
			page.incrementPage();
			geneItems();
		}
	}

	@Override
	public void onRefresh() {
		if (!netControl.tryRefresh()) {
			// Turns load-more back on, since a short last page or status 4 turned it off; old rows
			// are cleared before the first page is fetched.
			mListView.setPullLoadEnable(true); // reset
			page.resetPage();
			mainData.clear();

			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			geneItems();
		}
	}

	/**
	 * 设置附近更多
	 */
	final void setNear(boolean val) {
		// Does nothing when the value is unchanged, so repeat taps on the same button cause no
		// extra refresh.
		if (is_near != val) {
			is_near = val;
			if (val) {
				position_all_bt.setBackgroundResource(R.drawable.gray_button_left_bg);
				position_all_bt.setTextColor(getResources().getColor(R.color.gray_79));
				position_near_bt.setBackgroundResource(R.drawable.blue_button_right_bg);
				position_near_bt.setTextColor(getResources().getColor(R.color.white));
				location_rl.setVisibility(View.VISIBLE);

				// The first switch to nearby waits for a location; success then refreshes the
				// list.
				if (!is_get_bear) {
					getLocation();
				} else {
					((TextView) findViewById(R.id.location_info_tv)).setText(myApplication.getLastLocation().getAddrStr());
					onRefresh();
				}
			} else {
				position_all_bt.setBackgroundResource(R.drawable.blue_button_left_bg);
				position_all_bt.setTextColor(getResources().getColor(R.color.white));
				position_near_bt.setBackgroundResource(R.drawable.gray_button_right_bg);
				position_near_bt.setTextColor(getResources().getColor(R.color.gray_79));
				location_rl.setVisibility(View.GONE);
				// Switching back to all stops location updates before reloading without the
				// location parameters.
				myApplication.stopLocation(); // 切换时设置为关闭
				onRefresh();
			}
		}
	}

	@Override
	protected void onRestart() {
		// Redraws the rows so read marks set when a detail was opened show after returning.
		mAdapter.notifyDataSetChanged();
		super.onRestart();
	}

	/**
	 * 设置搜索栏
	 */
	private void setSearchBar() {
		getJSON("/parttime/select_parrtime", new JsonCallback() {
			@Override
			public void jsonLoaded(JSONObject json) {
				final int status = CommonUtils.getIntSafe(json, "status");
				final JSONObject data = CommonUtils.getJsonObjectSafe(json, "data");
				if (status == 1 && !CommonUtils.isEmpty(data)) {
					List<String> keys = new ArrayList<String>();

					Iterator it = data.keys();
					while (it.hasNext()) {
						keys.add((String) it.next());
					}

					// Fixed tab order. Keys not listed rank 99, and the stable sort keeps them in
					// server order after the known ones, e.g. [sex_limit, foo, area_code] becomes
					// [area_code, sex_limit, foo].
					final LinkedHashMap<String, Integer> order = new LinkedHashMap<String, Integer>();
					order.put("area_code", 0);
					order.put("job_group", 1);
					order.put("job_type", 2);
					order.put("audition_time", 3);
					order.put("sex_limit", 4);
					order.put("add_time", 5);

					Collections.sort(keys, new Comparator() {
						@Override
						public int compare(Object lhs, Object rhs) {
							return compare((String) lhs, (String) rhs);
						}

						public int compare(String lhs, String rhs) {
							int l = order.containsKey(lhs) ? order.get(lhs) : 99;
							int r = order.containsKey(rhs) ? order.get(rhs) : 99;
							return l - r;
						}
					});

					for (int i = 0; i < keys.size(); i++) {
						try {
							String key = keys.get(i);
							JSONArray search = CommonUtils.getJsonArraySafe(data, key);
							if (!CommonUtils.isEmpty(search)) {
								// The first option's val becomes the tab label and is kept in
								// searchName.
								JSONObject name = (JSONObject) search.get(0);
								searchName.put(key, CommonUtils.getStringSafe(name, "val"));

								LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.parttime_search_item, select_search_view, false);
								((TextView) view.findViewById(R.id.item_text_tv)).setText((String) searchName.get(key));

								// The first tab hides its divider line.
								if (i == 0) {
									view.findViewById(R.id.text_line_view).setVisibility(View.GONE);
								}

								// _ _ _ _ _ 调整位置
								DisplayMetrics dm = new DisplayMetrics();
								getWindowManager().getDefaultDisplay().getMetrics(dm);
								// Width in scaled-density units. Example: 360 units and 3 tabs
								// gives 360 > 240, so each tab gets 360 / 3 = 120 units; with 5
								// tabs 360 > 400 fails, so each gets 80. The division runs in
								// integers before the float conversion.
								int screenWidth = (int) (dm.widthPixels / dm.scaledDensity);
								ViewGroup.LayoutParams params = view.getLayoutParams();
								if (screenWidth > 80 * keys.size()) {
									float w = screenWidth / keys.size();
									params.width = (int) (w * dm.scaledDensity);
								} else {
									params.width = (int) (80 * dm.scaledDensity);
								}
								view.setLayoutParams(params);
								// _ _ _ _ _ end
								view.setTag(key);
								view.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										String str = (String) v.getTag();
										showSearchBar(str, v);
									}
								});
								select_search_view.addView(view);

								ArrayList item = new ArrayList();
								LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
								for (int j = 0; j < search.length(); j++) {
									JSONObject k = (JSONObject) search.get(j);
									LinkedHashMap<String, String> l = new LinkedHashMap<String, String>();
									l.put("key", CommonUtils.getStringSafe(k, "key"));
									// Key "0" is the no-limit option, so "不限" (no limit) is
									// appended to its label.
									if (CommonUtils.getStringSafe(k, "key").equals("0")) {
										l.put("val", CommonUtils.getStringSafe(k, "val") + "不限");
									} else {
										l.put("val", CommonUtils.getStringSafe(k, "val"));
									}
									item.add(l);
								}
								searchData.put(key, item);
							}
						} catch (Exception e) {
							CommonUtils.logException(e);
						}
					}
				} else {
					// A failed or empty response hides the whole filter row.
					select_search_view.setVisibility(View.GONE);
				}
			}
		}, false);
	}

	/**
	 * 搜索条触发事件
	 */
	private void setsSearchBarStyle(TextView tv, boolean val) {
		// true gives the open style (blue underline and the search_arrow_arrow icon); false
		// restores the down arrow and a transparent background.
		if (val) {
			Drawable right = getResources().getDrawable(R.drawable.search_arrow_arrow);
			right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
			tv.setCompoundDrawables(tv.getCompoundDrawables()[0], tv.getCompoundDrawables()[1], right, tv.getCompoundDrawables()[3]);
			tv.setBackgroundResource(R.drawable.bottom_blue_line);
		} else {
			Drawable right = getResources().getDrawable(R.drawable.search_arrow_down);
			right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
			tv.setCompoundDrawables(tv.getCompoundDrawables()[0], tv.getCompoundDrawables()[1], right, tv.getCompoundDrawables()[3]);
			tv.setBackgroundResource(R.color.transparent);
		}
	}

	/**
	 * 设置搜索条
	 */
	final void showSearchBar(final String key, View v) {
		TextView tv = (TextView) v.findViewById(R.id.item_text_tv);

		// Tapping the open tab closes it; tapping another tab resets the old one and opens the new
		// one.
		if (tv.equals(thisTv)) {
			setsSearchBarStyle(tv, false);
			thisTv = null;
		} else {
			if (!CommonUtils.isEmpty(thisTv)) { // 重置状态
				setsSearchBarStyle(thisTv, false);
			}

			thisTv = tv;
			setsSearchBarStyle(tv, true);
		}

		if (!CommonUtils.isEmpty(thisTv)) {
			// The option list for this key, kept in searchList so the item click below reads the
			// same list the adapter shows.
			searchList = (ArrayList) searchData.get(key);
			String[] strings = new String[] { "val" };
			int[] ids = new int[] { R.id.text_tv };
			SimpleAdapter adapter = new SimpleAdapter(this, searchList, R.layout.simple_list_item, strings, ids);

			search_list_view.setAdapter(adapter);
			search_list_view.setVisibility(View.VISIBLE);
			search_list_view_bg.setVisibility(View.VISIBLE);
			search_list_view.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
					LinkedHashMap map = (LinkedHashMap) searchList.get(position);
					searchVal.put(key, (String) map.get("key"));

					// Choosing the no-limit option puts the filter name back on the tab instead of
					// its "不限" label.
					if (((String) map.get("key")).equals("0")) {
						thisTv.setText((String) searchName.get(key));
					} else {
						thisTv.setText((String) map.get("val"));
					}

					hideSearchBar();
					// Rebuilds and reloads the list so the new filter value in searchVal takes
					// effect from the first page.
					initListView();
				}
			});
		} else {
			search_list_view.setVisibility(View.GONE);
			search_list_view_bg.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取位置的回调接口
	 */
	@Override
	public void success() {
		// Marks the location as available and reloads with the nearby parameters.
		is_get_bear = true;
		((TextView) findViewById(R.id.location_info_tv)).setText(myApplication.getLastLocation().getAddrStr());
		onRefresh();
	}

	@Override
	public void error() {
		CommonUtils.showToast(self, "抱歉，位置获取失败！无法使用附近功能！");
		// Falling back through setNear(false) resets the buttons, stops location updates and
		// reloads the full list.
		setNear(false);
	}
}
