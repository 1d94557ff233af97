/*
 * Runs a three-step sign-up flow in one screen: step 0 creates the account, step 1 saves the basic
 * profile, and step 2 saves the user's demand choices. The field thisNum holds the current step.
 * It picks the visible panel in BOX, the title and button label, and which of toRegister,
 * toPerfectInfo or toSetDemand the operating button calls. A successful step calls setToAdd to
 * move on. Pick lists come from getData, and choices come back through onActivityResult. The key
 * and uid, taken from the launching intent or from the step 0 reply, link steps 1 and 2 to the
 * account. A Handler countdown locks the resend button for the SMS code after each send.
 */
package com.cydavio.student.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.MoreSelectLauncher;
import com.cydavio.student.util.PushRegistrar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterGoActivity extends NoMenuActivity {

    /**
     * Request codes for the pickers this screen opens. onActivityResult switches on them to decide
     * which field the returned extras fill, so each value must stay distinct from the others.
     */
    private static final int SELECT_SCHOOL_CODE = 11;
    private static final int SELECT_CITY_CODE = 12;
    private static final int SELECT_AFTER_HOURS_CODE = 20;
    private static final int SELECT_PARTTIME_TYPE_CODE = 21;
    private static final int SELECT_WORK_EXPERIENCE_CODE = 22;
    private static final int SELECT_ACTIVITY_TYPE_CODE = 23;
    private static final int SELECT_TRAIN_TYPE_CODE = 24;
    private static final int REGESTER_SELECT_CITY_CODE = 25;
    /**
     * Set in onCreate from the manifest channel meta-data before initView runs. When it is
     * positive, initView hides the invitation input row and toRegister sends this number as
     * fromuid in place of the typed code.
     */
    private int register_invitation_num = 0;// 邀请码id

    /**
     * Taken from the launch extras, or from the data of the step 0 reply. Both are sent with the
     * step 1 and step 2 requests.
     */
    String register_key = null, register_uid;
    private EditText register_name_et, register_height_et,
            register_invitation_et;
    private Spinner register_sex_sp, register_year_sp;
    private Button select_school_bt;
    /**
     * Shows the chosen city name. regestCityCode and regestCityName are passed back into the city
     * picker so it can show the current choice, and toRegister will not submit while the code is
     * empty.
     */
    private TextView register_city_et;
    Button select_after_hours_bt, select_parttime_type_bt,
            select_work_experience_bt, select_activity_type_bt,
            select_train_type_bt;
    Button register_code_bt;
    String regestCityCode;
    String regestCityName;

    /**
     * 选中的学校
     */
    HashMap select_school, select_schoolarea;

    /**
     * Spinner labels for the entry year. Index 0 is the prompt, followed by the current year and
     * the ten years before it. toPerfectInfo reads the chosen label back by spinner position, so
     * the list and the adapter must stay in the same order.
     */
    private ArrayList yearList = new ArrayList();
    /**
     * 可选列表
     */
    ArrayList after_hours_data, parttime_type_data, activity_type_data,
            train_type_data;

    /**
     * 已选列表
     */
    ArrayList after_hours_select = new ArrayList(),
            parttime_type_select = new ArrayList(),
            work_experience_select = new ArrayList(),
            activity_type_select = new ArrayList(),
            train_type_select = new ArrayList();

    /**
     * JSON数组转Arraylist
     *
     * @param array
     * @return
     */
    final ArrayList JSONArraytoArrayList(JSONArray array) {
        // Passing null makes the two-argument overload build a new list.
        return JSONArraytoArrayList(array, null);
    }

    /**
     * Turns each element of the array into a HashMap with keys "val" and "name". When a list is
     * given, it is cleared and refilled. Example: [{"val":"1","name":"A"},{"val":"2","name":"B"}]
     * gives two maps, {val=1,name=A} and {val=2,name=B}.
     */
    private ArrayList JSONArraytoArrayList(JSONArray array, ArrayList list) {
        if (list == null) {
            list = new ArrayList();
        } else {
            list.clear();
        }
        for (int i = 0; i < array.length(); i++) {
            try {
                // The cast throws if the element is not a JSONObject. The catch logs it and skips
                // only that element, so the result can be shorter than the array.
                JSONObject item = (JSONObject) array.get(i);
                HashMap map = new HashMap();
                map.put("val", CommonUtils.getStringSafe(item, "val"));
                map.put("name", CommonUtils.getStringSafe(item, "name"));
                list.add(map);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
        return list;
    }

    /**
     * Used by both the title-bar back button and the hardware back key. The screen closes only
     * when the user confirms the dialog; otherwise it stays on the current step.
     */
    final void doBack() {
        showAlert("注册还未完成，您确定放弃注册吗？",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
    }

    /**
     * Fetches the option lists for all four categories in one request. For each array that is
     * present and not empty, it stores the list and wires the matching button to open the
     * multi-select picker. A button whose list is missing gets no listener, so tapping it does
     * nothing. This must run after initView, because the buttons are looked up there.
     */
    private void getData() {
        getJSON(
                "/base/get_varioustype?parttime_type=1&train_type=1&activity_type=1&after_hours=1",
                new JsonCallback() {

                    @Override
                    public void jsonLoaded(JSONObject json) {
                        JSONArray ja;
                        JSONObject jo = CommonUtils.getJsonObjectSafe(json,
                                "data");
                        if (!CommonUtils.isEmpty(jo)) {

                            ja = CommonUtils.getJsonArraySafe(jo, "after_hours");
                            if (!CommonUtils.isEmpty(ja)) {
                                // The listener reads the data and selection fields when clicked.
                                // This means the picker always gets the latest choices returned by
                                // onActivityResult, not the choices from when the listener was
                                // set.
                                after_hours_data = JSONArraytoArrayList(ja);
                                select_after_hours_bt
                                        .setOnClickListener(new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                MoreSelectLauncher
                                                        .start(RegisterGoActivity.this,
                                                                getResources()
                                                                        .getString(
                                                                                R.string.register_after_hours_tip),
                                                                after_hours_data,
                                                                after_hours_select,
                                                                SELECT_AFTER_HOURS_CODE);
                                            }
                                        });
                            }

                            ja = CommonUtils.getJsonArraySafe(jo,
                                    "parttime_type");
                            if (!CommonUtils.isEmpty(ja)) {
                                // This list also supplies the options for the work experience
                                // button. That button is wired only inside this branch, so it
                                // stays inert when parttime_type is absent.
                                parttime_type_data = JSONArraytoArrayList(ja);
                                select_parttime_type_bt
                                        .setOnClickListener(new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                MoreSelectLauncher
                                                        .start(RegisterGoActivity.this,
                                                                getResources()
                                                                        .getString(
                                                                                R.string.register_parttime_type_tip),
                                                                parttime_type_data,
                                                                parttime_type_select,
                                                                SELECT_PARTTIME_TYPE_CODE);
                                            }
                                        });

                                // Opens the picker with parttime_type_data as the options but with
                                // its own selected list and request code. showName resolves its
                                // labels against the same list.
                                select_work_experience_bt
                                        .setOnClickListener(new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                MoreSelectLauncher
                                                        .start(RegisterGoActivity.this,
                                                                getResources()
                                                                        .getString(
                                                                                R.string.register_work_experience_tip),
                                                                parttime_type_data,
                                                                work_experience_select,
                                                                SELECT_WORK_EXPERIENCE_CODE);
                                            }
                                        });
                            }

                            ja = CommonUtils.getJsonArraySafe(jo,
                                    "activity_type");
                            if (!CommonUtils.isEmpty(ja)) {
                                activity_type_data = JSONArraytoArrayList(ja);
                                select_activity_type_bt
                                        .setOnClickListener(new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                MoreSelectLauncher
                                                        .start(RegisterGoActivity.this,
                                                                getResources()
                                                                        .getString(
                                                                                R.string.register_activity_type_tip),
                                                                activity_type_data,
                                                                activity_type_select,
                                                                SELECT_ACTIVITY_TYPE_CODE);
                                            }
                                        });
                            }

                            ja = CommonUtils.getJsonArraySafe(jo, "train_type");
                            if (!CommonUtils.isEmpty(ja)) {
                                train_type_data = JSONArraytoArrayList(ja);
                                select_train_type_bt
                                        .setOnClickListener(new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                MoreSelectLauncher
                                                        .start(RegisterGoActivity.this,
                                                                getResources()
                                                                        .getString(
                                                                                R.string.register_train_type_tip),
                                                                train_type_data,
                                                                train_type_select,
                                                                SELECT_TRAIN_TYPE_CODE);
                                            }
                                        });
                            }
                        }
                    }
                });
    }

    /**
     * Does a linear search for the map whose "val" equals val and returns its "name". Returns null
     * when nothing matches, and the string concatenation in showName then adds the text "null".
     * Example: with [{val=2,name=B}], the value "2" gives "B".
     */
    private String getName(ArrayList list, String val) {
        for (int i = 0; i < list.size(); i++) {
            if (((String) ((HashMap) (list.get(i))).get("val")).equals(val)) {
                return (String) ((HashMap) (list.get(i))).get("name");
            }
        }
        return null;
    }

    /**
     * The three step panels, indexed by thisNum (0 account, 1 profile, 2 demands).
     */
    private View[] BOX = new View[3];

    /**
     * Inflates the layout, shows the panel for thisNum, and sets up the spinners, pickers and the
     * SMS code button. onCreate calls it after thisNum and register_invitation_num are set,
     * because both are read here.
     */
    private void initView() {
        setView(this.getLayoutInflater().inflate(
                R.layout.login_register_register, content_layout, false));
        BOX[0] = this.findViewById(R.id.register_step1);
        BOX[1] = this.findViewById(R.id.register_step2);
        BOX[2] = this.findViewById(R.id.register_step3);
        // When starting on a later step, panel 0 is hidden and the target panel is shown. Any
        // other panel keeps the visibility set in the layout.
        if (thisNum != 0) {
            BOX[0].setVisibility(View.GONE);
            BOX[thisNum].setVisibility(View.VISIBLE);
        } else {
            BOX[0].setVisibility(View.VISIBLE);
        }
        register_name_et = (EditText) this.findViewById(R.id.register_name_et);
        register_sex_sp = (Spinner) this.findViewById(R.id.register_sex_sp);
        // Position 0 is the prompt. toPerfectInfo rejects position 0 and sends the position itself
        // as the sex value, so 男 is sent as 1 and 女 as 2.
        ArrayAdapter adapter = new ArrayAdapter(this,
                R.layout.simple_spinner_item, new String[]{"选择您的性别", "男",
                "女"});
        register_sex_sp.setAdapter(adapter);

        register_invitation_et = (EditText) this
                .findViewById(R.id.register_invitation_et);
        if (register_invitation_num > 0) {
            this.findViewById(R.id.register_invitation_ll).setVisibility(View.GONE);
        }
        this.findViewById(R.id.user_protocol_tv).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        CommonUtils.openWebView(self, 12);
                    }
                });

        register_height_et = (EditText) this
                .findViewById(R.id.register_height_et);
        select_school_bt = (Button) this.findViewById(R.id.select_school_bt);

        // Passes the current school and campus maps to the picker. Its result arrives in
        // onActivityResult under SELECT_SCHOOL_CODE.
        select_school_bt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // 学校
                intent.putExtra("select_school", select_school);
                // 校区
                intent.putExtra("select_schoolarea", select_schoolarea);
                CommonUtils.startActivityForResultWithClass(
                        RegisterGoActivity.this, intent,
                        SchoolSelectActivity.class, SELECT_SCHOOL_CODE);
            }
        });

        register_year_sp = (Spinner) this.findViewById(R.id.register_year_sp);
        // Parses the four-digit year from today's date. For a current year Y, the loop adds Y down
        // to Y-10 and stops when i reaches Y-11, so the spinner holds the prompt plus eleven
        // years.
        int current_year = CommonUtils
                .parseIntSafe(new SimpleDateFormat("yyyy").format(new Date()));
        yearList.add("入学年份");
        for (int i = current_year; i > (current_year - 11); i--) {
            yearList.add("" + i);
        }
        ArrayAdapter yearAdapter = new ArrayAdapter(this,
                R.layout.simple_spinner_item, yearList);
        register_year_sp.setAdapter(yearAdapter);

        select_after_hours_bt = (Button) this
                .findViewById(R.id.select_after_hours_bt);
        select_parttime_type_bt = (Button) this
                .findViewById(R.id.select_parttime_type_bt);
        select_work_experience_bt = (Button) this
                .findViewById(R.id.select_work_experience_bt);
        select_activity_type_bt = (Button) this
                .findViewById(R.id.select_activity_type_bt);
        select_train_type_bt = (Button) this
                .findViewById(R.id.select_train_type_bt);

        register_city_et = (TextView) this.findViewById(R.id.register_city_et);
        // Opens the city picker with the current code and name. The choice comes back under
        // REGESTER_SELECT_CITY_CODE.
        register_city_et.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				RegesterSelectCityActivity.startActivityForResult(RegisterGoActivity.this,
                        REGESTER_SELECT_CITY_CODE,regestCityCode,regestCityName);
			}
		});

        register_code_bt = (Button) this.findViewById(R.id.register_code_bt);
        // Requests an SMS code for the typed mobile number. It needs a non-empty number and sends
        // the number, a timestamp in seconds and a signature built from both. On status 1 it
        // records that a code was sent and starts the 60-second resend countdown.
        register_code_bt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String tmpMobile = ((EditText) findViewById(R.id.register_mobile_et))
                        .getText().toString();
                if (CommonUtils.isEmpty((Object) tmpMobile)) {
                    CommonUtils.showToast(RegisterGoActivity.this, "请先输入您的手机号码！");
                } else {
                    AjaxParams params = new AjaxParams();
                    params.put("mobile", tmpMobile);

                    // Seconds since the epoch as a string. The same value goes into both
                    // "timespan" and the signature, so both must come from this one variable.
                    String timespan = Long.valueOf(System.currentTimeMillis() / 1000)
                            .toString();
                    params.put("timespan", timespan);
                    params.put("has",
                            CommonUtils.buildSignature(tmpMobile, timespan));
                    postJSON("/member_login/send_mobilecode",
                            new JsonCallback() {

                                @Override
                                public void jsonLoaded(JSONObject json) {
                                    int status = CommonUtils.getIntSafe(json,
                                            "status");
                                    if (status == 1) {
                                        isSend = true;
                                        CommonUtils.showToast(RegisterGoActivity.this, "验证码发送成功！");
                                        // 开始进行定时器计时
                                        recLen = recLenMax;
                                        // Pending callbacks are removed before posting. Otherwise
                                        // a second successful send would run two countdowns at
                                        // once, and recLen would drop twice per second.
                                        handler.removeCallbacks(runnable);
                                        handler.postDelayed(runnable, 1000);

                                    } else {
                                        showError(CommonUtils.getStringSafe(json,
                                                "info"));
                                    }
                                }
                            }, params);
                }
            }
        });

    }

    /**
     * Becomes true after the first successful code send. When the code field is empty, toRegister
     * uses it to choose between "request a code" and "enter the code".
     */
    boolean isSend = false;
    /**
     * Seconds left before the code can be resent. Each successful send resets it to recLenMax.
     */
    int recLen = 0;
    int recLenMax = 60;
    Handler handler = new Handler();
    /**
     * Each run lowers recLen by one. While it is still positive, the button stays disabled, shows
     * the seconds left and the runnable posts itself again after 1 s. When it reaches zero, the
     * button is enabled and restored. Example: a send sets recLen to 60, the first run about 1 s
     * later shows 59, and the run that brings it to 0 about 60 s after the send re-enables the
     * button.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {

            recLen--;
            if (recLen <= 0) {
                register_code_bt.setEnabled(true);
                register_code_bt.setText(R.string.register_code_get);
                register_code_bt.setBackgroundResource(R.color.bule);
            } else {
                register_code_bt.setEnabled(false);
                register_code_bt.setText(recLen + "秒后可重发");
                register_code_bt.setBackgroundResource(R.color.gray_79);
                handler.postDelayed(this, 1000);
            }

        }
    };

    /**
     * Sets the school button label to the prompt when no school is chosen, to the school name when
     * there is no campus, or to "school - campus" when both are set.
     */
    private void setShowName() {
        if (CommonUtils.isEmpty(select_school)) {
            select_school_bt.setText("点击选择大学");
            return;
        }
        if (CommonUtils.isEmpty(select_schoolarea)) {
            select_school_bt.setText((String) select_school.get("name"));
            return;
        }
        select_school_bt.setText((String) select_school.get("name") + " - "
                + (String) select_schoolarea.get("name"));

    }

    /**
     * The current step, from 0 to 2. It indexes BOX, TITLE and BUTTON, and the operating listener
     * reads it on each click to choose which submit method runs.
     */
    int thisNum = 0;

    /**
     * Moves to the next step: hides the current panel, increments thisNum, shows the next panel,
     * updates the title and button label, and closes the soft keyboard. It is called after a
     * successful step 0 or step 1. Because the operating listener reads thisNum at click time, the
     * same button then submits the new step.
     */
    final void setToAdd() {
        BOX[thisNum].setVisibility(View.GONE);
        thisNum++;
        BOX[thisNum].setVisibility(View.VISIBLE);
        setTitle(TITLE[thisNum]);
        ((InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(content_layout.getWindowToken(), 0);
        // Runs after the increment, so the label matches the entry of BUTTON for the step now
        // shown.
        if (thisNum == 0) {
            setOperating("提交注册");
        } else if (thisNum == 1) {
            setOperating("资料保存");
        } else {
            setOperating("提交");
        }
    }

    /**
     * Page titles per step, indexed by thisNum.
     */
    private String[] TITLE = new String[]{"会员注册", "基本资料", "我的需求"};

    /**
     * Operating button labels per step, used by onCreate for the starting step.
     */
    private String[] BUTTON = new String[]{"提交注册", "资料保存", "提交"};

    /**
     * 目标界面有取选择结果
     *
     * @param requestCode
     */
    private void showName(int requestCode) {
        // Rebuilds one button label from its selected vals. Each val is looked up in the matching
        // options list, and the names are joined with a full-width comma. Example: selection
        // ["1","3"], where 1 is A and 3 is C, gives "A，C". An empty or null selection restores the
        // tip text. Only the case for the given request code runs.
        String showStr = "";
        switch (requestCode) {
            case SELECT_AFTER_HOURS_CODE:
                // The isEmpty check comes first, so a null selection list shows the tip instead of
                // failing on size().
                if (CommonUtils.isEmpty(after_hours_select)
                        || (0 == after_hours_select.size())) {
                    select_after_hours_bt.setText(getResources().getString(
                            R.string.register_after_hours_tip));
                } else {
                    for (int i = 0; i < after_hours_select.size(); i++) {
                        showStr += getName(after_hours_data,
                                ((String) after_hours_select.get(i)));
                        // The separator is added only between names, never after the last one.
                        if (i < (after_hours_select.size() - 1)) {
                            showStr += "，";
                        }
                    }
                    select_after_hours_bt.setText(showStr);
                }
                break;

            case SELECT_PARTTIME_TYPE_CODE:
                if (CommonUtils.isEmpty(parttime_type_select)
                        || (0 == parttime_type_select.size())) {
                    select_parttime_type_bt.setText(getResources().getString(
                            R.string.register_parttime_type_tip));
                } else {
                    for (int i = 0; i < parttime_type_select.size(); i++) {
                        showStr += getName(parttime_type_data,
                                ((String) parttime_type_select.get(i)));
                        if (i < (parttime_type_select.size() - 1)) {
                            showStr += "，";
                        }
                    }
                    select_parttime_type_bt.setText(showStr);
                }
                break;

            case SELECT_WORK_EXPERIENCE_CODE:
                if (CommonUtils.isEmpty(work_experience_select)
                        || (0 == work_experience_select.size())) {
                    select_work_experience_bt.setText(getResources().getString(
                            R.string.register_work_experience_tip));
                } else {
                    for (int i = 0; i < work_experience_select.size(); i++) {
                        // Work experience names are resolved against parttime_type_data, the same
                        // options its picker was opened with.
                        showStr += getName(parttime_type_data,
                                ((String) work_experience_select.get(i)));
                        if (i < (work_experience_select.size() - 1)) {
                            showStr += "，";
                        }
                    }
                    select_work_experience_bt.setText(showStr);
                }
                break;

            case SELECT_ACTIVITY_TYPE_CODE:
                if (CommonUtils.isEmpty(activity_type_select)
                        || (0 == activity_type_select.size())) {
                    select_activity_type_bt.setText(getResources().getString(
                            R.string.register_activity_type_tip));
                } else {
                    for (int i = 0; i < activity_type_select.size(); i++) {
                        showStr += getName(activity_type_data,
                                ((String) activity_type_select.get(i)));
                        if (i < (activity_type_select.size() - 1)) {
                            showStr += "，";
                        }
                    }
                    select_activity_type_bt.setText(showStr);
                }
                break;

            case SELECT_TRAIN_TYPE_CODE:
                if (CommonUtils.isEmpty(train_type_select)
                        || (0 == train_type_select.size())) {
                    select_train_type_bt.setText(getResources().getString(
                            R.string.register_train_type_tip));
                } else {
                    for (int i = 0; i < train_type_select.size(); i++) {
                        showStr += getName(train_type_data,
                                ((String) train_type_select.get(i)));
                        if (i < (train_type_select.size() - 1)) {
                            showStr += "，";
                        }
                    }
                    select_train_type_bt.setText(showStr);
                }
                break;
        }

    }

    /**
     * Entry point for other screens. The step, key and uid go into extras that onCreate reads
     * back. register_step must be 0, 1 or 2, because it indexes TITLE and BUTTON.
     */
    public static void startActivity(Context context, int register_step,
                                     String key, String uid) {
        Intent intent = new Intent();
        intent.putExtra("register_step", register_step);
        intent.putExtra("register_key", key);
        intent.putExtra("register_uid", uid);
        CommonUtils.startActivityWithClass(context, intent,
                RegisterGoActivity.class);
    }

    /**
     * Step 1. Name, sex, height, school and entry year are checked in that order, and the first
     * one that fails shows a toast and stops. Campus is optional. Then the profile is posted with
     * the key and uid, and on status 1 the screen moves on to step 2.
     */
    final void toPerfectInfo() {
        // 1.姓名，姓名不可为空
        if (CommonUtils.isEmpty((Object) register_name_et.getText().toString())) {
            CommonUtils.showToast(this, "请输入您的真实姓名！");
            return;
        }
        // 2.性别，必选
        if (0 == register_sex_sp.getSelectedItemPosition()) {
            CommonUtils.showToast(this, "请选择您的性别！");
            return;
        }
        // 3.身高，输入框
        if (CommonUtils.isEmpty((Object) register_height_et.getText().toString())) {
            CommonUtils.showToast(this, "请输入您的身高！");
            return;
        }
        // 4.大学，必选
        if (CommonUtils.isEmpty(select_school)) {
            CommonUtils.showToast(this, "请选择您的大学！");
            return;
        }

        // 5.入学年份，必选
        if (0 == register_year_sp.getSelectedItemPosition()) {
            CommonUtils.showToast(this, "请选择您的入学年份！");
            return;
        }

        AjaxParams params = new AjaxParams();
        params.put("key", register_key);
        params.put("uid", register_uid);
        params.put("true_name", register_name_et.getText().toString());
        // Sends the spinner position as the sex value, for example 1 for the first real option.
        params.put("sex", register_sex_sp.getSelectedItemPosition() + "");
        params.put("height", register_height_et.getText().toString());

        if (!CommonUtils.isEmpty(select_school)) {
            params.put("school_id", (String) select_school.get("val"));
        }
        // Campus is sent only when one was chosen, so a school with no campus leaves this
        // parameter out.
        if (!CommonUtils.isEmpty(select_schoolarea)) {
            params.put("school_ampus_id",
                    (String) select_schoolarea.get("val"));
        }
        // Sends the selected label, not the position. Position 0 was rejected above, so this is
        // always a year string such as the current year.
        params.put("join_school_date",
                (String) yearList.get(register_year_sp.getSelectedItemPosition()));

        // Sent as ArrayList.toString(). For example, the selection ["1","3"] is sent as the text
        // "[1, 3]".
        params.put("after_hours", after_hours_select.toString());

        postJSON("/member_login/step_register?register_step=1",
                new JsonCallback() {

                    @Override
                    public void jsonLoaded(JSONObject json) {
                        int status = CommonUtils.getIntSafe(json, "status");
                        if (status == 1) {
                            CommonUtils.showToast(RegisterGoActivity.this, "资料保存成功，请继续设置您的需求信息！");
                            setToAdd();
                        } else {
                            CommonUtils.showToast(RegisterGoActivity.this,
                                    CommonUtils.getStringSafe(json, "info"));
                        }
                    }
                }, params);

    }

    /**
     * 提交注册
     */
    final void toRegister() {
        //当前所在城市
        if(CommonUtils.isEmpty((Object) regestCityCode)){
            // Step 0 checks the city, mobile number, SMS code, both passwords and the agreement
            // checkbox in that order. Each failure shows a toast and returns before anything is
            // posted.
            CommonUtils.showToast(this,"请选择您的所在城市！");
            return;
        }

        // 手机号码，注册使用的手机号码
        String tmpMobile = ((EditText) findViewById(R.id.register_mobile_et))
                .getText().toString();
        if (CommonUtils.isEmpty((Object) tmpMobile)) {
            CommonUtils.showToast(this, "请先输入您的手机号码！");
            return;
        }
        // 验证码 ，需要现点击获取验证码按钮
        String tmpCode = ((EditText) findViewById(R.id.register_code_et))
                .getText().toString();
        if (CommonUtils.isEmpty((Object) tmpCode)) {
            // With an empty code, the prompt depends on whether a code was ever sent: ask the user
            // to request one first, or ask them to type the one they received.
            if (!isSend) {
                CommonUtils.showToast(this, "请点击获取验证码，给您发送验证码！");
                return;
            }
            CommonUtils.showToast(this, "请输入您收到的验证码！");
            return;
        }

        // 登录密码 ，两次密码一致
        String tmpPassword1 = ((EditText) findViewById(R.id.register_password_et))
                .getText().toString();
        if (CommonUtils.isEmpty((Object) tmpPassword1)) {
            CommonUtils.showToast(this, "请先输入登录密码！");
            return;
        }

        String tmpPassword2 = ((EditText) findViewById(R.id.register_password_two_et))
                .getText().toString();
        if (CommonUtils.isEmpty((Object) tmpPassword2)) {
            CommonUtils.showToast(this, "请先输入确认密码！");
            return;
        }
        // The two password fields must match exactly as typed; no trimming is done.
        if (!tmpPassword2.equals(tmpPassword1)) {
            CommonUtils.showToast(this, "您输入的确认密码与登录密码不一致，请重新输入！");
            return;
        }

        if (!((CheckBox) findViewById(R.id.user_protocol_cb)).isChecked()) {
            CommonUtils.showToast(this, "请选择【同意无忧网用户协议】");
            return;
        }

        // Posts the account data for step 0. The reply decides whether the user goes straight to
        // the main menu, is sent to log in, or continues to step 1.
        AjaxParams params = new AjaxParams();
        params.put("city_code", regestCityCode);
        params.put("mobile", tmpMobile);
        params.put("mobilecode", tmpCode);
        params.put("member_password", tmpPassword1);
        // A positive channel-derived number takes priority over anything typed into the invitation
        // field.
        if (register_invitation_num > 0) {
            params.put("fromuid", "" + register_invitation_num);
        } else {
            params.put("fromuid", register_invitation_et.getText().toString());
        }
        postJSON("/member_login/step_register?register_step=0",
                new JsonCallback() {

                    @Override
                    public void jsonLoaded(JSONObject json) {
                        int status = CommonUtils.getIntSafe(json, "status");
                        if (status == 1) {
                            JSONObject jo = CommonUtils.getJsonObjectSafe(json,
                                    "data");
                            if (CommonUtils.isEmpty(jo)) {
                                CommonUtils.showToast(RegisterGoActivity.this, "数据返回有误，请重试！");
                                return;
                            }

                            // A non-empty sid means the server has already signed the user in. An
                            // empty sid means the user must either continue with the key and uid
                            // or log in.
                            String sid = CommonUtils.getStringSafe(jo, "sid");
                            if (CommonUtils.isEmpty((Object) sid)) {
                                register_key = CommonUtils
                                        .getStringSafe(jo, "key");
                                register_uid = CommonUtils
                                        .getStringSafe(jo, "uid");
                                // Without both key and uid, steps 1 and 2 cannot be submitted. The
                                // user is told to log in, and the screen closes.
                                if (CommonUtils.isEmpty((Object) register_key)
                                        || CommonUtils.isEmpty((Object) register_uid)) {
                                    CommonUtils.showToast(RegisterGoActivity.this,
                                            "恭喜您，您已经注册成功，请登录！");
                                    doLogin(3);
                                    finish();
                                    return;
                                }
                                CommonUtils.showToast(RegisterGoActivity.this,
                                        "您已经注册成功，为了可以为您提供服务，请继续完善您的基本资料！");
                                // The key and uid now in the fields are what toPerfectInfo will
                                // send.
                                setToAdd();
                                return;
                            }
                            CommonUtils.showToast(RegisterGoActivity.this, "恭喜您，您已经注册成功！");
                            // 保存sid数据
                            SharedPreferences.Editor editor = sprefs.edit();
                            // Stores the session id under "my_sid". commit() writes it
                            // synchronously, so it is saved before the main menu opens.
                            editor.putString("my_sid", sid);
                            editor.commit();
                            CommonUtils.openMainMenu(RegisterGoActivity.this,
                                    4);
                            finish();
                            return;
                        } else
                            CommonUtils.showToast(RegisterGoActivity.this,
                                    CommonUtils.getStringSafe(json, "info"));
                    }
                }, params);
    }

    /**
     * Step 2. When ltr is false, the four selection lists are sent as their toString() text. When
     * ltr is true, only the key and uid are sent. The operating button always passes false.
     * Whenever the reply has status 1 and a data object, the screen finishes.
     */
    final void toSetDemand(final boolean ltr) {
        AjaxParams params = new AjaxParams();
        params.put("key", register_key);
        params.put("uid", register_uid);
        if (!ltr) {
            params.put("parttime_type", parttime_type_select.toString());
            params.put("activity_type", activity_type_select.toString());
            params.put("train_type", train_type_select.toString());
            params.put("work_experience", work_experience_select.toString());
        }
        postJSON("/member_login/step_register?register_step=2",
                new JsonCallback() {

                    @Override
                    public void jsonLoaded(JSONObject json) {
                        int status = CommonUtils.getIntSafe(json, "status");
                        if (status == 1) {
                            JSONObject jo = CommonUtils.getJsonObjectSafe(json,
                                    "data");
                            if (CommonUtils.isEmpty(jo)) {
                                CommonUtils.showToast(RegisterGoActivity.this, "数据返回有误，请重试！");
                                return;
                            }
                            // An empty sid sends the user to log in. Otherwise the sid is stored,
                            // push registration runs with the member_id from the reply parsed as
                            // an int, and the main menu opens.
                            String sid = CommonUtils.getStringSafe(jo, "sid");
                            if (CommonUtils.isEmpty((Object) sid)) {
                                CommonUtils.showToast(RegisterGoActivity.this,
                                        "恭喜您，您已经注册成功，请登录！");
                                doLogin(3);
                            } else {
                                CommonUtils.showToast(RegisterGoActivity.this, "恭喜您，您已经注册成功！");
                                // 保存sid数据
                                SharedPreferences.Editor editor = sprefs.edit();
                                editor.putString("my_sid", sid);
                                editor.commit();
                                // 推送注册
                                PushRegistrar.register(
                                        self ,
                                        CommonUtils.parseIntSafe(CommonUtils.getStringSafe(jo, "member_id"))
                                );
                                CommonUtils.openMainMenu(
                                        RegisterGoActivity.this, 4);
                            }
                            finish();
                            return;
                        } else
                            CommonUtils.showToast(RegisterGoActivity.this,
                                    CommonUtils.getStringSafe(json, "info"));
                    }
                }, params);
    }

    /**
     * 目标界面有回传
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only RESULT_OK results are used, and data is expected to carry extras. Each request code
        // writes its result into the field it owns and then refreshes that field's label.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SELECT_SCHOOL_CODE:
                    // The cast is inside a try block. If the campus cast fails, the error is
                    // logged, the school already assigned stays, and the label is not refreshed.
                    Bundle select_school_bundle = data.getExtras();
                    try {
                        // 学校
                        select_school = (HashMap) select_school_bundle
                                .getSerializable("select_school");
                        // 校区
                        select_schoolarea = (HashMap) select_school_bundle
                                .getSerializable("select_schoolarea");
                        setShowName();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    break;

                case SELECT_AFTER_HOURS_CODE:
                    // Replaces the whole selection list with the picker's list. The next tap
                    // passes this new list back to the picker as the current choices.
                    after_hours_select = (ArrayList) data.getExtras().get(
                            "data_select");
                    showName(SELECT_AFTER_HOURS_CODE);
                    break;

                case SELECT_PARTTIME_TYPE_CODE:
                    parttime_type_select = (ArrayList) data.getExtras().get(
                            "data_select");
                    showName(SELECT_PARTTIME_TYPE_CODE);
                    break;

                case SELECT_WORK_EXPERIENCE_CODE:
                    work_experience_select = (ArrayList) data.getExtras().get(
                            "data_select");
                    showName(SELECT_WORK_EXPERIENCE_CODE);
                    break;

                case SELECT_ACTIVITY_TYPE_CODE:
                    activity_type_select = (ArrayList) data.getExtras().get(
                            "data_select");
                    showName(SELECT_ACTIVITY_TYPE_CODE);
                    break;

                case SELECT_TRAIN_TYPE_CODE:
                    train_type_select = (ArrayList) data.getExtras().get(
                            "data_select");
                    showName(SELECT_TRAIN_TYPE_CODE);
                    break;

                case REGESTER_SELECT_CITY_CODE:
                    // Stores the chosen city code and name. The name is shown in the field, and
                    // the code is what toRegister checks and sends.
                    regestCityCode = data.getExtras().getString(RegesterSelectCityActivity.CITY_CODE_KEY);
                    regestCityName = data.getExtras().getString(RegesterSelectCityActivity.CITY_NAME_KEY);
                    register_city_et.setText(regestCityName);
                    break;		
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The extras set thisNum, key and uid before the title and button are
        // set. The channel is read before initView uses register_invitation_num. getData runs last
        // because it needs the buttons found by initView.
        super.onCreate(savedInstanceState);
        Bundle b = this.getIntent().getExtras();
        if (!CommonUtils.isEmpty(b)) {
            thisNum = b.getInt("register_step", 0);
            register_key = b.getString("register_key");
            register_uid = b.getString("register_uid");
        }
        setTitle(TITLE[thisNum]);
        // The switch runs on each click, not once, so the button follows thisNum as setToAdd
        // advances it.
        setOperating(BUTTON[thisNum], new OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (thisNum) {
                    case 0:
                        toRegister();
                        break;
                    case 1:
                        toPerfectInfo();
                        break;
                    case 2:
                        toSetDemand(false);
                        break;
                }
            }
        });
        setBack(new OnClickListener() {

            @Override
            public void onClick(View v) {
                doBack();
            }
        });
        try {
            // Reads the channel string from the manifest meta-data. Two fixed channel names map to
            // fixed invitation numbers. A channel containing "popularize_id-" has that prefix
            // removed and the rest parsed, so "popularize_id-15" gives 15. Any other channel
            // leaves the number at 0.
            ApplicationInfo app = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            String channel = bundle.getString("BaiduMobAd_CHANNEL");// 获取manifest渠道值
            if ("popularize_51".equals(channel)) {
                register_invitation_num = 7;
            } else if ("popularize_weibo"
                    .equals(channel)) {
                register_invitation_num = 9;
            } else if (!CommonUtils.isEmpty((Object) channel)) {
                if (channel.indexOf("popularize_id-") != -1) {
                    register_invitation_num = CommonUtils.parseIntSafe(channel
                            .replace("popularize_id-", ""));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            CommonUtils.logException(e);

        }
        initView();
        getData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key shows the same confirmation as the title-bar back button. super is not
        // called for this key, so the activity's default back handling does not run here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setNoLogin(false);
    }

    @Override
    protected void onDestroy() {
        // Removes the pending countdown so the runnable does not touch the button after the
        // activity is destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

}
