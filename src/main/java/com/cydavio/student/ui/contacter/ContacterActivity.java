/*
 * Shows a contact list whose first two rows are a search plate and a top plate, followed by
 * MemberEntity rows fetched page by page from a URL chosen by showType (friends, partners or
 * nearby people). The two plate objects sit at the front of the shared items list and are re-added
 * after every clear in onRefresh, so member rows always come after them. geneItems appends each
 * page and then calls onLoad, which resets the RequestTracker and stops the refresh and load-more
 * indicators. initListView requests the first page itself, and onResume does not reload.
 */
package com.cydavio.student.ui.contacter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.MixedContactAdapter;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.ListItemContacterTopPlate;
import com.cydavio.student.entity.ListItemSearchPlate;
import com.cydavio.student.entity.MemberEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.ShowMemberActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.NoRecordView;
import com.cydavio.student.util.PageCounter;
import com.cydavio.student.widget.SwrapListViewListener;
import com.cydavio.student.widget.SwrapXListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

// 联系人列表
public class ContacterActivity extends NoMenuActivity implements SwrapListViewListener {
    SwrapXListView mListView;
    BaseListAdapter mAdapter;
    ArrayList items = new ArrayList();// 联系人集合
    public final static int DEL_FRIENDS_BACK = 0x56;
    public int showType = 0; // 联系人类型 ,0:好友,1搭档,3:附近的
    private PageCounter page = new PageCounter();
    private RequestTracker netControl;
    /**
     * Both plates are created in onCreate before initListView and are placed at indices 0 and 1 of
     * items.
     */
    private ListItemContacterTopPlate plate;
    private ListItemSearchPlate searchPlate;
    private int currPostion;
    private NoRecordView noRecord;
    /**
     * Root view inflated from the contacter layout; the list is looked up inside it.
     */
    private View v;

    public static void actionStart(Context context) {
        Intent it = new Intent();
        it.setClass(context, ContacterActivity.class);
        context.startActivity(it);
    }

    private void geneItems() {
        String url = null;
        if (showType == 0) {
            url = "/member_friends/friend_list";
        } else if (showType == 1) {
            url = "/member_info/get_parttimepartner";
        } else if (showType == 3) {
            // Nearby mode reads the application's current location at request time and sends its
            // latitude and longitude as query parameters.
            url = "/member_info/get_nearbypeople?lat=" + myApplication.getLocation().getLatitude() + "&lon="
                    + myApplication.getLocation().getLongitude();
        }

        setNoLogin(false);
        getJSON(page.appendPageParam(url), new JsonCallback() {
            @Override
            public void jsonLoaded(JSONObject json) {
                // Same status handling as the company list, except that status 3 only turns off
                // load-more and shows no empty-record view.
                int status = CommonUtils.getIntSafe(json, "status");
                if (status == 1) {
                    JSONArray data = CommonUtils.getJsonArraySafe(json, "data");
                    if (data == null) {
                        CommonUtils.showToast(ContacterActivity.this, "数据加载有误...");
                    } else {
                        try {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject o = (JSONObject) data.get(i);
                                MemberEntity sr = new MemberEntity(o);
                                items.add(sr);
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
                    self.showAlert(CommonUtils.getStringSafe(json, "info"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            self.doLogin(1);
                        }
                    });
                    // Load-more is disabled so scrolling does not keep firing requests while the
                    // login prompt is pending.
                    mListView.setPullLoadEnable(false);
                } else if (status == 3) {
                    mListView.setPullLoadEnable(false);
                } else if (status == 4) {
                    CommonUtils.showToast(ContacterActivity.this, CommonUtils.getStringSafe(json, "info"));
                    mListView.setPullLoadEnable(false);
                } else {
                    CommonUtils.showToast(ContacterActivity.this, "数据加载有误...");
                }
                // Called after every branch so the tracker is reset and both indicators stop.
                onLoad();
            }
        }, netControl, false);
    }

    private void initListView() {
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setAutoLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(CommonUtils.currentTimeText());

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Taps at positions 0 to 2 are ignored; a tap at position 3 reads items.get(2),
                // the first entry after the two plates.
                if (position > 2) {
                    MemberEntity entity = (MemberEntity) items.get(position - 1);
                    int uid = entity.getMemberId();
                    Intent it = new Intent();
                    it.putExtra("id", uid);
                    // The tapped position and nickname go along with the member id, and the detail
                    // screen is started for a result with request code 0.
                    it.putExtra("position", position);
                    it.putExtra("nike_name", entity.getNikeName());
                    CommonUtils.startActivityForResultWithClass(ContacterActivity.this, it, ShowMemberActivity.class,
                            0);
                }
            }
        });
        // The plates go in before the first request so fetched members are appended after them.
        items.add(searchPlate);
        items.add(plate);

        // The first page is requested here, before the adapter is created and attached on the next
        // lines.
        geneItems();

        mAdapter = new MixedContactAdapter(ContacterActivity.this, items);
        mListView.setAdapter(mAdapter);
    }

    final void onLoad() {
        netControl.reset();
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(CommonUtils.currentTimeText());
        hideTip();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("联系人");
        v = getLayoutInflater().inflate(R.layout.contacter, null);
        setView(v);

        mListView = (SwrapXListView) v.findViewById(R.id.contacter_listView);
        netControl = new RequestTracker(this);
        // The plates must exist before initListView, which adds them to items.
        searchPlate = new ListItemSearchPlate(this);
        plate = new ListItemContacterTopPlate(this);
        initListView();
    }

    @Override
    public void onLoadMore() {
        if (!netControl.tryLoad()) {
            // The page counter is advanced before geneItems, so the request asks for the next
            // page.
            page.incrementPage();
            geneItems();
        }
    }

    @Override
    public void onRefresh() {
        if (!netControl.tryRefresh()) {
            mListView.setPullLoadEnable(true);
            page.resetPage();
            // After the clear, both plates are re-added at the front so member rows keep the same
            // position offset the click handler expects.
            items.clear();
            items.add(searchPlate);
            items.add(plate);
            mAdapter.notifyDataSetChanged();
            geneItems();
        }
    }

    @Override
    public void onResume() {
        // Nothing is reloaded here; new data arrives only through initListView, pull-to-refresh
        // and load-more.
        super.onResume();
    }
}
