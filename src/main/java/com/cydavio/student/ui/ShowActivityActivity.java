/*
 * Shows one campus activity whose id comes from the "id" intent extra. getData loads the detail
 * JSON and fills the title, date, quota, comment count, optional info rows and the apply button.
 * The description is HTML with remote images. A background thread ticks once per second, and
 * whenever is_show_data is set it posts to mHandler, which re-renders the HTML on the UI thread so
 * images that finish loading appear. Applying is a two-request exchange through goApply: flag 0
 * asks the server for a confirmation text, then flag 1 completes it. Saving a comment calls
 * getData again, which rebuilds the views, the image getter and the thread.
 */
package com.cydavio.student.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.config.AppConstants;
import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.assist.AssistItemOnclickAndUpdataListener;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.ui.member.MyApplyActivityActivity;
import com.cydavio.student.util.CommentDialog;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.HtmlImageGetter;
import com.cydavio.student.util.HtmlImageLoadListener;
import com.cydavio.student.util.RedDotManager;
import com.cydavio.student.util.ShareHelper;

import org.json.JSONObject;

import java.io.File;

public class ShowActivityActivity extends NoMenuActivity {

    /**
     * Set when a re-render is wanted: at start, when content is loaded, and after each image load
     * result. The polling thread clears it before posting, so each request causes one render.
     */
    boolean is_show_data = true;
    /**
     * Set in onDestroy; the polling thread checks it each tick and exits.
     */
    boolean is_destroy = false;

    int activityId;
    String activity_content;
    TextView activity_content_tv;
    Button apply_button_bt;
    HtmlImageGetter mImageGetter;
    /**
     * Holds the newest polling thread; an older thread that sees it has been replaced stops
     * itself.
     */
    Thread showThread;
    Handler mHandler;
    LinearLayout club_button_ll;

    /**
     * Created on the first share tap and reused for later taps.
     */
    ShareHelper share;

