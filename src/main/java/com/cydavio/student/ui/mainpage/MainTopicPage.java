/*
 * Builds a scrolling topic feed: initView inflates the page and links an XListView to a
 * MixedTopicAdapter that shares the items list, and getItems requests one page and appends plate,
 * ad and topic entries to that list. Pull-to-refresh, tab reselection and request code 11
 * returning RESULT_OK all go through onRefresh, which empties items and resets maximum_id and the
 * page counter before fetching; load-more advances the page and fetches again. The ProcessListener
 * set on netControl calls onLoad from endProcess, and onLoad is where the adapter is told the list
 * changed. initView must run before loadingData or any refresh, because it creates netControl,
 * myCache and mAdapter.
 */
package com.cydavio.student.ui.mainpage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.MixedTopicAdapter;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.ListItemMainTopicPlate;
import com.cydavio.student.entity.topic.TopicAdEntity;
import com.cydavio.student.entity.topic.TopicEntity;
import com.cydavio.student.entity.topic.TopicRecommendEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.ProcessListener;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.BaseMainPage;
import com.cydavio.student.ui.topic.MyTrendsTopicActivity;
import com.cydavio.student.ui.topic.PublishedActivity;
import com.cydavio.student.ui.topic.ShowHeTopicActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.PageCounter;
import com.cydavio.student.util.RedDotManager;
import com.cydavio.student.widget.XListView;
import com.cydavio.student.widget.XListViewListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主topic
 * @ClassName: MainTopicPage
 */
