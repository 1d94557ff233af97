/*
 * Builds the home list page, a single list that mixes header rows (ad, menu, activity, training,
 * job label) with one row per job, fed by a paged JSON request and, at start, by cached arrays.
 * The rows live in mainData, which MainIndexAdapter renders and which the click and scroll
 * listeners index back into. initView creates the status store, cache, request tracker, list and
 * adapter, so it must run before loadingData, getItems or the red-dot code use them. refreshOrLoad
 * tells getItems whether a response starts a fresh list, with header rows, or appends another page
 * of job rows. Job rows are marked read through a local store keyed by job id, and a second
 * request registers red dots for activities and training.
 */
package com.cydavio.student.ui.mainpage;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.MainIndexAdapter;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.ProcessListener;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.entity.ActionItem;
import com.cydavio.student.entity.ListItemMainIndex;
import com.cydavio.student.entity.ListItemMainIndexAD;
import com.cydavio.student.entity.ListItemMainIndexActivity;
import com.cydavio.student.entity.ListItemMainIndexJob;
import com.cydavio.student.entity.ListItemMainIndexJobLabel;
import com.cydavio.student.entity.ListItemMainIndexMenu;
import com.cydavio.student.entity.ListItemMainIndexTrain;
import com.cydavio.student.entity.PartimeStatusDb;
import com.cydavio.student.entity.ParttimeEntity;
import com.cydavio.student.entity.NewRedDotEntity;
import com.cydavio.student.util.ActionItemClickListener;
import com.cydavio.student.util.ActionPopup;
import com.cydavio.student.util.CollectionBarAnimator;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.LoginCallback;
import com.cydavio.student.util.LoginChecker;
import com.cydavio.student.util.PageCounter;
import com.cydavio.student.util.PartimeStatusStore;
import com.cydavio.student.util.RedDotManager;
import com.cydavio.student.ui.CitySelectActivity;
import com.cydavio.student.ui.CollectionActivity;
import com.cydavio.student.ui.MemberFunctionsActivity;
import com.cydavio.student.ui.SearchActivity;
import com.cydavio.student.ui.ShowParttimeActivity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.BaseMainPage;
import com.cydavio.student.ui.found.FoundWelcomeActivity;
import com.cydavio.student.ui.member.CustomParttimeActivity;
import com.cydavio.student.ui.member.SignActivity;
import com.cydavio.student.widget.XListView;
import com.cydavio.student.widget.XListViewListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.a.a.a;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the list's pull-to-refresh and load-more listener, so XListView calls onRefresh and
 * onLoadMore here.
 */
