/*
 * Lets the user build a filter for nearby people by sex, by how long ago they checked in, by
 * grade, and by school and campus, then hands the choices back to the calling screen. Each tap in
 * onClick updates a field and recolours the options so the chosen one stands out. The grade sheet
 * and the school picker open only when the login check started in onCreate has set vip_level to 1.
 * A school choice makes a round trip through SchoolSelectActivity and comes back in
 * onActivityResult. The confirm button puts every field into the result intent and finishes.
 */
package com.cydavio.student.ui.contacter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cydavio.student.R;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.LoginCallback;
import com.cydavio.student.util.LoginChecker;
import com.cydavio.student.ui.SchoolSelectActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.view.ActionSheetDialog;
import com.cydavio.student.view.ActionSheetDialog.SheetItemColor;

import java.util.HashMap;
import java.util.Map;

/**
 * 仅限vip用户，自定义筛选附近的人
 **/
public class CustomSelectNearbyActivity extends NoMenuActivity implements View.OnClickListener {

    private View contentView;
    private LinearLayout ll_custom_select_man_sex, ll_custom_select_girl_sex;
    private TextView tv_custom_select_all_sex, tv_custom_select_man_sex, tv_custom_select_gril_sex;//性别限定
    private TextView tv_custom_select_15_minutes, tv_custom_select_1_hour, tv_custom_select_1_day, tv_custom_select_3_day;// 多久前签到的人
    /**
     * Set by onClick: the "all" label gives 0, the male row 1 and the female row 2.
     */
    private int sex_limit = 0;//性别限定，0不限,1男,2女
    /**
     * Set by the four time options in onClick. Against their view names the values count 15-minute
     * steps: 4 × 15 = 60 minutes, 96 × 15 = 1440 minutes (one day) and 288 × 15 = 4320 minutes
     * (three days).
     */
    private int time_before = 1;// 多久前签到的人,1,4,96,288
    private RelativeLayout rl_custom_select_grade;
    TextView tv_cumstom_select_grade;
    /**
     * Written only by the grade action sheet; the result extra is named "entry_school".
     */
    int entry_school = 0;// 年级,0不限,1-4对应大一至大四
    /**
     * "0" means no school limit. It is set whenever a selection comes back from the school
     * picker, and reset to "0" when that selection is empty.
     */
    private String school_id = "0";
    /**
     * Takes the selected campus's "val" in setShowSchool, otherwise "0"; it goes into the result
     * under the key "school_ampus_id" as spelled.
     */
    private String school_ampus_id = "0";

    /**
     * 初始化view
     */
    private void initView() {
        //性别限定
        ll_custom_select_man_sex = (LinearLayout) findViewById(R.id.ll_custom_select_man_sex);
        ll_custom_select_man_sex.setOnClickListener(this);
        tv_custom_select_man_sex = (TextView) findViewById(R.id.tv_custom_select_man_sex);
        ll_custom_select_girl_sex = (LinearLayout) findViewById(R.id.ll_custom_select_girl_sex);
        ll_custom_select_girl_sex.setOnClickListener(this);
        tv_custom_select_gril_sex = (TextView) findViewById(R.id.tv_custom_select_gril_sex);
        tv_custom_select_all_sex = (TextView) findViewById(R.id.tv_custom_select_all_sex);
        tv_custom_select_all_sex.setOnClickListener(this);
        // Runs onClick as if "all" were tapped, so it sets sex_limit to 0 and the starting
        // colours. It must stay after the listener is set and after the male and female labels are
        // found, because that branch recolours them too.
        tv_custom_select_all_sex.performClick();

        // 多久前签到的人
        tv_custom_select_1_hour = (TextView) findViewById(R.id.tv_custom_select_1_hour);
        tv_custom_select_1_hour.setOnClickListener(this);
        tv_custom_select_1_day = (TextView) findViewById(R.id.tv_custom_select_1_day);
        tv_custom_select_1_day.setOnClickListener(this);
        tv_custom_select_3_day = (TextView) findViewById(R.id.tv_custom_select_3_day);
        tv_custom_select_3_day.setOnClickListener(this);
        tv_custom_select_15_minutes = (TextView) findViewById(R.id.tv_custom_select_15_minutes);
        tv_custom_select_15_minutes.setOnClickListener(this);
        // Applies the 15-minute default (time_before 1) through onClick. All four time labels must
        // be looked up first, since the branch recolours each of them.
        tv_custom_select_15_minutes.performClick();
        //入学时间
        rl_custom_select_grade = (RelativeLayout) findViewById(R.id.rl_custom_select_grade);
        rl_custom_select_grade.setOnClickListener(this);
        tv_cumstom_select_grade = (TextView) findViewById(R.id.tv_cumstom_select_grade);
        //学校校区
        rl_custom_select_school = (RelativeLayout) findViewById(R.id.rl_custom_select_school);
        rl_custom_select_school.setOnClickListener(this);
        tv_cumstom_select_school = (TextView) findViewById(R.id.tv_cumstom_select_school);
    }