    /**
     * Requests the activity detail. A status of 1 fills the page and anything else shows the
     * server's "info" text as a toast. It runs again after a comment is saved, so every view setup
     * here must tolerate being repeated.
     */
    final void getData() {
        getJSON("/activity/detail?activity_id=" + activityId, new JsonCallback() {
            @Override
            public void jsonLoaded(JSONObject json) {
                int status = CommonUtils.getIntSafe(json, "status");
                if (status == 1) {
                    // The comment entry opens a CommentDialog; when it reports an update, the
                    // whole page is reloaded through getData.
                    club_button_ll = (LinearLayout) findViewById(R.id.club_button_ll);
                    club_button_ll.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommentDialog commentDialog=new CommentDialog(self, CommentActivity.TYPE_ACTIVITY, activityId, getWindowManager());
                            commentDialog.setUpdateListener(new AssistItemOnclickAndUpdataListener() {
                                @Override
                                public void onClick(View view, int position, long id) {

                                }
                                @Override
                                public void updata(Boolean isUpdata) {
                                    getData();
                                }
                            });
                            commentDialog.show();
                        }
                    });

                    activity_content_tv = (TextView) findViewById(R.id.activity_content_tv);
                    apply_button_bt = (Button) findViewById(R.id.apply_button_bt);
                    // All fields below are read from the "data" object through TempEntity.getInfo
                    // and parsed with parseIntSafe where numbers are needed.
                    TempEntity datas = new TempEntity(CommonUtils.getJsonObjectSafe(json, "data"));

                    RelativeLayout comment_bg_rl = (RelativeLayout) findViewById(R.id.comment_bg_rl);
                    TextView comment_bg_tv = (TextView) findViewById(R.id.comment_bg_tv);
                    comment_bg_rl.setVisibility(View.VISIBLE);
                    // Text size shrinks with the count: 57 gives 14, 250 gives 12, and 1500
                    // matches neither branch, so the layout's size is kept.
                    int countNum = CommonUtils.parseIntSafe(datas.getInfo("comment_number"));
                    comment_bg_tv.setText(countNum + "评");
                    if (countNum < 100) {
                        comment_bg_tv.setTextSize(14);
                    } else if (countNum < 1000) {
                        comment_bg_tv.setTextSize(12);
                    }
                    comment_bg_rl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommentActivity.startActivity(self, CommentActivity.TYPE_ACTIVITY, activityId);
                        }
                    });

                    ((TextView) findViewById(R.id.activity_title_tv)).setText(Html.fromHtml(datas.getInfo("activity_title")));
                    ((TextView) findViewById(R.id.activity_date_tv)).setText("活动日期：" + datas.getInfo("activity_date") + " " + datas.getInfo("start_time") + " 至 " + datas.getInfo("end_time"));
                    // When at least one person has applied, the quota line gets a blue link and
                    // opens ShowApplyList; otherwise it is plain text and gets no listener.
                    if(CommonUtils.parseIntSafe(datas.getInfo("a_num"))>0){
                        ((TextView) findViewById(R.id.activity_num_tv)).setText(Html.fromHtml("活动名额：" + datas.getInfo("a_num") + "/" + datas.getInfo("num") + " 人" + "<font color=\"#0985DD\">（查看已报）</font> " + datas.getInfo("sex_limit")));
                        findViewById(R.id.activity_num_tv).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                // 20 is the same subject type passed to ShareHelper.loadShareData
                                // for activities.
                                intent.putExtra("apply_type", 20);
                                intent.putExtra("subject_id", activityId);
                                CommonUtils.startActivityWithClass(self, intent, ShowApplyList.class);
                            }
                        });
                    }else{
                        ((TextView) findViewById(R.id.activity_num_tv)).setText("活动名额：" + datas.getInfo("a_num") + "/" + datas.getInfo("num") + " 人 " + datas.getInfo("sex_limit"));
                    }

                    // Fills the optional rows and sets activity_content before the image getter
                    // and thread exist, so the first tick has text to render.
                    initViewData(datas);

                    //初始化html转换类
                    if (mImageGetter != null) {
                        // Stops pending image loads from a previous getData run before the getter
                        // is replaced.
                        mImageGetter.cancelAll();
                    }
                    mImageGetter = new HtmlImageGetter(ShowActivityActivity.this);
                    mImageGetter.setListener(new HtmlImageLoadListener() {
                        @Override
                        public void onSuccess(File imageFile) {
                            // Success and failure both request a re-render, so the text is redrawn
                            // once per finished image either way.
                            is_show_data = true;
                        }

                        @Override
                        public void onFailure() {
                            is_show_data = true;
                        }
                    });
                    //初始化线程
                    showThread = new Thread() {
                        @Override
                        public void run() {
                            // Infinite loop; i is used only in the log line. It ends only through
                            // the break below, because an InterruptedException is logged and the
                            // loop continues.
                            for (int i = 1; ; i++) {
                                CommonUtils.logMessage("Thread.run." + i);
                                // When getData runs again, showThread is reassigned, so the older
                                // thread sees a different instance here and exits instead of
                                // posting twice.
                                if (is_destroy || showThread != this) break;
                                if (is_show_data) {
                                    is_show_data = false;
                                    mHandler.sendEmptyMessage(0);
                                }
                                try {
                                    sleep(1000);
                                } catch (InterruptedException e) {
                                    CommonUtils.logException(e);
                                }
                            }
                        }
                    };
                    // The thread holds no Looper; it only signals mHandler, which was created on
                    // the UI thread in initView.
                    showThread.start();
                    findViewById(R.id.share_button_ll).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The helper is built lazily and kept, so repeated taps reuse one
                            // instance.
                            if(CommonUtils.isEmpty(share)){
                                share = new ShareHelper(self);
                            }
                            share.loadShareData(20, activityId);
                        }
                    });
                    // is_apply picks the button state: 1 opens the apply flow, 2 opens the user's
                    // applications, 3 and 4 disable it with a grey background. Any other value
                    // leaves the button as the layout defines it.
                    int type = CommonUtils.parseIntSafe(datas.getInfo("is_apply"));
                    if (type == 1) {
                        apply_button_bt.setText("立即报名");
                        apply_button_bt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //点击触发报名流程
                                goApply(0);
                            }
                        });
                    } else if (type == 2) {
                        apply_button_bt.setText("您已报名");
                        apply_button_bt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                CommonUtils.startActivityByClass(ShowActivityActivity.this, MyApplyActivityActivity.class);
                            }
                        });
                    } else if (type == 3) {
                        apply_button_bt.setText("人数已满");
                        // Clearing the listener matters on a reload, where the button may still
                        // carry the click handler set by an earlier state.
                        apply_button_bt.setOnClickListener(null);
                        apply_button_bt.setBackgroundResource(R.drawable.gray_button_bg_deep);
                    } else if (type == 4) {
                        apply_button_bt.setText("已截止");
                        apply_button_bt.setOnClickListener(null);
                        apply_button_bt.setBackgroundResource(R.drawable.gray_button_bg_deep);
                    }
                } else {
                    CommonUtils.showToast(ShowActivityActivity.this, CommonUtils.getStringSafe(json, "info"));
                }
            }
        });
    }

    /**
     * flag 0 asks the server and shows its "info" text in a confirm alert; confirming calls this
     * again with flag 1. Status 13 sends the user to PerfectInfoActivity with the same activity
     * id, and other statuses go to showError.
     */
    final void goApply(final int flag) {
        getJSON("/activity/activity_apply?activity_id=" + activityId + "&flag=" + flag, new JsonCallback() {
            @Override
            public void jsonLoaded(JSONObject json) {
                int status = CommonUtils.getIntSafe(json, "status");
                if (status == 1) {
                    if (flag == 0) {
                        //点击报名
                        showAlert(CommonUtils.getStringSafe(json, "info"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The alert is hidden before the second request, so a new alert or
                                // screen is not stacked over it.
                                hideAlert();
                                goApply(1);
                            }
                        });
                    } else {
                        //同意报名成功
                        CommonUtils.startActivityWithId(ShowActivityActivity.this, ShowActivityActivity.class, activityId);
                        // A fresh detail screen is started first and the success web page second,
                        // so the success page is on top and the refreshed detail is underneath.
                        // finish then removes the outdated copy.
                        WebViewShowActivity.startActivity(self, "报名成功", AppConstants.baseUrl + "/activity/apply_ok?id=" + activityId);
                        finish();
                    }
                } else if (status == 13) {
                    // The toast shows the server's reason before the profile screen opens.
                    CommonUtils.showToast(ShowActivityActivity.this, CommonUtils.getStringSafe(json, "info"));
                    CommonUtils.startActivityWithId(ShowActivityActivity.this, PerfectInfoActivity.class, activityId);
                } else {
                    //有错误异常
                    showError(CommonUtils.getStringSafe(json, "info"));
                }
            }
        });
    }

    private void initView() {
        // Handler(Callback) binds to the looper of the creating thread, here the UI thread from
        // onCreate, so handleMessage may touch views. Each message re-parses the HTML with
        // mImageGetter so cached images are drawn.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Render errors are swallowed, and the text keeps whatever was last set.
                try {
                    activity_content_tv.setText(Html.fromHtml(activity_content, mImageGetter, null));
                } catch (Exception e) {
                    //不放任何语句
                }
                return true;
            }
        });
        Bundle b = getIntent().getExtras();
        // A missing or zero id only shows a toast; no layout is set and nothing is requested.
        activityId = b.getInt("id", 0);
        if (activityId == 0) {
            CommonUtils.showToast(this, "参数有误，无法查看活动！");
        } else {
            // Refreshes the red-dot badge whose key combines the activity menu tag and this
            // activity id.
            redDot2Utils.refresh(RedDotManager.formatKey(RedDotManager.TAG_INDEX_MENU_ACTIVITY, activityId + ""));
            // Inflating with content_layout as parent and attach set to false keeps its layout
            // params; setView then places it.
            View view = getLayoutInflater().inflate(R.layout.activity_show, content_layout, false);
            setView(view);
            getData();
        }
    }

    final void initViewData(final TempEntity datas) {
        // Each optional field hides its whole row when empty, so the layout only shows what the
        // server filled in.
        if (!CommonUtils.isEmpty(datas.getInfo("muster_date"))) {
            ((TextView) findViewById(R.id.muster_date_tv)).setText("集合时间：" + datas.getInfo("muster_date"));
        } else {
            findViewById(R.id.muster_date_ll).setVisibility(View.GONE);
        }
        if (!CommonUtils.isEmpty(datas.getInfo("muster_address"))) {
            ((TextView) findViewById(R.id.muster_address_tv)).setText("集合地点：" + datas.getInfo("muster_address"));
            // Tapping the meeting address opens a map search for that text.
            findViewById(R.id.muster_address_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.showMapByAddress(self, datas.getInfo("muster_address"));
                }
            });
        } else {
            findViewById(R.id.muster_address_ll).setVisibility(View.GONE);
        }
        if (!CommonUtils.isEmpty(datas.getInfo("bus_route"))) {
            ((TextView) findViewById(R.id.bus_route_tv)).setText("乘车路线：" + datas.getInfo("bus_route"));
        } else {
            findViewById(R.id.bus_route_ll).setVisibility(View.GONE);
        }
        if (!CommonUtils.isEmpty(datas.getInfo("server_name"))) {
            ((TextView) findViewById(R.id.server_name_tv)).setText("联系人：" + datas.getInfo("server_name"));
        } else {
            findViewById(R.id.server_name_ll).setVisibility(View.GONE);
        }
        if (!CommonUtils.isEmpty(datas.getInfo("server_tel"))) {
            ((TextView) findViewById(R.id.server_tel_tv)).setText("报名电话：" + datas.getInfo("server_tel"));
        } else {
            findViewById(R.id.server_tel_ll).setVisibility(View.GONE);
        }
        if (!CommonUtils.isEmpty(datas.getInfo("server_qq"))) {
            ((TextView) findViewById(R.id.server_qq_tv)).setText("咨询QQ：" + datas.getInfo("server_qq"));
        } else {
            findViewById(R.id.server_qq_ll).setVisibility(View.GONE);
        }
        // A fee row is shown only when is_online_pay is 1, with both VIP and non-VIP prices in
        // red; otherwise it is hidden.
        if (CommonUtils.parseIntSafe(datas.getInfo("is_online_pay")) == 1) {
            ((TextView) findViewById(R.id.money_tv)).setText(Html.fromHtml("活动经费：<font color=\"red\">VIP " + datas.getInfo("vip_pay_money") + "元，非VIP " + datas.getInfo("novip_pay_money") + "元</font>"));
        } else {
            findViewById(R.id.money_ll).setVisibility(View.GONE);
        }
        // Voting is offered only when is_vote is 1; the button opens the vote page in
        // WebViewShowActivity.
        if (CommonUtils.parseIntSafe(datas.getInfo("is_vote")) == 1) {
            findViewById(R.id.vote_bt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WebViewShowActivity.startActivity(self, "活动投票", "http://m.campus.example/activity/vote?activity_id=" + activityId);
                }
            });
        } else {
            findViewById(R.id.vote_ll).setVisibility(View.GONE);
        }
        // An empty description hides the section, and activity_content stays at its previous
        // value.
        if (!CommonUtils.isEmpty(datas.getInfo("activity_content"))) {
            is_show_data = true;
            activity_content = datas.getInfo("activity_content");
            // Raw text is shown at once; the next thread tick replaces it with rendered HTML.
            activity_content_tv.setText(activity_content);
            //支持链接点击
            activity_content_tv.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            findViewById(R.id.activity_ll).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("活动详情");
        initView();
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so the polling thread stops posting to the handler as early
        // as possible.
        is_destroy = true;
        super.onDestroy();
        // Stops image downloads still pending for the getter.
        if (mImageGetter != null) {
            mImageGetter.cancelAll();
        }
    }

}
