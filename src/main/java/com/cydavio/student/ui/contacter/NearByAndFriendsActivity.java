/*
 * Shows a paged, pull-to-refresh list of members in one of three modes chosen by the "type" extra,
 * each with its own request path: 0 and 1 use fixed paths, and 3 builds a nearby-people query.
 * onRefresh and onLoadMore pass a RequestTracker check, adjust PageCounter and call geneItems,
 * which fetches JSON, appends MemberEntity rows to items and ends in onLoad. Mode 3 needs a
 * location fix from MyApplication. showLocation registers this activity as LocationCallback, and
 * then success either refreshes the list or just stores the fix, while error blocks further loads
 * through getAddress. Filters from the action sheet or from CustomSelectNearbyActivity update the
 * query fields and reload from the first page.
 */
package com.cydavio.student.ui.contacter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.cydavio.student.LocationCallback;
import com.cydavio.student.MyApplication;
import com.cydavio.student.R;
import com.cydavio.student.adapter.FriendsAdapter;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.MemberEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.ShowMemberActivity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.FriendActions;
import com.cydavio.student.util.NoRecordView;
import com.cydavio.student.util.PageCounter;
import com.cydavio.student.view.ActionSheetDialog;
import com.cydavio.student.view.ActionSheetDialog.OnSheetItemClickListener;
import com.cydavio.student.view.ActionSheetDialog.SheetItemColor;
import com.cydavio.student.widget.XListView;
import com.cydavio.student.widget.XListViewListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class NearByAndFriendsActivity extends NoMenuActivity implements View.OnClickListener, LocationCallback,
		XListViewListener {

	XListView mListView;
	BaseListAdapter mAdapter;
	BaseActivity context;
	/**
	 * Holds MemberEntity rows in display order; the adapter is built with this list and is
	 * notified after each change.
	 */
	ArrayList items = new ArrayList();
	public int showType;
	private String url;
	private PageCounter page = new PageCounter();
	View thisView;
	private RequestTracker netControl;
	private LinearLayout location_get_ll;
	private int bd_location;// 百度定位标记：0：由 showLocation 发起定位；1：加载列表时发起定位
	private BDLocation bdLocation;
	int currPostion;// 当前好友的位置
	NoRecordView noRecord;
	/**
	 * Set false by error() and true by success(); while it is false, geneItems ends mode 3 loads
	 * without sending a request.
	 */
	private Boolean getAddress = true;
	int sex_limit = 0;// 性别限制
	private int time_before = 0;// 入校时间限制
	private int entry_school = 0;// 入校记录
	private String school_id = "0";// 学校ID
	private String school_ampus_id = "0";// 校区ID
	public static final int DEL_FRIENDS_BACK = 86;
	public static final int CUSTOM_SELECT_NEARBY = 100;// 弹出自定义刷选附近的人页面

	/**
	 * Puts the mode under the "type" extra, which onCreate reads back with 0 as the default.
	 */
	public static void actionStart(BaseActivity context, int showType) {
		Intent intent = new Intent();
		intent.setClass(context, NearByAndFriendsActivity.class);
		intent.putExtra("type", showType);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showType = getIntent().getIntExtra("type", 0);

		if (showType == 3) {// 附近人
			setTitle("附近的人");
			thisView = getLayoutInflater().inflate(R.layout.tab_fragment_contacts_near, null);
			location_get_ll = (LinearLayout) thisView.findViewById(R.id.location_get_ll);
			location_get_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showLocation();
				}
			});
			showLocation();
		} else {
			setTitle("小伙伴");
			thisView = getLayoutInflater().inflate(R.layout.x_list_view, null);
		}
		setView(thisView);
		setOperating(R.drawable.sign_oprate, this);
		mListView = (XListView) thisView.findViewById(R.id.list_view);
		context = this;

		netControl = new RequestTracker(this);
		initListView();
		if (showType != 3) {
			// Types 0 and 1 load at once, while type 3 waits for a location fix and loads when
			// success() calls onRefresh.
			onRefresh();
		} else {
			// Registers for the location callback again with bd_location 0, so a fix calls
			// setNearAdd and then onRefresh.
			showLocation();
		}

	}

	/**
	 * 生成好友列表
	 * */
	private void geneItems() {
		if (showType == 0) {
			url = "/member_friends/friend_list";
		} else if (showType == 1) {
			url = "/member_info/get_parttimepartner";
		} else if (showType == 3) {
			// With no stored fix, bd_location 1 makes success() only save the fix without
			// refreshing, and onLoad stops the spinner so the list does not stay in refresh.
			bdLocation = MyApplication.getInstance().getLocation();
			if (bdLocation == null) {
				bd_location = 1;
				MyApplication.getInstance().setLocationCallback(this);
				onLoad();
				return;
			}
			if (!getAddress) {// 如果获取位置信息失败，则 return;
				onLoad();
				return;
			}
			// The filter fields start at 0 or "0" and are changed by the action sheet or by
			// onActivityResult before a refresh.
			url = "/member_info/get_nearbypeople?lat=" + bdLocation.getLatitude() + "&lon="
					+ bdLocation.getLongitude() + "&sex_limit=" + sex_limit + "&sex_limit=" + sex_limit
					+ "&time_before=" + time_before + "&entry_school=" + entry_school + "&school_id=" + school_id
					+ "&school_ampus_id=" + school_ampus_id;
		}
		context.setNoLogin(false);
		// appendPageParam adds the current page, so the page reset in onRefresh and the increment
		// in onLoadMore decide which page is fetched; rows here are only appended.
		context.getJSON(page.appendPageParam(url), new JsonCallback() {

			@Override
			public void jsonLoaded(JSONObject json) {
				int status = CommonUtils.getIntSafe(json, "status");
				if (status == 1) {

					JSONArray data = CommonUtils.getJsonArraySafe(json, "data");
					if (data == null) {
						CommonUtils.showToast(context, "数据加载有误...");
					} else {
						try {
							for (int i = 0; i < data.length(); i += 1) {
								JSONObject obj = (JSONObject) data.get(i);
								MemberEntity member = new MemberEntity(obj);
								items.add(member);
							}
							// A page of fewer than 10 rows is the last one, so load-more turns off.
							if (data.length() < 10) {
								mListView.setPullLoadEnable(false);
							}
							mAdapter.notifyDataSetChanged();
						} catch (JSONException e) {
							CommonUtils.logException(e);
						}

					}

				} else if (status == 11 || status == 12) {
					mListView.setPullLoadEnable(false);
					self.showAlert(CommonUtils.getStringSafe(json, "info"), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							self.doLogin(1);
						}
					});
				} else if (status == 3) {// 暂无数据

					// The empty view is created once and reused; its click shows the list again
					// and starts a refresh.
					if (CommonUtils.isEmpty(noRecord)) {// 暂无数据执行（点击刷新）
						noRecord = new NoRecordView(thisView, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mListView.setVisibility(View.VISIBLE);
								mListView.startRefresh();
								noRecord.hide();
							}
						});
					}
					mListView.setPullLoadEnable(false);
					noRecord.setTip(CommonUtils.getStringSafe(json, "info")).show();
					mListView.setVisibility(View.GONE);
				} else if (status == 4) {
					CommonUtils.showToast(context, CommonUtils.getStringSafe(json, "info"));
					mListView.setPullLoadEnable(false);
				} else {
					CommonUtils.showToast(context, "数据加载有误...");
				}

				// Every status branch reaches onLoad, so the tracker is reset and both spinners
				// stop whatever the reply was.
				onLoad();
			}
		}, netControl, false);
	}

	/**
	 * 初始化列表
	 */
	private void initListView() {
		// 设置属性和监听
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setAutoLoadEnable(true);
		mListView.setXListViewListener(this);
		mListView.setRefreshTime(CommonUtils.currentTimeText());
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, final View view, int position, final long id) {
				// List positions run one ahead of items, so position 0 is ignored and position 5
				// opens items[4].
				if (position > 0) {
					final MemberEntity member = (MemberEntity) items.get(position - 1);
					Intent intent = new Intent();
					intent.putExtra("id", member.getMemberId());
					intent.putExtra("position", position);
					intent.putExtra("nike_name", member.getNikeName());
					// Request code 0 is not handled in onActivityResult, so the result of the
					// member screen is ignored here.
					CommonUtils.startActivityForResultWithClass(context, intent, ShowMemberActivity.class, 0);
				}
			}
		});

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView parent, final View view, int position, final long id) {
				// Delete on long press works only in mode 0; returning true consumes the press, so
				// no item click follows.
				if (position > 0 && showType == 0) {
					final MemberEntity member = (MemberEntity) items.get(position - 1);
					currPostion = position;
					FriendActions.deleteFriend(context, member, new JsonCallback() {
						@Override
						public void jsonLoaded(JSONObject json) {
							CommonUtils.showToast(context, CommonUtils.getStringSafe(json, "info"));
							// 删除好友回调
							Intent intent = new Intent();
							intent.putExtra("position", currPostion);
							// The result carries the list position and is set whatever the status,
							// but the row is removed only on status 1.
							context.setResult(DEL_FRIENDS_BACK, intent);
							if (CommonUtils.getIntSafe(json, "status") == 1) {
								items.remove(member);
								mAdapter.notifyDataSetChanged();
							}
						}

					});
				}
				return true;
			}
		});

		mAdapter = new FriendsAdapter(context, items, showType);
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Ends a load cycle: resets the tracker so the next refresh or load-more can pass, stops both
	 * spinners and stamps the refresh time.
	 */
	final void onLoad() {
		netControl.reset();
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(CommonUtils.currentTimeText());
		hideTip();
	}

	@Override
	public void onLoadMore() {
		// When tryLoad returns true the call is dropped; otherwise the page moves forward and
		// geneItems appends the next rows.
		if (netControl.tryLoad()) {
			return;
		}
		page.incrementPage();
		geneItems();

	}

	@Override
	public void onRefresh() {
		if (netControl.tryRefresh()) {
			return;
		}
		// Turns load-more back on, since a short page or an error may have turned it off, then
		// restarts from the first page with an empty list.
		mListView.setPullLoadEnable(true);
		page.resetPage();
		items.clear();
		mAdapter.notifyDataSetChanged();
		geneItems();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The operating icon gets this listener through setOperating in onCreate.
			case R.id.operating_icon_button:// 刷选
				selectFriends();
				break;
		}
	}

	/**
	 * 我的小伙伴刷选
	 */
	private void selectFriends() {

		// Each preset sets sex_limit (2 for the girls-only item, 1 for boys-only, 0 for all) and
		// refreshes; the custom item returns its filters through onActivityResult.
		new ActionSheetDialog(self).builder().setCancelable(false).setCanceledOnTouchOutside(true)
				.addSheetItem("只看女生", SheetItemColor.Black, new OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						sex_limit = 2;
						onRefresh();
					}
				}).addSheetItem("只看男生", SheetItemColor.Black, new OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						sex_limit = 1;
						onRefresh();
					}
				}).addSheetItem("查看全部", SheetItemColor.Black, new OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						sex_limit = 0;
						onRefresh();
					}
				}).addSheetItem("自定义", SheetItemColor.Black, new OnSheetItemClickListener() {

					@Override
					public void onClick(int which) {
						Intent intent = new Intent();
						intent.setClass(NearByAndFriendsActivity.this, CustomSelectNearbyActivity.class);
						context.startActivityForResult(intent, CUSTOM_SELECT_NEARBY);
					}
				}).show();
	}

	@Override
	public void error() {
		((TextView) thisView.findViewById(R.id.location_info_tv)).setText("地址获取失败！");
		CommonUtils.showToast(context, "地址获取失败，请重试！");
		mListView.setPullLoadEnable(false);// 关闭加载更多
		getAddress = false;
	}

	@Override
	public void success() {
		// 百度定位获取地址成功
		// 由 showLocation 发起时，显示地址并刷新；否则只保存定位结果
		if (bd_location == 0) {
			setNearAdd();
			onRefresh();
		} else {
			bdLocation = MyApplication.getInstance().getLocation();
		}
		// Clears any earlier failure so that later refreshes and load-more calls can build the
		// nearby query again.
		getAddress = true;
	}

	/**
	 * 删除列表中指定位置的好友
	 * */
	public void delFriends(int position) {
		// The position uses list numbering, so it is shifted down by one to index items, and 0 is
		// ignored.
		if (position > 0) {
			items.remove(position - 1);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the callback keeps MyApplication from calling success or error on this
		// destroyed activity.
		context.myApplication.setLocationCallback(null);
		context = null;
	}

	/**
	 * 获取地址
	 * */
	final void showLocation() {
		// If the layout has no location_info_tv, findViewById returns null and the exception is
		// logged, with bd_location unchanged and no callback registered.
		try {
			((TextView) thisView.findViewById(R.id.location_info_tv)).setText("地址获取中……");
			bd_location = 0;
			MyApplication.getInstance().setLocationCallback(this);
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}

	/**
	 * 设置百度地址
	 * */
	private void setNearAdd() {
		// Reads the address from the fix that MyApplication stores; if the fix or the view is
		// missing, the exception is only logged.
		try {
			((TextView) thisView.findViewById(R.id.location_info_tv)).setText(MyApplication.getInstance().getLocation()
					.getAddrStr());
		} catch (Exception ex) {
			CommonUtils.logException(ex);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result is handled; the filters come from the returned extras, with 0 for any
		// missing int, and the list reloads from the first page.
		if (resultCode == context.RESULT_OK) {
			switch (requestCode) {
				case CUSTOM_SELECT_NEARBY:
					this.sex_limit = data.getIntExtra("sex_limit", 0);
					this.time_before = data.getIntExtra("time_before", 0);
					this.entry_school = data.getIntExtra("entry_school", 0);
					this.school_id = data.getStringExtra("school_id");
					this.school_ampus_id = data.getStringExtra("school_ampus_id");
					onRefresh();
					break;
			}
		}
	}

}
