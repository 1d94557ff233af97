/*
 * Shows one help task loaded by id and lets the viewer act on it: take it, cancel it if they
 * posted it, report it, share it, open either member's profile, get the contact's phone options or
 * open the destination on a map. actionStart passes the id as an extra. onCreate reads it,
 * inflates the layout, binds views in init, then calls initData, whose callback builds the shared
 * entity field and fills the screen through initViewData. Every click handler checks entity for
 * null, because taps can arrive before the detail request finishes or after it fails. add_orders
 * and operate send their own requests and, when the server reports status 1, grey out and disable
 * apply_button_bt.
 */
package com.cydavio.student.ui.assist;

import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydavio.student.R;
import com.cydavio.student.entity.assist.DetailEntity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.PromptCallback;
import com.cydavio.student.util.PromptDialog;
import com.cydavio.student.util.ReportDialogHelper;
import com.cydavio.student.util.ShareHelper;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.MapActivity;
import com.cydavio.student.ui.ShowMemberActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.view.ScrollforeverTextView;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 任务详情
 */
public class TastDetailActivity extends NoMenuActivity implements View.OnClickListener {

    /**
     * Intent extra key for the task id; onCreate reads it back with a default of -1.
     */
    public static final String ID = "id";

    /**
     * Opens the detail screen for the given task id using the caller's context.
     */
    public static void actionStart(Context context, int id) {
        Intent intent = new Intent(context, TastDetailActivity.class);
        intent.putExtra(ID, id);
        context.startActivity(intent);
    }


    /**
     * rootview is the inflated layout that every view lookup starts from; view is the block
     * initViewData hides when someone else's task is no longer open.
     */
    private View rootview, view;

    /**
     * receive holds the taker's details and has its visibility set in initViewData; content is the
     * container the task fields are looked up in.
     */
    private LinearLayout receive, content, sitemap;

    private SimpleDraweeView head, ihead;

    private TextView name, title, site, isite, describe, rewardway, state, time,

            completetime, contact, tel, iname, sex, completeloc;

    private ScrollforeverTextView rewarddetail;

    private ImageView iv_pre_reward_type;


    /**
     * Stays -1 if the extra is missing, in which case the detail request is still sent with id=-1.
     */
    private int id = -1;
    /**
     * Null until the detail request returns status 1, and null for good if it fails, so every
     * action guarded on it is then ignored.
     */
    DetailEntity entity;
    Button apply_button_bt;
    /**
     * Created on the first share tap and reused for later taps.
     */
    ShareHelper share;

    /**
     * Asks the server to assign the task to the current session, with the sid taken from
     * self.getSid(). On status 1 the button turns grey, reads "已接任务" (task taken) and is disabled.
     * The server's info text is shown as a toast whether the request succeeds or not.
     */
    final void add_orders(String id) {

        self.getJSON("/member_help/add_orders?id=" + id + "&sid="
                + self.getSid(), new JsonCallback() {

            @Override
            public void jsonLoaded(JSONObject json) {

                // Any other status leaves the button enabled, so the user can try again.
                if (CommonUtils.getIntSafe(json, "status") == 1) {
                    apply_button_bt
                            .setBackgroundResource(R.drawable.gray_button_bg_deep);
                    apply_button_bt.setText("已接任务");
                    apply_button_bt.setEnabled(false);
                }
                CommonUtils.showToast(self,
                        CommonUtils.getStringSafe(json, "info"));
            }
        });
    }

