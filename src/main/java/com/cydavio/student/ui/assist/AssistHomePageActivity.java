/*
 * Shows a paged list of help requests, either city-wide or near the device's last known location,
 * with a popup menu leading to release, participation, ranking and disclaimer pages. The city and
 * near buttons set isNear and call near(), which restyles the toggle and then either starts a
 * location lookup or calls onRefresh. onRefresh clears items and resets the page, onLoadMore
 * advances it, and both fetch through getItems, which appends parsed entries to the list the
 * adapter shares. The RequestTracker's end-of-process listener calls onLoad to stop the list's
 * indicators.
 */
package com.cydavio.student.ui.assist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.cydavio.student.LocationCallback;
import com.cydavio.student.R;
import com.cydavio.student.entity.ActionItem;
import com.cydavio.student.entity.assist.HelpEntity;
import com.cydavio.student.friends.assist.AssistListAdapter;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.ProcessListener;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.ActionItemClickListener;
import com.cydavio.student.util.ActionPopupMenu;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.NoRecordView;
import com.cydavio.student.util.PageCounter;
import com.cydavio.student.util.RedDotManager;
import com.cydavio.student.view.ScrollforeverTextView;
import com.cydavio.student.widget.XListView;
import com.cydavio.student.widget.XListViewListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 蚂蚁帮帮界面
 * 
 */
