/*
 * Shows the companies the signed-in member follows as a paged pull-to-refresh list. A tap opens a
 * company's detail screen, and a long press asks whether to cancel the follow. geneItems fetches
 * one page and appends CompanyEntity rows to the shared items list, which the adapter built in
 * initListView renders. onRefresh and onLoadMore reset or advance the PageCounter before calling
 * it, and every response ends in onLoad, which resets the RequestTracker and stops the list's
 * spinners. onResume calls onRefresh, so the list reloads from the first page each time the screen
 * returns to the foreground.
 */
package com.cydavio.student.ui.contacter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.CompanyListAdapter;
import com.cydavio.student.adapter.base.BaseListAdapter;
import com.cydavio.student.entity.CompanyEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.net.RequestTracker;
import com.cydavio.student.ui.ShowCompanyActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.NoRecordView;
import com.cydavio.student.util.PageCounter;
import com.cydavio.student.widget.XListView;
import com.cydavio.student.widget.XListViewListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

//关注的企业
public class AttentionedCompanyActivity extends NoMenuActivity implements
        XListViewListener {
    /**
     * List position of the last long-pressed row; row 0 is not a data row, so the index into items
     * is this value minus one.
     */
    int currPostion;

    XListView mListView;

    BaseListAdapter mAdapter;

    /**
     * Raw list shared by reference with the adapter; it holds only CompanyEntity objects, which
     * the click handlers cast back.
     */
    ArrayList items = new ArrayList();

    // 显示类型,1:关注的企业
    public int showType = 1;

    /**
     * Holds the page number that appendPageParam adds to each request URL.
     */
    private PageCounter page = new PageCounter();

    /**
     * onLoadMore and onRefresh start a request only when tryLoad or tryRefresh returns false, and
     * onLoad calls reset after each response.
     */
    private RequestTracker netControl;

    /**
     * Created on the first status 3 response and reused for later ones.
     */
    NoRecordView noRecord;

    View thisView;

    private void geneItems() {
        // The request path comes from showType, and the current page parameter is appended to it.
        String url = null;
        if (showType == 1) {
            url = "/member_info/get_attention?att_type=40";
        }
        setNoLogin(false);
        getJSON(page.appendPageParam(url), new JsonCallback() {

            @Override
            public void jsonLoaded(JSONObject json) {
                // Status 1 appends the page, 11 or 12 asks the user to log in, 3 shows the
                // empty-record view, 4 shows the server's message, and any other value shows a
                // generic error toast.
                Integer status = CommonUtils.getIntSafe(json, "status");
                if (status == 1) {
                    JSONArray data = CommonUtils.getJsonArraySafe(json, "data");
                    // The list is made visible again here because an earlier status 3 response
                    // hides it.
                    mListView.setVisibility(View.VISIBLE);
                    if (noRecord != null) {
                        noRecord.hide();
                    }
                    if (data == null) {
                        CommonUtils.showToast(AttentionedCompanyActivity.this, "数据加载有误...");
                    } else {
                        try {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject o = (JSONObject) data.get(i);
                                CompanyEntity sr = new CompanyEntity(o);
                                items.add(sr);
                            }
                            // This checks the size of this page. Load-more turns off when a page
                            // returns fewer than 10 entries.
                            if (data.length() < 10) {
                                mListView.setPullLoadEnable(false);
                            }
                            mAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            CommonUtils.logException(e);
                        }
                    }
                } else if (status == 11 || status == 12) {
                    // Load-more is turned off, and the dialog's button dismisses the dialog and
                    // starts the login flow with doLogin(1).
                    self.showAlert(CommonUtils.getStringSafe(json, "info"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    self.doLogin(1);
                                }
                            });
                    mListView.setPullLoadEnable(false);
                } else if (status == 3) {
                    if (CommonUtils.isEmpty(noRecord)) {
                        // The retry click shows the list again and calls autoRefresh on it before
                        // hiding the tip.
                        noRecord = new NoRecordView(thisView, new
                                View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 重新加载数据
                                        mListView.setVisibility(View.VISIBLE);
                                        mListView.autoRefresh();
                                        noRecord.hide();
                                    }
                                });
                    }
                    noRecord.setTip(CommonUtils.getStringSafe(json, "info")).show();
                    mListView.setPullLoadEnable(false);
                    // The list is hidden so only the empty-record tip is shown.
                    mListView.setVisibility(View.GONE);
                } else if (status == 4) {
                    CommonUtils.showToast(AttentionedCompanyActivity.this,
                            CommonUtils.getStringSafe(json, "info"));
                    mListView.setPullLoadEnable(false);
                } else {
                    CommonUtils.showToast(AttentionedCompanyActivity.this, "数据加载有误...");
                }
                // Runs after every status branch, so the spinners stop and the tracker can accept
                // the next request.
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
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Row 0 is skipped; a tap at position 3 opens the entity at items.get(2).
                if (position > 0) {
                    CompanyEntity entity = (CompanyEntity) items
                            .get(position - 1);

                    // sid stays 0 unless showType is 1, in which case it is parsed from the
                    // entity's company_id.
                    int sid = 0;
                    if (showType == 1) {
                        sid = CommonUtils.parseIntSafe(entity.getInfo("company_id"));
                    }

                    CommonUtils.startActivityWithId(AttentionedCompanyActivity.this,
                            ShowCompanyActivity.class, sid);
                }
            }
        });

        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // 删除关注
                currPostion = position;

                // The same offset applies as for taps: position 1 maps to items.get(0), and
                // position 0 shows no dialog.
                if (currPostion > 0) {
                    final CompanyEntity entity = (CompanyEntity) items.get(currPostion - 1);
                    final String company_name = entity.getInfo("company_name");
                    showAlert("你确定取消对【" + company_name + "】关注吗？", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // The entry captured at the long press is used when the dialog is
                            // confirmed.
                            int sid = CommonUtils.parseIntSafe(entity.getInfo("company_id"));

                            // On status 1 the captured entity object is removed by identity, so
                            // the removal does not depend on the row's position when the reply
                            // arrives; the server's info message is shown whatever the status.
                            getJSON("/parttime/follow_company?company_id=" + sid + "&flag_type=2", new JsonCallback() {
                                @Override
                                public void jsonLoaded(JSONObject json) {
                                    CommonUtils.showToast(AttentionedCompanyActivity.this, CommonUtils.getStringSafe(json, "info"));
                                    if (CommonUtils.getIntSafe(json, "status") == 1) {
                                        items.remove(entity);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    });
                }
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });

        mAdapter = new CompanyListAdapter(AttentionedCompanyActivity.this,
                items, showType);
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
        setTitle("关注的企业");

        // Inflated without a parent and handed to setView; it is also kept so a NoRecordView can
        // attach to it later.
        thisView = getLayoutInflater().inflate(R.layout.x_list_view, null);
        setView(thisView);
        mListView = (XListView) thisView.findViewById(R.id.list_view);
        netControl = new RequestTracker(this);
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
            // Load-more is switched back on because a short last page or an error status may have
            // turned it off.
            mListView.setPullLoadEnable(true);
            page.resetPage();
            // Old rows are cleared and the adapter is notified before the request, so the first
            // page does not append to stale rows.
            items.clear();
            mAdapter.notifyDataSetChanged();
            geneItems();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen, and this also covers the first display after
        // onCreate, since initListView does not fetch anything itself.
        onRefresh();
    }
}
