/*
 * Shows part-time job invitations in a pull-to-refresh XListView, fetching pages of get_attention
 * with att_type=20 itself rather than through a base list screen. PageCounter tracks the page
 * number, and RequestTracker gates refresh and load-more. geneItems appends parsed ParttimeEntity
 * rows to the items list, which ParttimeListAdapter reads. The status code in each reply picks the
 * outcome: 1 appends rows, 3 swaps the list for a no-record view with a retry tap, 4 shows the
 * message and stops paging, and any other value shows an error toast. Every reply ends in onLoad.
 */
package com.cydavio.student.ui.member;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.ParttimeListAdapter;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.ParttimeEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.ShowParttimeActivity;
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

public class MyInviteActivity extends NoMenuActivity implements XListViewListener {

    /**
     * This list is shared with mAdapter; refresh clears it and each loaded page appends to it.
     */
    ArrayList items = new ArrayList<>();
    BaseListAdapter mAdapter;
    XListView mListView;
    private PageCounter page = new PageCounter();
    private RequestTracker netControl;
    NoRecordView noRecord;

    private void geneItems() {
        // appendPageParam adds the current page number from PageCounter to the request path.
        getJSON(page.appendPageParam("/member_info/get_attention?att_type=20"), new JsonCallback() {
            @Override
            public void jsonLoaded(JSONObject jo) {
                Integer status = CommonUtils.getIntSafe(jo, "status");
                if (status == 1) {
                    int i = 0;
                    JSONArray jData = CommonUtils.getJsonArraySafe(jo, "data");
                    if (jData == null) {
                        CommonUtils.showToast(MyInviteActivity.this, "数据加载有误...");
                    } else {
                        try {
                            while (i < jData.length()) {
                                JSONObject item = (JSONObject) jData.get(i);
                                ParttimeEntity parttimeEntity = new ParttimeEntity(item);
                                items.add(parttimeEntity);
                                i++;
                            }
                            // A page of fewer than 10 rows is the last one, so load-more turns off.
                            if (jData.length() < 10) {
                                mListView.setPullLoadEnable(false);
                            }
                            mAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            CommonUtils.logException(e);
                        }
                    }
                } else if (status == 3) {
                    // The no-record view is built once and reused. Its tap shows the list again,
                    // starts a refresh and hides itself.
                    if (CommonUtils.isEmpty(noRecord)) {
                        noRecord = new NoRecordView(findViewById(android.R.id.content),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        mListView.setVisibility(View.VISIBLE);
                                        mListView.autoRefresh();
                                        noRecord.hide();
                                    }
                                });
                    }
                    noRecord.setTip(CommonUtils.getStringSafe(jo, "info"))
                            .show();
                    // The list stays hidden while the no-record view is showing.
                    mListView.setVisibility(View.GONE);
                } else if (status == 4) {
                    CommonUtils.showToast(MyInviteActivity.this, CommonUtils.getStringSafe(jo, "info"));
                    // Status 4 stops further paging but keeps the rows already loaded.
                    mListView.setPullLoadEnable(false);
                } else {
                    CommonUtils.showToast(MyInviteActivity.this, "数据加载有误...");
                }
                // Runs for every status, including after a caught JSONException, so the tracker is
                // reset and the spinners stop.
                onLoad();
            }
        }, netControl);
    }

    private void initListView() {
        mListView = (XListView) findViewById(R.id.list_view);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setAutoLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(CommonUtils.currentTimeText());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions are one ahead of items, so position 3 reads items index 2, and
                // position 0 is ignored.
                if (position > 0) {
                    ParttimeEntity parttimeEntity = (ParttimeEntity) items.get(position-1);
                    CommonUtils.startActivityWithId(MyInviteActivity.this, ShowParttimeActivity.class,
                            CommonUtils.toInt(parttimeEntity.getInfo("browse_target_id")));
                }
            }
        });
        // The adapter is attached before autoRefresh, so rows from the first load have a list to
        // appear in.
        mAdapter = new ParttimeListAdapter(this, items);
        mListView.setAdapter(mAdapter);
        mListView.autoRefresh();
        mListView.setVisibility(View.VISIBLE);
        if (!CommonUtils.isEmpty(noRecord)) {
            noRecord.hide();
        }
    }

    private void initView() {
        // Must exist before initListView, because the list starts refreshing there and onRefresh
        // and onLoad both use it.
        netControl = new RequestTracker(this);
        View contentView = getLayoutInflater().inflate(R.layout.x_list_view, null);
        setView(contentView);
        initListView();
    }

    final void onLoad() {
        // Resetting the tracker lets the next refresh or load-more pass its check.
        netControl.reset();
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(CommonUtils.currentTimeText());
        hideTip();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("企业邀请");
        initView();
    }

    @Override
    public void onLoadMore() {
        // A load runs only when tryLoad returns false; the page then advances before the next page
        // is fetched.
        if (!netControl.tryLoad()) {
            page.incrementPage();
            geneItems();
        }
    }

    @Override
    public void onRefresh() {
        // A refresh runs only when tryRefresh returns false. It resets the page, empties items and
        // notifies the adapter before fetching, and it re-enables load-more, which a short page or
        // status 4 may have turned off.
        if (!netControl.tryRefresh()) {
            page.resetPage();
            items.clear();
            mAdapter.notifyDataSetChanged();
            mListView.setPullLoadEnable(true);
            geneItems();
        }
    }

}
