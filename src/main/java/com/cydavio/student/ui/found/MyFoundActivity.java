/*
 * Lists the user's own found part-time entries in a paged pull-to-refresh list and links to the
 * wallet and add screens. initListView creates a RequestTracker whose endProcess listener runs
 * onLoad, which stops the list's refresh and load indicators. onRefresh and onLoadMore reset or
 * advance the PageCounter and then call geneItems, which parses the response into the shared items
 * list behind the adapter. The response status decides whether to append rows (1), show an empty
 * view (3) or show a toast (4). onCreate must run initListView before onResume, because onRefresh
 * uses netControl, mListView and mAdapter.
 */
package com.cydavio.student.ui.found;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.FoundParttimeAdapter;
import com.cydavio.student.entity.FoundParttimeEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.ProcessListener;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.ui.wallet.WalletActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.NoRecordView;
import com.cydavio.student.util.PageCounter;
import com.cydavio.student.widget.XListView;
import com.cydavio.student.widget.XListViewListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class MyFoundActivity extends NoMenuActivity implements View.OnClickListener, XListViewListener {
    /**
     * Holds the entries shown by mAdapter. Row position i maps to items.get(i - 1) because the
     * list has a header at position 0.
     */
    ArrayList items = new ArrayList();
    FoundParttimeAdapter mAdapter;
    XListView mListView;
    private TextView show_wallet_tv;
    private TextView show_add_tv;
    NoRecordView noRecord;
    private RequestTracker netControl;
    /**
     * Supplies the page parameter for each request. onRefresh resets it and onLoadMore increments
     * it.
     */
    private PageCounter page = new PageCounter();

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context,MyFoundActivity.class));
    }

    private void geneItems() {
        // The path gets the current page appended before the request. netControl is the tracker
        // whose listener calls onLoad.
        getJSON(page.appendPageParam("/member_info_sharing/index"), new JsonCallback() {
            @Override
            public void jsonLoaded(JSONObject obj) {
                Integer state = CommonUtils.getIntSafe(obj, "status");
                // With status 1, rows are appended to the rows already in items. If data is empty,
                // nothing changes and load-more stays enabled.
                if (state == 1) {
                    JSONArray data = CommonUtils.getJsonArraySafe(obj, "data");
                    if (!CommonUtils.isEmpty(data)) {
                        FoundParttimeEntity mFoundParttimeEntity;
                        JSONObject mObject;
                        for (int i = 0; i < data.length(); i++) {
                            try {
								// An element that throws JSONException is logged and skipped, and
								// the remaining elements are still added.
								mObject = (JSONObject) data.get(i);
                                mFoundParttimeEntity = new FoundParttimeEntity(mObject);
                                items.add(mFoundParttimeEntity);
                            } catch (JSONException e) {
                                CommonUtils.logException(e);
                            }
                        }
                        // fewer than a full page means there is nothing more to load
                        if (data.length() < 10) {
							// Example: a page of 7 rows turns load-more off. A page of exactly 10
							// leaves it on, so another page is requested.
							mListView.setPullLoadEnable(false);
						}
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (state ==3) {
                    // no records: show the empty view, tapping it reloads the list
                    mListView.setPullLoadEnable(false);
                    // The empty view is created once, attached to the content root, and reused on
                    // later empty responses.
                    if (CommonUtils.isEmpty(noRecord)) {
                        noRecord = new NoRecordView(self.findViewById(android.R.id.content),new View.OnClickListener(){
                            @Override
                            public void onClick(View v){
                                mListView.autoRefresh();
                                noRecord.hide();
                            }
                        });
                    }
                    noRecord.setTip(CommonUtils.getStringSafe(obj, "info")).show();
                }else if (state == 4) {
                    CommonUtils.showToast(self, CommonUtils.getStringSafe(obj, "info"));
                    // Status 4 shows the server's info text as a toast and stops further paging,
                    // but it leaves the current rows in place.
                    mListView.setPullLoadEnable(false);
                }

            }
        }, netControl);
    }


    private void initListView() {
        netControl = new RequestTracker(self);
        netControl.setListener(new ProcessListener() {
            @Override
            public void endProcess() {
                onLoad();
            }
        });
        // The list enables pull-to-refresh, pull-to-load and auto-load, and reports both gestures
        // back through this activity's onRefresh and onLoadMore.
        mListView = (XListView) findViewById(R.id.list_view);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setAutoLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(CommonUtils.currentTimeText());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // position 0 is the list header
                if (i > 0) {
                    FoundParttimeEntity entity = (FoundParttimeEntity) items.get(i - 1);
                    ShowFoundActivity.actionStart(self, entity);
                }
            }
        });
        mAdapter = new FoundParttimeAdapter(self, items);
        mListView.setAdapter(mAdapter);
        // This starts the first load as soon as the list is set up.
        mListView.autoRefresh();
    }

    private void initView() {
        show_wallet_tv = (TextView) findViewById(R.id.show_wallet_tv);
        show_add_tv = (TextView) findViewById(R.id.show_add_tv);
        show_wallet_tv.setOnClickListener(this);
        show_add_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.show_wallet_tv:
                WalletActivity.actionStart(self);
                break;
            case R.id.show_add_tv:
                AddParttimeActivity.actionStart(self);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我的发现兼职");
        setView(R.layout.activity_my_found);
        initView();
        initListView();
    }

    /**
     * The tracker is reset first. Both indicators are then stopped, because onLoad cannot tell
     * whether a refresh or a load-more just finished.
     */
    protected void onLoad() {
        netControl.reset();
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(CommonUtils.currentTimeText());
        hideTip();
    }

    @Override
    public void onLoadMore() {
        // A true result from tryLoad skips the request. Otherwise the page is advanced before
        // geneItems builds the path.
        if (!netControl.tryLoad()) {
            page.incrementPage();
            geneItems();
        }
    }

    @Override
    public void onRefresh() {
        // A true result from tryRefresh skips the reload. Otherwise the rows are cleared and the
        // adapter is notified before the request, so the rows from earlier pages are gone when
        // page one arrives. Load-more is re-enabled because a short or empty earlier page may have
        // turned it off.
        if (!netControl.tryRefresh()) {
            if (!CommonUtils.isEmpty(noRecord)) {
                noRecord.hide();
            }
            mListView.setPullLoadEnable(true);
            page.resetPage();
            items.clear();
            mAdapter.notifyDataSetChanged();
            geneItems();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume reloads page one after the user returns from the detail or
        // add screens.
        onRefresh();
    }
}