@SuppressLint("ValidFragment")
public class MainTopicPage extends BaseMainPage implements View.OnClickListener,
                                                                  XListViewListener {
    public static final String PLATE_LIST_CACHE = "PLATE_LIST_CACHE";
    public static final String ADD_TOPIC_HINT = "ADD_TOPIC_HINT";
    /**
     * Largest topic id seen since the last refresh, sent as the maximum_id query parameter; for
     * example, topic ids 40, 52 and 47 on one page leave it at 52.
     */
    int maximum_id = 0;
    /**
     * The adapter gets this same list object, so every add, remove or clear here changes what the
     * list shows once notifyDataSetChanged runs.
     */
    ArrayList items = new ArrayList();
    private XListView list_topic_lv;
    private BaseListAdapter mAdapter;
    BaseActivity context;
    private RequestTracker netControl;
    /**
     * Page sent with each request by appendPageParam; onLoadMore increments it and onRefresh
     * resets it.
     */
    private PageCounter page = new PageCounter();
    private TextView titleTv;
    private View me_add_button;
    private View me_collect_button;
    private RelativeLayout me_about_button;
    org.a.a.a myCache;

    public MainTopicPage(BaseActivity context) {
        super(context);
        this.context = context;
    }

    /**
     * Appends results in a fixed order per response: the plate row first if plate_list is
     * non-empty, then ads, then topics.
     */
    private void getItems() {
        JsonCallback callback = new JsonCallback() {

            @Override
            public void jsonLoaded(JSONObject jobject) {
                JSONArray plate_list = CommonUtils.getJsonArraySafe(jobject, "plate_list");
                if (!CommonUtils.isEmpty(plate_list)) {
                    myCache.a(PLATE_LIST_CACHE, plate_list);
                    // loadingData can add a plate row built from myCache.c before this response
                    // arrives; when that row is the only item it is removed so the fresh plate row
                    // replaces it instead of showing twice, but if other items exist nothing is
                    // removed.
                    if (items.size() == 1 && items.get(0) instanceof ListItemMainTopicPlate) {
                        items.remove(0);
                    }
                    initPlateList(plate_list);
                }
                String add_hint = CommonUtils.getStringSafe(jobject, "add_hint");
                if (!CommonUtils.isEmpty(add_hint)) {
                    myCache.a(ADD_TOPIC_HINT, add_hint);
                }
                /*
                 * ad_data
                 */
                JSONArray ad_datas = CommonUtils.getJsonArraySafe(jobject, "ad_data");
                // Each ad is parsed on its own, so one bad entry is logged and skipped without
                // losing the rest.
                if (!CommonUtils.isEmpty(ad_datas)) {
                    for (int i = 0; i < ad_datas.length(); i++) {
                        try {
                            JSONObject employs_object = (JSONObject) ad_datas.get(i);
                            TopicAdEntity topic_entity_ad = new TopicAdEntity(employs_object);
                            items.add(topic_entity_ad);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                }
                /*
                 * 话题数据
                 */
                JSONArray datas = CommonUtils.getJsonArraySafe(jobject, "data");
                // An empty or missing data array is treated as the end of the feed and shows a
                // toast, while ads and a plate row from the same response are still added.
                if (!CommonUtils.isEmpty(datas)) {
                    for (int i = 0; i < datas.length(); i++) {
                        try {
                            JSONObject employs_object = (JSONObject) datas.get(i);
                            // data_type 1 builds a TopicRecommendEntity and any other value builds
                            // a TopicEntity; both kinds raise maximum_id.
                            int data_type = CommonUtils.getIntSafe(employs_object, "data_type");
                            if (data_type == 1) {
                                TopicRecommendEntity topic_entity_recommend = new TopicRecommendEntity(
                                                                                        employs_object);
                                items.add(topic_entity_recommend);
                                if (maximum_id < topic_entity_recommend.getId()) {
                                    maximum_id = topic_entity_recommend.getId();
                                }
                            } else {
                                TopicEntity topic_entity = new TopicEntity(employs_object);
                                items.add(topic_entity);
                                if (maximum_id < topic_entity.getId()) {
                                    maximum_id = topic_entity.getId();
                                }
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                } else {
                    //没有更多记录
                    CommonUtils.showToast(context, "拉到底了呢！");
                }
            }
        };

        // maximum_id here is still the value from earlier pages, since this response's ids are
        // only folded in when the callback runs.
        context.getJSON(page.appendPageParam("/app_talk/talk_index?maximum_id=" + maximum_id),
                             callback, netControl, false);
    }

    private void initView() {
        // myCache and netControl are created here, so loadingData, onRefresh and onLoadMore depend
        // on this method having run first.
        myCache = org.a.a.a.a(context);
        netControl = new RequestTracker(context);
        netControl.setListener(new ProcessListener() {

            @Override
            public void endProcess() {
                onLoad();
            }
        });

        // The parent is passed for layout parameters but not attached, since onCreateView returns
        // mMainView to the caller.
        mMainView = inflater.inflate(R.layout.activity_main_topic,
                                                         (ViewGroup) context
                                                                             .findViewById(R.id.main_view),
                                                         false);
        titleTv = (TextView) mMainView.findViewById(R.id.page_title);
        titleTv.setText(context.getResources().getString(R.string.menu_icon_thenest));

        list_topic_lv = (XListView) mMainView.findViewById(R.id.list_topic_lv);
        list_topic_lv.setPullRefreshEnable(true);
        list_topic_lv.setPullLoadEnable(true);
        list_topic_lv.setAutoLoadEnable(true);
        list_topic_lv.setXListViewListener(this);
        list_topic_lv.setRefreshTime(CommonUtils.currentTimeText());

        me_add_button = mMainView.findViewById(R.id.me_add_button);
        me_add_button.setOnClickListener(this);
        me_collect_button = mMainView.findViewById(R.id.me_collect_button);
        me_collect_button.setOnClickListener(this);
        me_about_button = (RelativeLayout) mMainView.findViewById(R.id.me_about_button);
        me_about_button.setOnClickListener(this);
        // The adapter wraps the shared items list, which starts empty until a request or
        // loadingData fills it.
        mAdapter = new MixedTopicAdapter(context, items);
        list_topic_lv.setAdapter(mAdapter);

        ((ImageView) mMainView.findViewById(R.id.operating_icon))
                                                                      .setImageResource(R.drawable.write_topic);
        View operatingView = mMainView.findViewById(R.id.operating_icon_button);
        operatingView.setVisibility(View.VISIBLE);
        operatingView.setOnClickListener(this);
    }

    /**
     * Runs at the end of each tracked request: it stops both list indicators, stamps the refresh
     * time, calls netControl.reset, redraws the list with everything the callback added and hides
     * the tip.
     */
    final void onLoad() {
        list_topic_lv.stopRefresh();
        list_topic_lv.stopLoadMore();
        list_topic_lv.setRefreshTime(CommonUtils.currentTimeText());
        netControl.reset();
        mAdapter.notifyDataSetChanged();
        context.hideTip();
    }

    @Override
    public void doSelect() {
        if (list_topic_lv != null) {
            if (list_topic_lv.getFirstVisiblePosition() > 2) {
                list_topic_lv.setSelection(0);
            } else {
                onRefresh();
            }
        }
    }

    @Override
    protected void loadingData() {
        //取板块列表缓存
        JSONArray plate_list = myCache.c(PLATE_LIST_CACHE);

        // The refresh comes first because onRefresh clears items, so a cached plate row added
        // earlier would be wiped.
        onRefresh();
        if (!CommonUtils.isEmpty(plate_list)) {
            initPlateList(plate_list);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11
            && resultCode == context.RESULT_OK) {
            onRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //发起
            case R.id.me_add_button:
                ShowHeTopicActivity.actionStart(context);
                break;

            //收藏
            case R.id.me_collect_button:
                ShowHeTopicActivity.actionStartCollect(context);
                break;

            //消息
            case R.id.me_about_button:
                MyTrendsTopicActivity.actionStart(context);
                break;

            case R.id.operating_icon_button:
                PublishedActivity.actionStart(context);
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            initView();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        showMIUIHeight();
        return mMainView;
    }

    @Override
    public void onLoadMore() {
        // getItems runs only when tryLoad returns false, and the page is advanced before the
        // request so the next page is fetched.
        if (!netControl.tryLoad()) {
            page.incrementPage();
            getItems();
        }
    }

    @Override
    public void onRefresh() {
        // Runs only when tryRefresh returns false; the list is emptied and redrawn before the
        // request so the new first page is not appended to old rows.
        if (!netControl.tryRefresh()) {
            maximum_id = 0;
            page.resetPage();
            items.clear();
            mAdapter.notifyDataSetChanged();
            getItems();
        }
    }

    /**
     * The row is appended at the end of items, so its position depends on what the list holds at
     * the time of the call.
     */
    final void initPlateList(JSONArray plate_list) {
        ListItemMainTopicPlate item = new ListItemMainTopicPlate(context);
        item.setData(plate_list);
        items.add(item);
    }

    @Override
    public void showRedDot() {
        super.showRedDot();
        // The red marker on the about button shows only when the TAG_TOPIC_TRENDS count is above
        // 0.
        if (context.redDot2Utils.getNum(RedDotManager.TAG_TOPIC_TRENDS) > 0) {
            me_about_button.findViewById(R.id.me_about_red).setVisibility(View.VISIBLE);
        } else {
            me_about_button.findViewById(R.id.me_about_red).setVisibility(View.GONE);
        }
    }
}