    /**
     * Binds every view field and listener. It must run after rootview is inflated and before
     * initData, because the detail callback writes into these fields.
     */
    private void init() {

        view = rootview.findViewById(R.id.taskdetail_view);
        receive = (LinearLayout) rootview.findViewById(R.id.taskdetail_receive);

        content = (LinearLayout) rootview.findViewById(R.id.fordetail_content_lin);

        head = (SimpleDraweeView) rootview.findViewById(R.id.taskdetail_headicon1_iv);
        head.setOnClickListener(this);
        name = (TextView) rootview.findViewById(R.id.taskdetail_name1_tv);
        site = (TextView) rootview.findViewById(R.id.taskdetail_site1_tv);
        time = (TextView) rootview.findViewById(R.id.taskdetail_time_tv);
        state = (TextView) rootview.findViewById(R.id.taskdetail_state_tv);

        // The poster's row; tapping it opens the poster's profile in onClick.
        content.findViewById(R.id.reveive_lin).setOnClickListener(this);

        title = (TextView) content.findViewById(R.id.taskdetail_title_tv);
        describe = (TextView) content.findViewById(R.id.task_describe_tv);
        describe.setOnClickListener(this);
        rewarddetail = (ScrollforeverTextView) content.findViewById(R.id.task_rewarddetail_tv);

        rewardway = (TextView) content.findViewById(R.id.task_rewardway_tv);
        completetime = (TextView) content.findViewById(R.id.task_completetime_tv);
        contact = (TextView) content.findViewById(R.id.task_name_tv);
        tel = (TextView) content.findViewById(R.id.task_tel_tv);
        tel.setOnClickListener(this);
        completeloc = (TextView) content.findViewById(R.id.task_completesite_tv);
        sitemap = (LinearLayout) content.findViewById(R.id.task_completesite_lin);
        sitemap.setOnClickListener(this);
        ihead = (SimpleDraweeView) content.findViewById(R.id.taskdetail_headicon_iv);
        iname = (TextView) content.findViewById(R.id.taskdetail_name_tv);
        isite = (TextView) content.findViewById(R.id.taskdetail_site_tv);
        sex = (TextView) content.findViewById(R.id.task_sex_tv);
        iv_pre_reward_type = (ImageView) content.findViewById(R.id.iv_pre_reward_type);


        //举报
        rootview.findViewById(R.id.report_button_ll).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (entity == null) {
                            return;
                        }
                        AjaxParams params = new AjaxParams();
                        params.put("member_help_id", entity.getId());
                        ReportDialogHelper.showReportDialog(self, ReportDialogHelper.SHEET_PADDING, params);

                    }
                });

        //分享
        rootview.findViewById(R.id.share_button_ll).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (entity == null) {
                            return;
                        }
                        if (CommonUtils.isEmpty(share)) {
                            share = new ShareHelper(self);
                        }

                        // 40: share type of a help task
                        share.loadShareData(40, CommonUtils.parseIntSafe(entity.getId()));

                    }
                });

        // Placeholder label shown until initViewData sets the real state.
        apply_button_bt = (Button) rootview.findViewById(R.id.apply_button_bt);
        apply_button_bt.setOnClickListener(this);
        apply_button_bt.setText("我要帮忙");

    }

    /**
     * Unlike add_orders and operate, this request sends no sid. On status 1 it builds entity from
     * the "data" object and fills the views; any other status shows a load-failure toast and
     * leaves entity null.
     */
    private void initData() {

        getJSON("/member_help/help_detail?id=" + id, new JsonCallback() {

            @Override
            public void jsonLoaded(JSONObject json) {

                if (CommonUtils.getIntSafe(json, "status") == 1) {
                    // 正常返回

                    entity = new DetailEntity(CommonUtils.getJsonObjectSafe(json, "data"));

                    //显示
                    initViewData();

                } else {
                    CommonUtils.showToast(self, "数据加载失败");
                }

            }
        });
    }


    /**
     * 初始化视图数据
     */
    final void initViewData() {

        // Sex code 2 shows "女", 1 shows "男", and any other value shows "不限" (no restriction).
        if (entity.getSex() == 2) {
            setText("女", sex);
        } else if (entity.getSex() == 1) {
            setText("男", sex);
        } else {
            setText("不限", sex);
        }

        if (entity != null) {

            // For the poster, order status 2 keeps the button enabled as "取消任务" (cancel task).
            // Statuses 1, 40 and 50 show "任务截止" (closed), and any other status shows "进行中" (in
            // progress); both of these disable the button. For example, status 40 gives a grey,
            // disabled "任务截止".
            if (entity.getIsMe() == 1) { // 是我发布的
                if (entity.getOrder_status() == 2) {
                    apply_button_bt.setText("取消任务");
                    apply_button_bt.setBackgroundResource(R.drawable.blue_button_bg);
                } else if (entity.getOrder_status() == 1
                        || entity.getOrder_status() == 40
                        || entity.getOrder_status() == 50) {
                    apply_button_bt.setBackgroundResource(R.drawable.gray_button_bg_deep);
                    apply_button_bt.setText("任务截止");
                    apply_button_bt.setEnabled(false);
                } else {
                    apply_button_bt.setBackgroundResource(R.drawable.gray_button_bg_deep);
                    apply_button_bt.setText("进行中");
                    apply_button_bt.setEnabled(false);
                }

                // Help state 1 or 2 hides the taker block; any other value shows it.
                if (entity.getHelp_state() == 2 || entity.getHelp_state() == 1) {
                    receive.setVisibility(View.GONE);
                } else {
                    receive.setVisibility(View.VISIBLE);
                }
            } else { // 不是我发布的
                if (entity.getOrder_status() == 2) {
                    apply_button_bt.setText("我要帮忙");
                    apply_button_bt.setBackgroundResource(R.drawable.blue_button_bg);
                } else {
                    view.setVisibility(View.GONE);
                    receive.setVisibility(View.VISIBLE);

                    apply_button_bt.setBackgroundResource(R.drawable.gray_button_bg_deep);
                    apply_button_bt.setEnabled(false);
                    if (entity.getOrder_status() == 1
                            || entity.getOrder_status() == 40
                            || entity.getOrder_status() == 50) {
                        apply_button_bt.setText("任务截止");
                    } else {
                        apply_button_bt.setText("进行中");
                    }
                }
            }


            // head shows the taker's avatar and ihead the poster's, matching the two profile taps
            // in onClick.
            self.loadImgesFresco(entity.getReceive_member_avatar(), head, true);
            self.loadImgesFresco(entity.getMember_avatar(), ihead, true);

            setText(entity.getHelp_title(), title);
            setText(entity.getHelp_content(), describe);

            // The reward label comes from rewardmap, keyed by award type.
            setText((String) entity.getRewardmap().get(entity.getAward_type()), rewardway);
            // Type 2 is treated as money and gets "元" appended, so content "50" shows as "50元".
            // Types 1 and 3 show the content unchanged, and any other type leaves both the detail
            // text and the icon as they were.
            if (entity.getAward_type() == 1) {
                setText(entity.getAward_content(), rewarddetail);
                iv_pre_reward_type.setImageResource(R.drawable.assisticon_youqing);
            } else if (entity.getAward_type() == 2) {
                setText(entity.getAward_content() + "元", rewarddetail);
                iv_pre_reward_type.setImageResource(R.drawable.assisticon_shangxin);
            } else if (entity.getAward_type() == 3) {
                setText(entity.getAward_content(), rewarddetail);
                iv_pre_reward_type.setImageResource(R.drawable.assisticon_other);
            }


            setText(entity.getHelp_end_time(), completetime);
            setText(entity.getLink_name(), contact);
            setText(entity.getLink_mobile(), tel);
            setText(entity.getDestination(), completeloc);
            // A remark nickname takes precedence, and the default nickname is used only when it is
            // empty. The poster's name below follows the same rule.
            if (CommonUtils.isEmpty((Object) entity.getReceive_remark_nike_name())) {
                setText(entity.getReceive_default_nike_name(), name);
            } else {
                setText(entity.getReceive_remark_nike_name(), name);
            }
            if (CommonUtils.isEmpty((Object) entity.getRemark_nike_name())) {
                setText(entity.getDefault_nike_name(), iname);
            } else {
                setText(entity.getRemark_nike_name(), iname);
            }

            setText(entity.getReceive_school_name(), site);
            setText(entity.getSchool_name(), isite);

            // The state label is looked up in helpMap by order status, the same value that chose
            // the button state above.
            setText((String) entity.getHelpMap().get(entity.getOrder_status()), state);
            setText(entity.getReceive_time(), time);

        } else {
            CommonUtils.showToast(self, "界面数据加载失败！");
            self.finish();
        }

    }

    /**
     * operate_my_orders 操作我的任务
     *
     * @param order_status 订单状态 1.取消任务
     */
    final void operate(String order_status, String id) {

        // The only caller passes order_status "1", from the cancel confirmation. On status 1 the
        // button changes to a disabled, grey "任务结束" (task ended), and the server's info is shown
        // as a toast either way.
        String url = "/member_help/operate_my_orders"
                + String.format("?order_status=%s&id=%s&sid=%s", order_status,
                id, self.getSid());
        self.getJSON(url, new JsonCallback() {

            @Override
            public void jsonLoaded(JSONObject json) {

                if (CommonUtils.getIntSafe(json, "status") == 1) {
                    apply_button_bt
                            .setBackgroundResource(R.drawable.gray_button_bg_deep);
                    apply_button_bt.setText("任务结束");
                    apply_button_bt.setEnabled(false);
                }
                CommonUtils.showToast(self,
                        CommonUtils.getStringSafe(json, "info"));
            }
        });
    }

    /**
     * Writes the text only when CommonUtils.isEmpty reports the view as not empty; otherwise it
     * does nothing.
     */
    private void setText(String info, TextView tv) {
        if (!CommonUtils.isEmpty(tv)) {
            tv.setText(info);
        }
    }

    /**
     * Single handler for the views that init registered with this activity; each case returns
     * without acting while entity is null.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.apply_button_bt:
                if (entity != null) {

                    // The poster gets a confirmation dialog, and confirming sends operate with
                    // order status "1". Because initViewData disables the button for every status
                    // except 2, this path can only be reached while the task is open.
                    if (entity.getIsMe() == 1) {
                        self.showAlert("取消任务", "确认取消?",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {

                                        operate("1", entity.getId());
                                        dialog.dismiss();

                                    }
                                });
                    } else { // 申请领取
                        // Only a true confirmation from PromptDialog sends the take request.
                        new PromptDialog(self, new PromptCallback() {

                            @Override
                            public void isAdd(Boolean confirm) {

                                if (confirm) {
                                    add_orders(entity.getId());
                                }

                            }
                        }).show();
                    }
                }
                break;
            case R.id.taskdetail_headicon1_iv: // 查看当前接单人会员
                // The taker id can be empty when nobody has taken the task; it is converted to an
                // int with parseIntSafe before the profile opens.
                if (entity != null
                        && !CommonUtils.isEmpty((Object) entity.getReceive_member_id())) {
                    ShowMemberActivity.actionStart(self, CommonUtils
                            .parseIntSafe(entity.getReceive_member_id()), entity
                            .getReceive_default_nike_name());
                }
                break;
            case R.id.reveive_lin:
                if (entity != null) {
                    ShowMemberActivity.actionStart(self, entity.getMember_id(), entity.getDefault_nike_name());
                }
                break;
            case R.id.task_tel_tv:
                // Contact options are offered only when isMe is 2, not to the poster.
                if (entity != null && entity.getIsMe() == 2) {

                    CommonUtils.showContactOptions(self, entity.getLink_mobile());

                }
                break;
            case R.id.task_completesite_lin:
                if (entity != null) {
                    Bundle b = new Bundle();
                    // Null or unparsable coordinates leave the extras missing, so the map is not
                    // opened.
                    try {
                        b.putDouble("latitude", Double.parseDouble(entity.getLatitude()));
                        b.putDouble("longitude", Double.parseDouble(entity.getLongitude()));
                    } catch (RuntimeException e) {
                        // Double.parseDouble throws on null or unparsable text.
                    }
                    // If only latitude parses, it is stored but longitude is missing, so the check
                    // below still keeps the map closed.
                    Intent mapIntent = new Intent(self, MapActivity.class);
                    mapIntent.putExtras(b);
                    if (mapIntent.hasExtra("latitude") && mapIntent.hasExtra("longitude")) {
                        CommonUtils.startActivity(self, mapIntent);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getResources().getString(R.string.assist_detail));

        // Read before initData runs, because the detail URL is built from it.
        id = getIntent().getIntExtra(ID, -1);

        // Passing false stops inflate from attaching the tree to content_layout itself; the tree
        // is handed to setView instead.
        rootview = getLayoutInflater().inflate(
                R.layout.fragment_assist_taskdetail, content_layout, false);
        setView(rootview);

        // init must run before initData so the views exist when the detail callback fills them.
        init();
        initData();

    }

}
