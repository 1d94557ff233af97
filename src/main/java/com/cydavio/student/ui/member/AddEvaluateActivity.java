/*
 * Lets a user rate a company for a part-time job: onCreate reads parttime_id, company_id and
 * company_name from the intent extras and finishes at once when company_id parses to 0, otherwise
 * it builds the form and loads rating categories. loadData fetches the categories and, for each
 * one, inflates a row with a RatingBar and records key, val and that RatingBar in a HashMap in
 * items. On submit, onClick reads every rating back through those maps, stops at the first unrated
 * one, and posts the keys, scores, comment text and set_data_type. Before loadData has filled
 * items, submit sends empty lists.
 */
package com.cydavio.student.ui.member;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 职位评价
 * @ClassName: AddEvaluateActivity
 */
public class AddEvaluateActivity extends NoMenuActivity implements View.OnClickListener {
    /**
     * Each element is a HashMap with "key", "val" and "item_rb"; its order follows the server's
     * data array and sets the order of the types and scores sent.
     */
    ArrayList items;
    LinearLayout evaluate_item_ll;
    private Button report_bt_yes;
    private Button report_bt_no;
    private int parttime_id;
    private int company_id;
    private String company_name;
    /**
     * Starts at 2, matching report_bt_no; report_bt_yes switches it to 1, and the value is sent as
     * set_data_type.
     */
    private int set_data_type = 2;

    private void initView() {
        View report_detail_layout = getLayoutInflater().inflate(R.layout.me_add_evaluate, content_layout, false);
        evaluate_item_ll = (LinearLayout) report_detail_layout.findViewById(R.id.evaluate_item_ll);
        report_bt_no = (Button) report_detail_layout.findViewById(R.id.report_bt_no);
        report_bt_yes = (Button) report_detail_layout.findViewById(R.id.report_bt_yes);
        report_bt_no.setOnClickListener(this);
        report_bt_yes.setOnClickListener(this);
        ((TextView) report_detail_layout.findViewById(R.id.company_name_tv)).setText(company_name);
        setView(report_detail_layout);
        // This activity is passed as the listener; submission is handled in onClick under
        // R.id.operating_button.
        setOperating("提交评价", this);
    }

    private void loadData() {
        getJSON("/evaluate/get_evaluatetype?type=30", new JsonCallback() {

            @Override
            public void jsonLoaded(JSONObject jobject) {
                // Any status other than 1 shows the server info and closes the screen, so no form
                // is shown without categories.
                if (CommonUtils.getIntSafe(jobject, "status") == 1) {
                    JSONArray datas = CommonUtils.getJsonArraySafe(jobject, "data");
                    // 获取评价项，逐项显示评分栏
                    for (int i = 0; i < datas.length(); i++) {
                        try {
                            JSONObject itemObj = (JSONObject) datas.get(i);
                            String key = CommonUtils.getStringSafe(itemObj, "key");
                            String val = CommonUtils.getStringSafe(itemObj, "val");
                            HashMap hashMap = new HashMap();
                            hashMap.put("key", key);
                            hashMap.put("val", val);
                            LinearLayout itemll =
                                                  (LinearLayout) getLayoutInflater().inflate(
                                                                                                  R.layout.evaluate_item,
                                                                                                  evaluate_item_ll,
                                                                                                  false);
                            ((TextView) itemll.findViewById(R.id.item_tv)).setText(val);
                            RatingBar item_rb = (RatingBar) itemll.findViewById(R.id.item_rb);
                            // The RatingBar itself is kept so the score can be read when the user
                            // submits.
                            hashMap.put("item_rb", item_rb);
                            evaluate_item_ll.addView(itemll);
                            items.add(hashMap);
                        } catch (JSONException e) {
                            CommonUtils.logException(e);
                        }
                    }
                    findViewById(R.id.evaluate_item_loding).setVisibility(View.GONE);
                    evaluate_item_ll.setVisibility(View.VISIBLE);
                } else {
                    // 失败返回主界面
                    String info = CommonUtils.getStringSafe(jobject, "info");
                    CommonUtils.showToast(AddEvaluateActivity.this, info);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.report_bt_no:
                // The two buttons act as one choice, and each press swaps their backgrounds so
                // only the chosen one is blue.
                report_bt_no.setBackgroundResource(R.drawable.blue_button_bg);
                report_bt_yes.setBackgroundResource(R.drawable.gray_button_bg_deep);
                set_data_type = 2;
                break;

            case R.id.report_bt_yes:
                report_bt_no.setBackgroundResource(R.drawable.gray_button_bg_deep);
                report_bt_yes.setBackgroundResource(R.drawable.blue_button_bg);
                set_data_type = 1;
                break;

            // 提交
            case R.id.operating_button:
                ArrayList evaluate_types = new ArrayList();
                ArrayList evaluate_scores = new ArrayList();
                // All items are checked before any request is built, so nothing is posted while a
                // rating is missing.
                for (int i = 0; i < items.size(); i++) {
                    HashMap itam_map = (HashMap) items.get(i);
                    evaluate_types.add((String) itam_map.get("key"));
                    RatingBar itam_rb_temp = (RatingBar) itam_map.get("item_rb");
                    // A rating of 0 or less counts as unrated; with ratings 4 and 0 the toast
                    // names the second item's val and the method returns.
                    if (itam_rb_temp.getRating() <= 0) {
                        CommonUtils.showToast(this, "请选择【" + itam_map.get("val") + "】项评分！");
                        return;
                    }
                    evaluate_scores.add(itam_rb_temp.getRating());
                }
                String content_et_temp = ((EditText) findViewById(R.id.evaluate_content_et)).getText()
                                                                                            .toString();
                AjaxParams params = new AjaxParams();
                params.put("set_data_type", set_data_type + "");
                params.put("passive_usertype", "30");
                params.put("parttime_id", parttime_id + "");
                params.put("passive_userid", company_id + "");
                params.put("content", content_et_temp);
                // Both lists are sent as ArrayList.toString text, so scores 4.0 and 3.5 go out as
                // "[4.0, 3.5]" in the same order as the keys.
                params.put("evaluate_type", evaluate_types.toString());
                params.put("scores", evaluate_scores.toString());

                postJSON("/evaluate/add_evaluate", new JsonCallback() {

                    @Override
                    public void jsonLoaded(JSONObject jobject) {
                        // On a status other than 1, the server info is shown and the screen stays open.
                        if (CommonUtils.getIntSafe(jobject, "status") == 1) {
                            // The result is set before finish so the calling screen receives
                            // RESULT_OK.
                            setResult(RESULT_OK);
                            String info = CommonUtils.getStringSafe(jobject, "info");
                            CommonUtils.showToast(AddEvaluateActivity.this, info);
                            finish();
                        } else {
                            String info = CommonUtils.getStringSafe(jobject, "info");
                            CommonUtils.showToast(AddEvaluateActivity.this, info);
                        }
                    }
                }, params);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("评价工作");
        Bundle bunde = getIntent().getExtras();
        // Only company_id is checked below, so a parttime_id of 0 still reaches the form and is
        // submitted as is.
        parttime_id = CommonUtils.parseIntSafe(bunde.getString("parttime_id"));
        company_id = CommonUtils.parseIntSafe(bunde.getString("company_id"));
        company_name = bunde.getString("company_name");
        if (company_id == 0) {
            CommonUtils.showToast(this, "参数有误，无法继续操作！");
            finish();
            return;
        }
        // items must exist before loadData, because its callback appends to this list.
        items = new ArrayList();
        initView();
        loadData();
    }
}