    /**
     * Starts at a value that is not 1, so grade and school stay locked until the login check
     * reports level 1.
     */
    int vip_level = 2;

    /**
     * 判断是不是vip用户
     */
    private void judgeIsvip() {
        // The callback runs when checkLogin calls it; until onSuccess has run, vip_level keeps its
        // starting value.
        new LoginChecker().checkLogin(new LoginCallback() {
            @Override
            public void onSuccess(Map datas) {
                // Unboxes the value from the map, so the map must hold an Integer under
                // "vip_level".
                vip_level = (Integer) datas.get("vip_level");
            }

            @Override
            public void onError() {
                // When the check fails, control passes to doLogin and vip_level is left as it was.
                doLogin(1);
            }

            public void onCancel() {

            }
        }, this);
    }

    /**
     * 选择哪一届
     */
    private void selectGrade() {
        // Each of the five items stores its grade code and shows its label. Cancel and outside
        // taps close the sheet and leave both unchanged.
        new ActionSheetDialog(self).builder().setCancelable(false)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("大一", SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                entry_school = 1;
                                tv_cumstom_select_grade.setText("大一");
                            }
                        })
                .addSheetItem("大二", SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                entry_school = 2;
                                tv_cumstom_select_grade.setText("大二");
                            }
                        })
                .addSheetItem("大三", SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                entry_school = 3;
                                tv_cumstom_select_grade.setText("大三");
                            }
                        })
                .addSheetItem("大四", SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                entry_school = 4;
                                tv_cumstom_select_grade.setText("大四");
                            }
                        }).addSheetItem("不限", SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // "不限" puts entry_school back to 0, the same as never choosing a grade.
                        entry_school = 0;
                        tv_cumstom_select_grade.setText("不限");
                    }
                })
                .setCancleColor(ActionSheetDialog.SheetItemColor.Red).show();
    }

    private static final int SELECT_SCHOOL_CODE = 11;
    private TextView tv_cumstom_select_school;//选择学校
    /**
     * Maps sent back by the school picker and read by setShowSchool through the keys "name" and
     * "val". Both are null until the first pick.
     */
    private HashMap select_school, select_schoolarea;
    private RelativeLayout rl_custom_select_school;

    /**
     * 选择学校与校区
     */
    private void selectSchool() {
        Intent intent = new Intent();
        // Passes the current choices so the picker can start from them; they are null on the first
        // call.
        intent.putExtra("select_school", select_school);
        intent.putExtra("select_schoolarea", select_schoolarea);
        // The answer arrives in onActivityResult under SELECT_SCHOOL_CODE.
        CommonUtils.startActivityForResultWithClass(this, intent, SchoolSelectActivity.class, SELECT_SCHOOL_CODE);
    }

    /**
     * 设置展示学校校区
     */
    private void setShowSchool() {
        // With no school chosen, the label, school_id and school_ampus_id are all reset to no limit.
        if (CommonUtils.isEmpty(select_school)) {
            tv_cumstom_select_school.setText("不限");
            school_id = "0";
            school_ampus_id = "0";
        } else {
            if (CommonUtils.isEmpty(select_schoolarea)) {
                // A school with no campus shows just the school's name.
                tv_cumstom_select_school.setText((CharSequence) select_school.get("name"));
            } else {
                // With both chosen, the label joins the two names with " - ", for example
                // "SchoolName - CampusName".
                tv_cumstom_select_school.setText((String) select_school.get("name") + " - "
                        + (String) select_schoolarea.get("name"));
            }
            if (!CommonUtils.isEmpty(select_school)) {
                school_id = (String) select_school.get("val");
            }
            // school_ampus_id is reset to "0" when no campus is chosen.
            school_ampus_id = "0";
            if (!CommonUtils.isEmpty(select_schoolarea)) {
                school_ampus_id = (String) select_schoolarea.get("val");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed returns keep the earlier selection and label unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_SCHOOL_CODE:
                    Bundle bundle2 = data.getExtras();
                    // A cast failure is logged and not thrown. In that case setShowSchool is
                    // skipped, so the label and IDs keep their old values, though select_school
                    // may already hold the new map.
                    try {
                        select_school = (HashMap) bundle2
                                .getSerializable("select_school");
                        select_schoolarea = (HashMap) bundle2
                                .getSerializable("select_schoolarea");
                        setShowSchool();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // In each sex case the chosen option gets #24B2F4 and the other two get #666666, so
            // only one looks selected.
            case R.id.tv_custom_select_all_sex:
                tv_custom_select_all_sex.setTextColor(Color.parseColor("#24B2F4"));
                tv_custom_select_gril_sex.setTextColor(Color.parseColor("#666666"));
                tv_custom_select_man_sex.setTextColor(Color.parseColor("#666666"));
                sex_limit = 0;
                break;
            case R.id.ll_custom_select_man_sex:
                tv_custom_select_all_sex.setTextColor(Color.parseColor("#666666"));
                tv_custom_select_gril_sex.setTextColor(Color.parseColor("#666666"));
                tv_custom_select_man_sex.setTextColor(Color.parseColor("#24B2F4"));
                sex_limit = 1;
                break;
            case R.id.ll_custom_select_girl_sex:
                tv_custom_select_all_sex.setTextColor(Color.parseColor("#666666"));
                tv_custom_select_gril_sex.setTextColor(Color.parseColor("#24B2F4"));
                tv_custom_select_man_sex.setTextColor(Color.parseColor("#666666"));
                sex_limit = 2;
                break;
            // The four time cases follow the same rule as the sex cases: one label in #24B2F4, the
            // other three in #666666, plus the matching time_before.
            case R.id.tv_custom_select_15_minutes:
                tv_custom_select_15_minutes.setTextColor(Color.parseColor("#24B2F4"));
                tv_custom_select_1_hour.setTextColor(Color.parseColor("#666666"));
                tv_custom_select_1_day.setTextColor(Color.parseColor("#666666"));
                tv_custom_select_3_day.setTextColor(Color.parseColor("#666666"));
                time_before = 1;
                break;
            case R.id.tv_custom_select_1_hour:
                tv_custom_select_15_minutes.setTextColor(Color.parseColor("#666666"));
                tv_custom_select_1_hour.setTextColor(Color.parseColor("#24B2F4"));
                tv_custom_select_1_day.setTextColor(Color.parseColor("#666666"));
                tv_custom_select_3_day.setTextColor(Color.parseColor("#666666"));
                time_before = 4;
                break;
            case R.id.tv_custom_select_1_day:
                tv_custom_select_15_minutes.setTextColor(Color.parseColor("#666666"));
                tv_custom_select_1_hour.setTextColor(Color.parseColor("#666666"));
                tv_custom_select_1_day.setTextColor(Color.parseColor("#24B2F4"));
                tv_custom_select_3_day.setTextColor(Color.parseColor("#666666"));
                time_before = 96;
                break;
            case R.id.tv_custom_select_3_day:
                tv_custom_select_15_minutes.setTextColor(Color.parseColor("#666666"));
                tv_custom_select_1_hour.setTextColor(Color.parseColor("#666666"));
                tv_custom_select_1_day.setTextColor(Color.parseColor("#666666"));
                tv_custom_select_3_day.setTextColor(Color.parseColor("#24B2F4"));
                time_before = 288;
                break;
            case R.id.rl_custom_select_grade://选择那一届
                // Users other than level-1 members get a toast and no sheet.
                if (vip_level == 1) {
                    selectGrade();
                } else {
                    Toast.makeText(this, "仅限会员操作", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_custom_select_school://选择学校
                // The same membership gate as the grade row, placed before the picker opens.
                if (vip_level == 1) {
                    selectSchool();
                } else {
                    Toast.makeText(this, "仅限会员操作", Toast.LENGTH_SHORT).show();
                }
                break;
            // Reached from the confirm control passed to setOperating. With no changes the caller
            // gets sex_limit 0, time_before 1, entry_school 0 and "0" for both school keys.
            case R.id.operating_button://确定按钮
                Intent intent = new Intent();
                intent.putExtra("sex_limit", sex_limit);
                intent.putExtra("time_before", time_before);
                intent.putExtra("entry_school", entry_school);
                intent.putExtra("school_id", school_id);
                intent.putExtra("school_ampus_id", school_ampus_id);
                setResult(Activity.RESULT_OK, intent);
                // Finishing hands the RESULT_OK intent back to the screen that started this one.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = getLayoutInflater().inflate(R.layout.activity_custom_select, null);
        // initView looks up views with findViewById, so it has to run after this layout is
        // installed.
        setView(contentView);

        setTitle("筛选");

        setOperating("确定", this);
        // Started before initView; vip_level becomes 1 only if onSuccess stores that value. Until
        // then the member-only rows show the toast.
        judgeIsvip();
        initView();
    }
}
