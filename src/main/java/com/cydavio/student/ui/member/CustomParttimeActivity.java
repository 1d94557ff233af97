/*
 * Lets a member set custom part-time preferences: whether sex and height are filled in
 * automatically, height, group types, part-time positions and wages. On create the layout is built
 * and loadType fetches the option lists, then fetches the saved settings and fills the form from
 * them, so saved ids can be turned into display names. Each type button opens a multi-select
 * screen with its option list and current selection. The result comes back through
 * onActivityResult, replaces the selection list and refreshes the button text via showName. The
 * save action posts the form and closes the screen when the server answers.
 */
package com.cydavio.student.ui.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.cydavio.student.R;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.MoreSelectLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class CustomParttimeActivity extends NoMenuActivity {

    /**
     * 定制兼职类型
     */
    CheckBox auto_info_cb;
    Button group_type_bt, parttime_type_bt;

    EditText height_et, wages_et;

    /**
     * Selected ids, as strings, for each type; filled from the saved settings and replaced
     * wholesale by the multi-select result.
     */
    ArrayList group_type_select = new ArrayList();
    ArrayList parttime_type_select = new ArrayList();

    /**
     * Option lists of maps holding "val" (the JSON key) and "name" (its label); null until the
     * options request returns.
     */
    ArrayList group_type_data;
    ArrayList parttime_type_data;

    /**
     * code标记
     */
    private static final int SELECT_GROUP_TYPE = 0x1,
            SELECT_PARTTIME_TYPE = 0x2;

    /**
     * Searches an option list in order for the entry whose "val" equals val and returns its
     * "name", or null when no entry matches, so callers can skip unknown ids.
     */
    private String getName(ArrayList data, String val) {
        String name = null;

        for (int i = 0; i < data.size(); i++) {
            HashMap map = (HashMap) data.get(i);
            if (((String) map.get("val")).equals(val)) {
                name = (String) map.get("name");
                break;
            }
        }
        return name;
    }

    private void initView() {
        View view = getLayoutInflater().inflate(R.layout.me_custom_parttime, null);

        auto_info_cb = (CheckBox) view.findViewById(R.id.auto_info_cb);
        // 身高
        height_et = (EditText) view.findViewById(R.id.height_et);
        // 兼职类型
        group_type_bt = (Button) view.findViewById(R.id.group_type_bt);
        // 兼职岗位
        parttime_type_bt = (Button) view.findViewById(R.id.parttime_type_bt);
        // 兼职价格
        wages_et = (EditText) view.findViewById(R.id.wages_et);

        setView(view);
        setOperating("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCoustom();
            }
        });

        // Checking auto_info hides the sex and height rows and their divider lines; saveCoustom
        // likewise sends sex and height only when the box is unchecked.
        auto_info_cb
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        View sex_ll = findViewById(R.id.sex_ll);
                        View sex_lin = findViewById(R.id.sex_line);
                        View height_ll = findViewById(R.id.height_ll);
                        View height_lin = findViewById(R.id.height_line);

                        if (isChecked) {
                            sex_ll.setVisibility(View.GONE);
                            sex_lin.setVisibility(View.GONE);
                            height_ll.setVisibility(View.GONE);
                            height_lin.setVisibility(View.GONE);
                        } else {
                            sex_ll.setVisibility(View.VISIBLE);
                            sex_lin.setVisibility(View.VISIBLE);
                            height_ll.setVisibility(View.VISIBLE);
                            height_lin.setVisibility(View.VISIBLE);
                        }
                    }
                });

        loadType();
    }

    /**
     * 加载兼职类型
     */
    private void loadType() {
        // Options request: group_type and parttime_type are each a JSON object mapping id to
        // label, and key "0" is skipped, so it is never offered as a choice.
        getJSON("/member_info/get_customizedoptions", new JsonCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void jsonLoaded(JSONObject json) {
                JSONObject data = CommonUtils.getJsonObject(json, "data");

                if (!CommonUtils.isNull(data)) {
                    JSONObject group = CommonUtils.getJsonObject(data, "group_type");
                    if (!CommonUtils.isNull(group)) {
                        group_type_data = new ArrayList();
                        Iterator keys = group.keys();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            if (key.equals("0"))
                                continue;
                            String val = CommonUtils.getJsonString(group, key);
                            HashMap map = new HashMap();
                            map.put("val", key);
                            map.put("name", val);
                            group_type_data.add(map);
                        }

                        // The listener is attached only once the option list is built; the
                        // multi-select screen gets the list, the current selection and the request
                        // code that onActivityResult switches on.
                        group_type_bt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MoreSelectLauncher.start(CustomParttimeActivity.this,
                                        "兼职类型", group_type_data,
                                        group_type_select, SELECT_GROUP_TYPE);
                            }
                        });
                    }

                    JSONObject parttime = CommonUtils.getJsonObject(data, "parttime_type");
                    if (!CommonUtils.isNull(parttime)) {
                        parttime_type_data = new ArrayList();
                        Iterator keys = parttime.keys();
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            if (key.equals("0"))
                                continue;
                            String val = CommonUtils.getJsonString(parttime, key);
                            HashMap map = new HashMap();
                            map.put("val", key);
                            map.put("name", val);
                            parttime_type_data.add(map);
                        }

                        parttime_type_bt
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MoreSelectLauncher.start(
                                                CustomParttimeActivity.this,
                                                "兼职岗位", parttime_type_data,
                                                parttime_type_select,
                                                SELECT_PARTTIME_TYPE);
                                    }
                                });
                    }

                    // Saved settings are requested only after the options have been read, so
                    // showName can resolve saved ids against the loaded lists.
                    getJSON("/member_info/get_customized", new JsonCallback() {
                        @Override
                        public void jsonLoaded(JSONObject json) {
                            JSONObject data = CommonUtils.getJsonObject(json, "data");
                            if (!CommonUtils.isNull(data)) {
                                // When auto_info is 1 only the checkbox is set, and its listener
                                // hides the rows, so saved sex and height are not shown; sex 1
                                // checks the first radio, 2 the second, and any other value leaves
                                // both unchecked.
                                if (CommonUtils.getJsonInt(data, "auto_info") == 1) {
                                    auto_info_cb.setChecked(true);
                                } else {
                                    int sex = CommonUtils.getJsonInt(data, "sex");
                                    if (sex == 1) {
                                        RadioButton tvMale = (RadioButton) findViewById(R.id.sex_rb1);
                                        tvMale.setChecked(true);
                                    } else if (sex == 2) {
                                        RadioButton tvFemale = (RadioButton) findViewById(R.id.sex_rb2);
                                        tvFemale.setChecked(true);
                                    }

                                    int height_val = CommonUtils.getJsonInt(data, "height_val");
                                    // A zero or missing height leaves the field empty.
                                    if (height_val > 0) {
                                        height_et.setText(height_val + "");
                                    }
                                }

                                // 兼职岗位
                                String parttime_type = CommonUtils.getJsonString(data, "parttime_type");
                                if (!CommonUtils.isNull((Object) parttime_type)) {
                                    // Saved ids arrive as a comma-separated string, e.g. "2,5"
                                    // adds "2" and "5" to the selection, appended to whatever the
                                    // list already holds.
                                    String[] parttime_types = parttime_type
                                            .split(",");
                                    for (int i = 0; i < parttime_types.length; i++) {
                                        parttime_type_select
                                                .add(parttime_types[i]);
                                    }
                                    showName(SELECT_PARTTIME_TYPE);
                                }
                                // 兼职类型
                                String group_type = CommonUtils.getJsonString(data, "group_type");
                                if (!CommonUtils.isNull((Object) group_type)) {
                                    String[] group_types = group_type.split(",");
                                    for (int i = 0; i < group_types.length; i++) {
                                        group_type_select.add(group_types[i]);
                                    }
                                    showName(SELECT_GROUP_TYPE);
                                }

                                int wages = CommonUtils.getJsonInt(data, "wages");
                                if (wages > 0) {
                                    wages_et.setText(wages + "");
                                }
                            }
                        }
                    });
                } else {
                    // Shown when the options response has no data; the saved settings are then not
                    // requested.
                    CommonUtils.showToast(CustomParttimeActivity.this, "加载搜索项有误，请与管理员联系！");
                }
            }
        }, false);
    }

    /**
     * 保存定制兼职
     */
    final void saveCoustom() {
        AjaxParams p = new AjaxParams();
        int auto_info = (auto_info_cb.isChecked() ? 1 : 0);
        p.put("auto_info", auto_info + "");
        // Sex is "0" when neither radio is checked; height is sent as typed, possibly empty.
        if (auto_info == 0) {
            RadioButton sex_rb1 = (RadioButton) findViewById(R.id.sex_rb1);
            RadioButton sex_rb2 = (RadioButton) findViewById(R.id.sex_rb2);

            String sex = "0";
            if (sex_rb1.isChecked()) sex = "1";
            else if (sex_rb2.isChecked()) sex = "2";

            p.put("sex", sex);
            p.put("height_val", height_et.getText().toString());
        }

        // Selections are sent using ArrayList.toString, so ids "1" and "3" go out as "[1, 3]"; a
        // null list sends an empty string.
        p.put("parttime_type", CommonUtils.isNull(parttime_type_select)
                ? "" : parttime_type_select.toString());
        p.put("group_type", CommonUtils.isNull(group_type_select)
                ? "" : group_type_select.toString());
        p.put("wages", wages_et.getText().toString());

        postJSON("/member_info/set_customized", new JsonCallback() {
            @Override
            public void jsonLoaded(JSONObject json) {
                // The screen closes on any response, then the server's info message is shown as a
                // toast.
                finish();

                String message = CommonUtils.getJsonString(json, "info");
                CommonUtils.showToast(CustomParttimeActivity.this, message);
            }
        }, p);
    }

    /**
     * 显示值
     */
    final void showName(final int index) {
        // Rebuilds a button label from its selection: each id is looked up with getName, unknown
        // ids are skipped, and names are joined with a full-width comma, e.g. ids "2","5" named A
        // and B give "A，B". An empty or null selection shows "不限", while a selection whose ids are
        // all unknown leaves the label empty.
        switch (index) {
            case SELECT_GROUP_TYPE:
                // 获取实际值
                String group_type_name = "";
                if (!CommonUtils.isNull(group_type_select)
                        && group_type_select.size() != 0) {
                    for (int i = 0; i < group_type_select.size(); i++) {
                        String name = getName(group_type_data,
                                (String) group_type_select.get(i));
                        if (name == null)
                            continue;
                        if (group_type_name.length() > 0)
                            group_type_name += "，";
                        group_type_name += name;
                    }
                    group_type_bt.setText(group_type_name);
                } else {
                    group_type_bt.setText("不限");
                }

                break;
            case SELECT_PARTTIME_TYPE:
                // 获取实际值
                String parttime_type_name = "";
                if (!CommonUtils.isNull(parttime_type_select)
                        && parttime_type_select.size() != 0) {
                    for (int i = 0; i < parttime_type_select.size(); i++) {
                        String name = getName(
                                parttime_type_data,
                                (String) parttime_type_select.get(i));
                        if (name == null)
                            continue;
                        if (parttime_type_name.length() > 0)
                            parttime_type_name += "，";
                        parttime_type_name += name;
                    }
                    parttime_type_bt.setText(parttime_type_name);
                } else {
                    parttime_type_bt.setText("不限");
                }
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled: the selection list is replaced by the returned
        // data_select list and the matching button is relabeled. An exception, such as one from
        // missing extras, is logged instead of ending the activity.
        if (resultCode == RESULT_OK) {
            try {
                CommonUtils.debugLog(this, "data_select=" + data.getExtras().get("data_select"));

                switch (requestCode) {
                    case SELECT_GROUP_TYPE:
                        group_type_select = (ArrayList) data.getExtras().get(
                                "data_select");
                        showName(SELECT_GROUP_TYPE);
                        break;
                    case SELECT_PARTTIME_TYPE:
                        parttime_type_select = (ArrayList) data.getExtras()
                                .get("data_select");
                        showName(SELECT_PARTTIME_TYPE);
                        break;
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView both builds the form and starts the loading requests.
        setTitle(R.string.title_custom, this);
        initView();
    }
}