public class AssistHomePageActivity extends NoMenuActivity implements OnClickListener,
    XListViewListener {
  /** 定位相关 */
  boolean isNear = false, isFirst = true;
  private RelativeLayout location_rl;
  private Button position_all_bt, position_near_bt, location_get_bt;
  /**
   * Coordinates from the last location fix, filled by the location callback or by near(), and sent
   * only with near-by requests.
   */
  double longitude, latitude;
  private View rootview;
  private LinearLayout remind;
  private ScrollforeverTextView remindtv;
  /**
   * Page cursor: onRefresh resets it and onLoadMore increments it before each getItems call.
   */
  private PageCounter page = new PageCounter();
  XListView lv_activity_assist;
  AssistListAdapter mAdapter;
  /**
   * Holds HelpEntity objects; the adapter and both click handlers read this same list, so it is
   * cleared in place rather than replaced.
   */
  ArrayList items;
  /**
   * Turns false after the first response with status 1, from which point onResume refreshes the
   * list.
   */
  boolean isFirstGetitem = true;
  ActionPopupMenu moreDialog;
  /**
   * Created on the first status 3 response and reused afterwards.
   */
  NoRecordView noRecord;
  private RequestTracker netControl;

  public static void actionStart(Context context) {
    Intent intent = new Intent(context, AssistHomePageActivity.class);
    context.startActivity(intent);
  }

  private void getItems() {

    String url = null;
    // Near requests carry is_view_city=2 plus both coordinates; city-wide requests use
    // is_view_city=1.
    if (isNear) {/** 附近 */
      url = page.appendPageParam("/member_help/near_help_list")
          + String.format("&is_view_city=2&longitude=%s&latitude=%s", longitude + "", latitude + "");
    } else {/** 全城 */
      url = page.appendPageParam("/member_help/near_help_list?is_view_city=1");
    }
    getJSON(url, new JsonCallback() {
      @Override
      public void jsonLoaded(JSONObject json) {
        int status = CommonUtils.getIntSafe(json, "status");
        // Status 1 appends this page's entries; an entry that fails to parse is printed and
        // skipped, so the rest of the page is still added.
        if (status == 1) {
          isFirstGetitem = false;
          JSONObject data = CommonUtils.getJsonObjectSafe(json, "data");
          JSONArray items_jsonArray = CommonUtils.getJsonArraySafe(data, "help_list");
          JSONArray arr = CommonUtils.getJsonArraySafe(data, "msg");
          if (items_jsonArray != null) {
            for (int i = 0; i < items_jsonArray.length(); i++) {
              try {
                HelpEntity ke = new HelpEntity(items_jsonArray.getJSONObject(i));
                items.add(ke);
              } catch (JSONException e) {
                e.printStackTrace();
              }
            }
            if (noRecord != null) {
              noRecord.hide();
            }
            lv_activity_assist.setPullLoadEnable(true);
            mAdapter.notifyDataSetChanged();
            if (arr != null) {
              int len = arr.length();
            }
          } else {
            // Reached when status is 1 but data has no help_list array; rows already loaded stay
            // in place.
            CommonUtils.showToast(self, "没有找到任何帮帮数据！");
          }
        } else if (status == 3) {
          lv_activity_assist.setPullLoadEnable(false);
          if (CommonUtils.isEmpty(noRecord)) {
            noRecord = new NoRecordView(self.findViewById(android.R.id.content), new OnClickListener() {

              @Override
              public void onClick(View v) {
                lv_activity_assist.autoRefresh();
                noRecord.hide();
              }
            });
          }
          noRecord.setTip(CommonUtils.getStringSafe(json, "info")).show();
        } else if (status == 4) {
          // Status 4 shows the info text and stops further paging while keeping the rows loaded so
          // far.
          CommonUtils.showToast(self, CommonUtils.getStringSafe(json, "info"));
          lv_activity_assist.setPullLoadEnable(false);
        }
      }
    }, netControl, true);
  }

  /**
   * Success stores the fix and re-enters near() with isFirst false, so the list reloads with the
   * new coordinates. Failure forces city-wide mode and sets isFirst back to true, so a later near
   * tap asks for a location again.
   */
  private void getLocation() {
    ((TextView) findViewById(R.id.location_info_tv)).setText("正在获取位置……");
    myApplication.setLocationCallback(new LocationCallback() {

      @Override
      public void success() {
        BDLocation location = myApplication.getLastLocation();
        ((TextView) findViewById(R.id.location_info_tv)).setText(location.getAddrStr());
        longitude = location.getLongitude();
        latitude = location.getLatitude();
        isFirst = false;
        near();
      }

      @Override
      public void error() {
        CommonUtils.showToast(self, "抱歉，位置获取失败！您只能查看全城信息！");
        isNear = false;
        isFirst = true;
        near();
      }
    });
  }

  /**
   * Positions 0 to 3 in the click switch below follow the order in which the four actions are
   * added.
   */
  private void initPopup() {
    moreDialog = new ActionPopupMenu(this, getWindowManager());
    moreDialog.addAction(new ActionItem(this, getResources().getString(R.string.assist_release), R.drawable.assisticon_fabu));
    moreDialog.addAction(new ActionItem(this, getResources().getString(R.string.assist_my), R.drawable.assisticon_canyu));
    moreDialog.addAction(new ActionItem(this, getResources().getString(R.string.assist_rank), R.drawable.assisticon_phb));
    moreDialog.addAction(new ActionItem(this, getResources().getString(R.string.assist_free), R.drawable.assisticon_mianfei));
    moreDialog.setItemOnClickListener(new ActionItemClickListener() {
      @Override
      public void onItemClick(ActionItem item, int position) {
        switch (position) {
        case 0:
          ReleaseTaskActivity.actionStart(AssistHomePageActivity.this);
          break;
        case 1:
          ParticipateAssistActivity.actionStart(AssistHomePageActivity.this, 0);
          break;
        case 2:
          CommonUtils.startActivityByClass(self, RankActivity.class);
          break;
        case 3:
          CommonUtils.startActivityByClass(self, DisclaimerActivity.class);
          break;
        }
      }
    });
  }

  private void initView() {
    netControl = new RequestTracker(this);
    // When the tracker reports that a request has ended, onLoad stops the list's indicators and
    // redraws it.
    netControl.setListener(new ProcessListener() {

      @Override
      public void endProcess() {
        onLoad();
      }
    });

    remind = (LinearLayout) findViewById(R.id.assisthome_remind_lin);
    remindtv = (ScrollforeverTextView) findViewById(R.id.assisthome_remind_tv);

    initPopup();
    setOperating(R.drawable.ic_more, new OnClickListener() {
      @Override
      public void onClick(View v) {
        moreDialog.show();
      }
    });

    lv_activity_assist = (XListView) findViewById(R.id.lv_activity_creditlist);
    lv_activity_assist.setPullRefreshEnable(true);
    lv_activity_assist.setPullLoadEnable(true);
    lv_activity_assist.setAutoLoadEnable(true);
    lv_activity_assist.setXListViewListener(this);
    lv_activity_assist.setRefreshTime(CommonUtils.currentTimeText());
    lv_activity_assist.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) {
        // The tapped position is shifted down by one before indexing items; any exception, such as
        // an index out of range, is swallowed and the tap does nothing.
        try {
          TastDetailActivity.actionStart(self,
              ((HelpEntity) items.get(arg2 - 1)).getId());
        } catch (Exception e) {
        }
      }
    });
    position_all_bt = (Button) findViewById(R.id.position_all_bt);
    position_near_bt = (Button) findViewById(R.id.position_near_bt);
    location_get_bt = (Button) findViewById(R.id.location_get_bt);
    position_all_bt.setOnClickListener(this);
    position_near_bt.setOnClickListener(this);
    location_get_bt.setOnClickListener(this);
    // near() toggles location_rl, so it must be assigned before the near button is clicked
    // programmatically next. At that point isFirst is still true, so near() starts a location
    // lookup and does not reach onRefresh, which needs items and mAdapter, created just after.
    location_rl = (RelativeLayout) findViewById(R.id.location_rl);
    // 设置按钮样式
    onClick(position_near_bt);

    items = new ArrayList<HelpEntity>();
    mAdapter = new AssistListAdapter(items, self, AssistListAdapter.TYPE_NONE);
    // The adapter's own item callback indexes items without the one-position shift used by the
    // list view handler; updata does nothing.
    mAdapter.setItemListener(new AssistItemOnclickAndUpdataListener() {

      @Override
      public void onClick(View view, int postion, long s) {
        TastDetailActivity.actionStart(self, ((HelpEntity) items.get(postion)).getId());
      }

      @Override
      public void updata(Boolean isupdata) {
      }
    });
    lv_activity_assist.setAdapter(mAdapter);
  }

  /**
   * Opens the disclaimer and finishes when the FREE preferences lack isRead set to true. onCreate
   * still runs its remaining setup, since finish() does not return from it.
   */
  private void isReadFree() {
    SharedPreferences sp = getSharedPreferences("FREE", MODE_PRIVATE);
    boolean isRead = sp.getBoolean("isRead", false);
    if (!isRead) {
      CommonUtils.startActivityByClass(self, DisclaimerActivity.class);
      finish();
    }
  }

  /**
   * Near mode shows the location bar and, on first use, fetches a location; later calls reuse the
   * application's last fix and refresh. City mode hides the bar and refreshes directly.
   */
  final void near() {
    if (isNear) {
      position_all_bt.setBackgroundResource(R.drawable.gray_button_right_bg);
      position_all_bt.setTextColor(getResources().getColor(R.color.gray_79));
      position_near_bt.setBackgroundResource(R.drawable.blue_button_left_bg);
      position_near_bt.setTextColor(getResources().getColor(R.color.white));
      location_rl.setVisibility(View.VISIBLE);
      if (isFirst) {
        getLocation();
      } else {
        BDLocation location = myApplication.getLastLocation();
        ((TextView) findViewById(R.id.location_info_tv)).setText(location.getAddrStr());
        longitude = location.getLongitude();
        latitude = location.getLatitude();
        onRefresh();
      }
    } else {
      position_all_bt.setBackgroundResource(R.drawable.blue_button_right_bg);
      position_all_bt.setTextColor(getResources().getColor(R.color.white));
      position_near_bt.setBackgroundResource(R.drawable.gray_button_left_bg);
      position_near_bt.setTextColor(getResources().getColor(R.color.gray_79));
      location_rl.setVisibility(View.GONE);
      onRefresh();
    }
  }

  /**
   * Resets the tracker, stops both the pull-refresh and load-more indicators, stamps the refresh
   * time, redraws and hides the tip.
   */
  final void onLoad() {
    netControl.reset();
    lv_activity_assist.stopRefresh();
    lv_activity_assist.stopLoadMore();
    lv_activity_assist.setRefreshTime(CommonUtils.currentTimeText());
    mAdapter.notifyDataSetChanged();
    hideTip();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.assisthome_remind_lin:
      ParticipateAssistActivity.actionStart(this, 1);
      break;
    // Runs a new lookup in either mode; on success near() reloads under whichever mode isNear
    // currently holds.
    case R.id.location_get_bt:
      getLocation();
      break;
    case R.id.position_near_bt:// 附近
      isNear = true;
      near();
      break;
    case R.id.position_all_bt:// 全城
      isNear = false;
      near();
      break;
    }
  }

  @Override
  protected void onCreate(Bundle args) {
    super.onCreate(args);
    setTitle(getResources().getString(R.string.assist));
    isReadFree();

    rootview = (View) getLayoutInflater().inflate(R.layout.activity_assist_homepage, content_layout, false);
    setView(rootview);

    String key = RedDotManager.formatKey(RedDotManager.TAG_INDEX_MENU_KEY, "蚂蚁帮帮");
    redDot2Utils.clear(key);
    initView();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Removes the location callback so that a late result does not update the views of a destroyed
    // page.
    myApplication.setLocationCallback(null);
  }

  @Override
  public void onLoadMore() {
    // Skips when tryLoad returns true; otherwise the page advances before fetching, so getItems
    // asks for the following page.
    if (netControl != null && netControl.tryLoad()) {
      return;
    }

    page.incrementPage();
    getItems();
  }

  @Override
  public void onRefresh() {
    // A true result from tryRefresh skips the refresh. Otherwise load-more is re-enabled, the
    // no-record view hidden, the page reset and the list emptied before the first page is
    // requested.
    if (netControl.tryRefresh()) {
      return;
    }
    if (!CommonUtils.isEmpty(noRecord)) {
      noRecord.hide();
    }
    lv_activity_assist.setPullLoadEnable(true);
    page.resetPage();
    items.clear();
    mAdapter.notifyDataSetChanged();
    getItems();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reloads from the first page on each return here once a first load has succeeded, for example
    // after coming back from releasing a task.
    if (!isFirstGetitem) {
      onRefresh();
    }
  }
}