public class MainIndexPage extends BaseMainPage implements
		XListViewListener {
	/**
	 * Wraps the same mainData list, so every change to mainData must be followed by
	 * notifyDataSetChanged.
	 */
	public MainIndexAdapter mAdapter;

	/**
	 * Cache keys. The ad entry holds a string; the other three hold JSON arrays.
	 */
	private static final String AD_DATA_CACHE = "ad_data_cache";
	private static final String ACTIVITY_DATA_CACHE = "activity_data_cache";
	private static final String TRAIN_DATA_CACHE = "train_data_cache";
	private static final String JOB_DATA_CACHE = "job_data_cache";
	private XListView mListView;
	/**
	 * Holds ListItemMainIndex rows. Entry i is shown at list position i + 1. Job rows are built
	 * with 4, the value the listeners test through getViewType().
	 */
	ArrayList mainData;

	ActionPopup morePopup;
	private ActionItem foundActionItem;
	private ActionItem signinActionItem;
	private View main_title;
	/**
	 * True while a response should rebuild from page one. onLoadMore sets it false, so header rows
	 * are skipped and the activity and training caches are not rewritten.
	 */
	boolean refreshOrLoad = true;

	PageCounter page = new PageCounter();

	private View part_collection_ll;
	CollectionBarAnimator partCollectionBt;
	/**
	 * Passed to getJSON for list requests. onRefresh and onLoadMore only fetch when tryRefresh or
	 * tryLoad return false.
	 */
	private RequestTracker netControl;
	BaseActivity context;
	/**
	 * Last ad string read from the cache or written to it.
	 */
	String adDataCache;

	a myCache;
	PartimeStatusStore parttimeDbUtils;

	public MainIndexPage(final BaseActivity context) {
		super(context);
		this.context = context;
	}

	/**
	 * Adds the whole activity array as a single row, and only on a refresh, so load-more pages
	 * never repeat it. A null or empty array adds nothing.
	 */
	final void addActivityData(JSONArray dataArray) {
		if (!CommonUtils.isEmpty(dataArray) && dataArray.length() > 0) {
			if (refreshOrLoad) {
				myCache.a(ACTIVITY_DATA_CACHE, dataArray, 60 * 60);
				ListItemMainIndexActivity dataListItem = new ListItemMainIndexActivity(
						1, context);
				dataListItem.setData(dataArray);
				mainData.add(dataListItem);
			}
		}
	}

	/**
	 * Adds one job row per element. Ids found in the local status store get read status 1. For
	 * example, with jobs 5, 7 and 9 and only 7 stored, only job 7 is marked. A JSONException ends
	 * the loop, and rows already added stay.
	 */
	final void addJobData(JSONArray dataArray) {
		if (!CommonUtils.isEmpty(dataArray) && dataArray.length() > 0) {
			// getPids returns null when nothing is stored, so ispids guards the contains check.
			ArrayList listPids = getPids(dataArray);
			boolean ispids = false;
			if (listPids != null && listPids.size() > 0) {
				ispids = true;
			}
			try {
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) dataArray.get(i);

					ParttimeEntity data = new ParttimeEntity(jsonObject);
					String _id = data.getId();
					if (ispids) {
						if (listPids.contains(_id)) {
							data.setReadStatus(1);
						}
					}
					ListItemMainIndexJob dataListItem = new ListItemMainIndexJob(
							4);
					dataListItem.setData(data);
					mainData.add(dataListItem);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same rule as addActivityData: one row for the whole array, added only on a refresh.
	 */
	final void addTrainData(JSONArray dataArray) {
		if (!CommonUtils.isEmpty(dataArray) && dataArray.length() > 0) {
			if (refreshOrLoad) {
				myCache.a(TRAIN_DATA_CACHE, dataArray, 60 * 60);
				ListItemMainIndexTrain dataListItem = new ListItemMainIndexTrain(
						2, context);
				dataListItem.setData(dataArray);
				mainData.add(dataListItem);
			}
		}

	}

	/**
	 * Request code for the city picker, matched in doResult.
	 */
	private final int SELECT_CITY_CODE = 11;

	/**
	 * Response handling fixes the row order: ad, menu, activities, training, job label, then jobs.
	 * On a refresh, setRefresh has already cleared mainData.
	 */
	private void getItems() {
		String tmpUrl = page.appendPageParam("/parttime/parttime_list?is_index=1");

		context.getJSON(tmpUrl, new JsonCallback() {
			@Override
			public void jsonLoaded(JSONObject object) {

				JSONArray dataArray = CommonUtils.getJsonArraySafe(object,
						"data");
				// A response without a "data" array shows a toast and adds no rows.
				if (dataArray == null) {
					CommonUtils.showToast(context, "数据加载有误...");
				} else {
					// The menu time is stored only when positive. A missing or zero value leaves
					// the saved one.
					int iMenuTime = CommonUtils.getIntSafe(object,
							"index_menu_time");
					if (iMenuTime > 0) {
						SharedPreferences.Editor editor = context.sprefs.edit();
						editor.putInt("sprefs_menu_time_new", iMenuTime);
						editor.commit();
					}

					int iAD = CommonUtils.parseIntSafe(CommonUtils
							.getStringSafe(object, "is_ad"));
					// Any positive is_ad shows the ad row on a refresh. The cache changes only
					// when it is empty or differs from the new data. Example: cached "X", new "Y",
					// is_ad 1 stores "Y"; is_ad 2 stores "" even though the row shows "Y".
					if (iAD > 0) {
						adDataCache = myCache.a(AD_DATA_CACHE);

						String adData = CommonUtils.getStringSafe(object,
								"ad_data");
						if (adData != null && refreshOrLoad) {
							ListItemMainIndexAD dataListItem = new ListItemMainIndexAD(
									0);
							dataListItem.setData(adData);
							mainData.add(dataListItem);
						}

						if (CommonUtils.isEmpty(adDataCache) || // 没有缓存
								!adData.equals(adDataCache)) { // ad数据有更新
							if (iAD == 1) {// 更新ad缓存
								myCache.a(AD_DATA_CACHE, adData, 60 * 60 * 48);
								adDataCache = adData;
							} else if (iAD == 2) {//手动清空ad缓存
								myCache.a(AD_DATA_CACHE, "", 60 * 60 * 48);
								adDataCache = "";
							} 
						}
					}

					 // The menu row has no data and is added only when rebuilding.
					 if (refreshOrLoad) {
						 ListItemMainIndexMenu indexMenuItem = new
						 ListItemMainIndexMenu(
						 5);
						 mainData.add(indexMenuItem);
					 }

					int activity_num = CommonUtils.getIntSafe(object,
							"activity_num");
					if (activity_num > 0) {
						JSONArray activityDataArray = CommonUtils
								.getJsonArraySafe(object, "activity_data");
						addActivityData(activityDataArray);
					}

					int train_num = CommonUtils
							.getIntSafe(object, "train_num");
					if (train_num > 0) {
						JSONArray trainDataArray = CommonUtils
								.getJsonArraySafe(object, "train_data");
						addTrainData(trainDataArray);
					}

					if (refreshOrLoad) {
						ListItemMainIndexJobLabel jobLabelItem = new ListItemMainIndexJobLabel(
								3, context);
						mainData.add(jobLabelItem);
					}

					// Only the response for which page.getNextPageNumber() is 1 overwrites the job
					// cache, so the cache matches the first page that loadingData shows at start.
					if (page.getNextPageNumber() == 1) {
						myCache.a(JOB_DATA_CACHE, dataArray, 60 * 60);
					}
					addJobData(dataArray);
					mAdapter.notifyDataSetChanged();
				}
			}
		}, netControl, false);
	}

	/**
	 * Menu positions follow the order of addItem: 0 custom jobs, 1 member functions, 2 sign-in, 3
	 * found. signinActionItem and foundActionItem are created in showRedDot; initPopup adds
	 * whatever those fields hold at this point.
	 */
	private void initPopup() {
		morePopup = new ActionPopup(context, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		morePopup.addItem(new ActionItem(context, "工作定制",
				R.drawable.ic_add_custom));
		morePopup.addItem(new ActionItem(context, "会员特权",
				R.drawable.ic_add_privilege));
		morePopup.addItem(signinActionItem);
		morePopup.addItem(foundActionItem);

		morePopup.setOnItemClickListener(new ActionItemClickListener() {
			@Override
			public void onItemClick(ActionItem item, int position) {
				// Position, not item identity, picks the action, so reordering addItem calls needs
				// a matching change here.
				switch (position) {
				case 0:
					CommonUtils.startActivityByClass(context,
							CustomParttimeActivity.class);
					break;
				case 1:
					CommonUtils.startActivityByClass(context,
							MemberFunctionsActivity.class);
					break;
				case 2:
					toSign();
					break;
				case 3:
					FoundWelcomeActivity.actionStart(context);
					break;
				default:
					break;
				}
			}
		});
	}

	private void initView() {

		parttimeDbUtils = new PartimeStatusStore(context);
		// Seconds, to match the readtime saved when a job is clicked.
		long deleteDate = System.currentTimeMillis() / 1000;
		parttimeDbUtils.deleteOlderThan(deleteDate);

		myCache = a.a(context);
		netControl = new RequestTracker(context);
		// Each tracked request ends by calling onLoad, which stops the list's refresh and load
		// animations.
		netControl.setListener(new ProcessListener() {
			@Override
			public void endProcess() {
				onLoad();
			}
		});

		mainData = new ArrayList();
		// Not attached to the parent. onCreateView returns mMainView for the base page to place.
		mMainView = inflater.inflate(R.layout.activity_main_index,
				(ViewGroup) context.findViewById(R.id.main_view), false);

		main_title = mMainView.findViewById(R.id.main_title);
		LinearLayout city_select = (LinearLayout) main_title
				.findViewById(R.id.city_select);
		TextView city_name = (TextView) city_select
				.findViewById(R.id.city_name);
		// Shows the saved city name, or the default text when none is saved.
		city_name.setText(context.sprefs
				.getString("my_city_name", "城市"));

		city_select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.startActivityForResultByClass(context,
						CitySelectActivity.class, SELECT_CITY_CODE);
			}
		});

		LinearLayout search_ll = (LinearLayout) mMainView
				.findViewById(R.id.search_ll);
		search_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.startActivityByClass(context, SearchActivity.class); // 跳转搜索页面
			}
		});

		part_collection_ll = (View) mMainView
				.findViewById(R.id.part_collection_ll);
		part_collection_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.startActivityByClass(context,
						CollectionActivity.class);
			}
		});

		View menu_more_bt = mMainView
				.findViewById(R.id.menu_more_bt);
		menu_more_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				morePopup.show(v);
			}
		});

		mListView = (XListView) mMainView.findViewById(R.id.list_view);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(CommonUtils.currentTimeText());

		// Clicking a job opens it by its numeric id. Any exception while reading or saving is
		// logged, and no job is opened.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View view,
					int position, long id) {
				// List positions run one ahead of mainData (the list has a header); only rows whose
				// view type is 4 (job rows) open their job.
				if (position > 0 && position <= mainData.size()) {
					ListItemMainIndex item = (ListItemMainIndex) mainData
							.get(position - 1);
					if (item.getViewType() == 4) {
						try {
							ListItemMainIndex _data = ((ListItemMainIndex) mainData
									.get(position - 1));
							ParttimeEntity data = (ParttimeEntity) _data
									.getData();
							String _pid = data.getId();

							int readStatus = data.getReadStatus();
							// Only status 0 writes a record. Status 1 (already stored) and status
							// 2 (clicked in this list) skip a second save. Rows rebuilt later get
							// status 1 from the store.
							if (readStatus == 0) {
								PartimeStatusDb newPart = new PartimeStatusDb();
								newPart.setPid(_pid);
								long readTime = System.currentTimeMillis() / 1000;
								newPart.setReadtime(readTime);
								parttimeDbUtils.save(newPart);
								data.setReadStatus(2);
							}
							CommonUtils.startActivityWithId(context,
									ShowParttimeActivity.class,
									CommonUtils.parseIntSafe(_pid));
						} catch (Exception e) {
							CommonUtils.logException(e);
						}
					}
				}
			}
		});

		// The adapter holds mainData itself, so later clear and add calls on mainData show after a
		// notify.
		mAdapter = new MainIndexAdapter(context, mainData);
		mListView.setAdapter(mAdapter);

		// Wraps part_collection_ll so it can be shown or hidden on scroll.
		partCollectionBt = new CollectionBarAnimator(part_collection_ll);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView listView, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView listView, int headIndex,
					int visibleCount, int totalCount) {

				// The collection bar is shown only while the first visible row is a job row. List
				// positions run one ahead of mainData; while the header shows, row 0 is checked.
				if (mainData.size() > 0 && headIndex <= mainData.size()) {
					ListItemMainIndex item = (ListItemMainIndex) mainData
							.get(Math.max(headIndex - 1, 0));
					if (item.getViewType() == 4) {
						partCollectionBt.show();
					} else {
						partCollectionBt.hide();
					}
				}
			}
		});

	}

	/**
	 * Runs through the tracker listener when a list request ends. This is where both XListView
	 * spinners stop and the refresh time is stamped.
	 */
	final void onLoad() {
		netControl.reset();
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(CommonUtils.currentTimeText());
		mAdapter.notifyDataSetChanged();
		context.hideTip();
	}

	/**
	 * With byHand false it always rebuilds. With true it rebuilds only when tryRefresh returns
	 * false. The list is cleared and redrawn before the request, so old rows disappear while it
	 * loads.
	 */
	private void setRefresh(boolean byHand) {
		if (!netControl.tryRefresh() || !byHand) {
			refreshOrLoad = true;
			mainData.clear();
			mAdapter.notifyDataSetChanged();
			page.resetPage();
			getItems();
		}
	}

	/**
	 * Opens sign-in only for a logged-in user. On success it reads member_id and surplus_integral
	 * from the "userInfo" object in the result. An error starts login, and cancel does nothing.
	 */
	final void toSign() {

		new LoginChecker().checkLogin(new LoginCallback() {
			public void onCancel() {

			}

			@Override
			public void onError() {
				context.doLogin(1);
			}

			@Override
			public void onSuccess(Map result) {
				JSONObject userInfoObject = (JSONObject) result.get("userInfo");
				String memberId = CommonUtils.getStringSafe(userInfoObject,
						"member_id");

				int surplus_integral = CommonUtils.getIntSafe(userInfoObject,
						"surplus_integral");

				SignActivity.actionStart(context, surplus_integral, memberId);
			}

		}, context);

	}

	/**
	 * Reloads when the saved city differs from the label and is not empty. For example, label A
	 * and saved B sets the label to B, rebuilds the list and re-requests red dots. An empty saved
	 * name changes nothing.
	 */
	public void doBack() {
		LinearLayout city_select = (LinearLayout) main_title
				.findViewById(R.id.city_select);
		TextView city_name = (TextView) city_select
				.findViewById(R.id.city_name);
		String myCityName = city_name.getText().toString();
		String myCityName2 = context.sprefs.getString(
				"my_city_name", "");
		if (!myCityName2.equals(myCityName)
				&& !CommonUtils.isEmpty(myCityName2)) {
			city_name.setText(myCityName2);
			setRefresh(true);

			showActivityAndTrain();
		}
	}

	/**
	 * Rebuilds the list only after the city picker returns RESULT_OK.
	 */
	public void doResult(int requestCode, int resultCode, Intent data) {
		super.doResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == SELECT_CITY_CODE) {
			setRefresh(true);
		}
	}

	/**
	 * Works as a "go to top or refresh" action. Example: first visible 5 jumps to position 0;
	 * first visible 1 starts a refresh instead.
	 */
	public void doSelect() {
		if (mListView != null) {
			int first = mListView.getFirstVisiblePosition();
			if (first > 2) {
				mListView.setSelection(0);
			} else {
				onRefresh();
			}
		}
	}

	/**
	 * Joins the job ids with commas, e.g. 5, 7, 9 becomes "5,7,9", and asks the store for matching
	 * records. It returns their pids, or null when none match or parsing fails. The single-element
	 * branch builds the same string the loop would.
	 */
	public ArrayList getPids(JSONArray dataArray) {
		StringBuffer _sbPid = new StringBuffer();

		try {
			List<PartimeStatusDb> localDbList = null;
			if (dataArray.length() != 1) {
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) dataArray.get(i);
					ParttimeEntity data = new ParttimeEntity(jsonObject);
					_sbPid.append(data.getId());
					if (i != dataArray.length() - 1) {
						_sbPid.append(",");
					}
				}
				localDbList = parttimeDbUtils
						.queryByPids(_sbPid.toString());

			} else {
				String onlyPid = new ParttimeEntity(
						(JSONObject) dataArray.get(0)).getId();
				localDbList = parttimeDbUtils.queryByPids(_sbPid
						.append(onlyPid).toString());
			}

			if (localDbList != null && localDbList.size() > 0) {
				ArrayList ids = new ArrayList();
				for (int i = 0; i < localDbList.size(); i++) {
					String tmpPid = localDbList.get(i).getPid();

					ids.add(tmpPid);
				}
				return ids;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Builds the first screen from cache when any of the three arrays is present; otherwise it
	 * fetches. Rows follow getItems' order, and the ad row is added even when the ad cache is
	 * empty. refreshOrLoad starts true, so activity and training rows are added here. Red dots are
	 * requested in both cases.
	 */
	@Override
	protected void loadingData() {
		initPopup();

		adDataCache = myCache.a(AD_DATA_CACHE);
		JSONArray activityData = myCache.c(ACTIVITY_DATA_CACHE);
		JSONArray trainData = myCache.c(TRAIN_DATA_CACHE);
		JSONArray jobData = myCache.c(JOB_DATA_CACHE);

		if (CommonUtils.isEmpty(jobData) && CommonUtils.isEmpty(trainData)
				&& CommonUtils.isEmpty(activityData)) {
			onRefresh();
		} else {
			ListItemMainIndexAD dataListItem = new ListItemMainIndexAD(
					0);
			dataListItem.setData(adDataCache);
			mainData.add(dataListItem);

			ListItemMainIndexMenu indexMenuItem = new ListItemMainIndexMenu(
					5);
			mainData.add(indexMenuItem);

			addActivityData(activityData);

			addTrainData(trainData);

			ListItemMainIndexJobLabel jobLabelItem = new ListItemMainIndexJobLabel(
					3, context);
			mainData.add(jobLabelItem);

			addJobData(jobData);
		}

		showActivityAndTrain();

	}

	/**
	 * An exception in initView is logged rather than thrown, and mMainView is returned either way.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		try {
			initView();

		} catch (Exception e) {
			CommonUtils.logException(e);
		}
		showMIUIHeight();
		return mMainView;
	}

	/**
	 * The flag is set false before the tracker check, so it stays false even when no request goes
	 * out. The next refresh sets it back.
	 */
	public void onLoadMore() {
		refreshOrLoad = false;
		if (!netControl.tryLoad()) {
			page.incrementPage();
			getItems();
		}
	}

	/**
	 * Only proceeds when the tracker allows it, then rebuilds through setRefresh(false), which
	 * does not check the tracker again.
	 */
	public void onRefresh() {
		refreshOrLoad = true;
		if (!netControl.tryRefresh()) {
			setRefresh(false);
		}
	}

	/**
	 * Redraws so that read-status changes made by job clicks show when the page returns.
	 */
	public void onResume() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	/**
	 * Clears the menu-level activity and training dots, then asks the server for current items.
	 * Only a response with status 1 is used.
	 */
	public void showActivityAndTrain() {

		// 清除上次红点
		context.redDot2Utils.clear(RedDotManager.formatKey(
				RedDotManager.TAG_INDEX_MENU_KEY,
				"活动"));
		context.redDot2Utils.clear(RedDotManager.formatKey(
				RedDotManager.TAG_INDEX_MENU_KEY,
				"培训"));
		context.redDot2Utils.notifyChanged();

		String mainPageUrl = "/red_dot/main_index_page";
		context.getJSON(mainPageUrl, new JsonCallback() {
			@Override
			public void jsonLoaded(JSONObject object) {
				int status = CommonUtils.getIntSafe(object, "status");
				if (status == 1) { // 接口访问成功
					JSONObject data = CommonUtils.getJsonObjectSafe(object,
							"data");

					// 活动
					JSONArray activityData = CommonUtils
							.getJsonArraySafe(data, "activity_data");
					// 培训
					JSONArray trainData = CommonUtils.getJsonArraySafe(
							data, "train_data");
					if (!CommonUtils.isEmpty(activityData)) {
						for (int i = 0; i < activityData.length(); i++) { // 活动
							try {
								JSONObject jsonobj = (JSONObject) activityData
										.get(i);
								String tag = RedDotManager.formatKey(
										RedDotManager.TAG_INDEX_MENU_ACTIVITY,
										CommonUtils.getStringSafe(jsonobj,
												"id"));
								// A tag that already has a dot is left alone, so repeated calls do
								// not duplicate dots. New dots get count 1 and the signup_end_date
								// parsed as an int.
								NewRedDotEntity entity = context.redDot2Utils.findByTag(tag);
								if(entity == null){
									NewRedDotEntity redDot = new NewRedDotEntity(
											tag,
											1, 
											CommonUtils.parseIntSafe(CommonUtils.getStringSafe(jsonobj, "signup_end_date")));
									// Adds with false, and one notifyChanged after both loops
									// updates the menu once.
									context.redDot2Utils.add(redDot,false);
									
								}
							} catch (JSONException e) {
								CommonUtils.logException(e);
							}
						}
					}

					if (!CommonUtils.isEmpty(trainData)) {
						for (int i = 0; i < trainData.length(); i++) { // 培训
							try {
								JSONObject jsonobj = (JSONObject) trainData
										.get(i);
								String tag = RedDotManager.formatKey(
										RedDotManager.TAG_INDEX_MENU_TRAINING,
										CommonUtils.getStringSafe(jsonobj,
												"id"));
								NewRedDotEntity entity = context.redDot2Utils.findByTag(tag);
								if(entity == null){
									NewRedDotEntity redDot = new NewRedDotEntity(
											tag,
											1, 
											CommonUtils.parseIntSafe(CommonUtils.getStringSafe(jsonobj, "signup_end_date")));
									context.redDot2Utils.add(redDot,false);
								}
							} catch (JSONException e) {
								CommonUtils.logException(e);
							}
						}
					}

					// 发送消息刷新菜单目录红点
					context.redDot2Utils.notifyChanged();
				}
			}
		}, false);
	}

	/**
	 * Builds the two popup items on first use, then sets their dot flags.
	 */
	public void showRedDot() {
		super.showRedDot();
		// 首页添加按钮按钮红点
		if (signinActionItem == null) {
			signinActionItem = new ActionItem(context, "每日签到",
					R.drawable.ic_add_signin);
		}
		String tmpTag = RedDotManager.formatKey(
				RedDotManager.TAG_INDEX_ADD_KEY, "每日签到");
		int num = context.redDot2Utils.getNum(tmpTag);
		// Adds a sign-in dot only when none exists and the stored sign-in time is not today's
		// start-of-day time. For example, a stored value equal to CommonUtils.startOfDayUnixTime()
		// adds no dot.
		if (num <= 0) {// 没有红点时再判断
			//段段代码是判断今天是否已签到
			if(context.sprefs.getInt("sprefs_signin_time", 0) != CommonUtils.startOfDayUnixTime()){
				NewRedDotEntity entity = new NewRedDotEntity(tmpTag,1);
				context.redDot2Utils.add(entity);
				num = 1;
			}
		}
		signinActionItem.isRed = (num > 0);

		if (foundActionItem == null) {
			foundActionItem = new ActionItem(context, "发现兼职",
					R.drawable.ic_add_found);
		}
		String tmpTag2 = RedDotManager.formatKey(
				RedDotManager.TAG_INDEX_ADD_KEY, "发现兼职");
		int num2 = context.redDot2Utils.getNum(tmpTag2);
		foundActionItem.isRed = (num2 > 0) ? true : false;

		// The popup exists only after initPopup, so before that only the item flags change.
		if (morePopup != null) {
			morePopup.refresh();
		}

		// 主菜单按钮上红点
		if (main_title != null) {
			View menu_more_red_dot = main_title
					.findViewById(R.id.menu_more_red_dot);
			// The more button's dot follows the count under TAG_INDEX_ADD.
			if (context.redDot2Utils.getNum(RedDotManager.TAG_INDEX_ADD) > 0) {
				menu_more_red_dot.setVisibility(View.VISIBLE);
			} else {
				menu_more_red_dot.setVisibility(View.GONE);
			}
		}

		// Redraws the list so any dots drawn by the adapter update.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

}
