/*
 * Routes a click on a profile-editing entry to an editor chosen by the entry's link type: a text
 * editor, a single-choice editor, a multi-choice picker, or one of several dedicated screens
 * picked by the entry key. For multi-choice, the current comma-separated value is read from the
 * profile JSON into selectedValues, then the picker opens from optionsCache or, on a cache miss,
 * after a server request whose VarioustypeLoadCallback fills the cache and calls showMultiSelect.
 * Option lists are cached per type parameter for this handler's lifetime, so entries mapping to
 * the same parameter share one fetch. setMeEntity replaces the profile that later clicks read.
 */
package com.cydavio.student.adapter;

import android.content.Intent;

import com.cydavio.student.entity.EditInfoEntity;
import com.cydavio.student.entity.MeEntity;
import com.cydavio.student.ui.HobbyActivity;
import com.cydavio.student.ui.SchoolSelectActivity;
import com.cydavio.student.ui.SelectBirthdayActivity;
import com.cydavio.student.ui.SelectHighSchoolActivity;
import com.cydavio.student.ui.SelectHometownActivity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.member.AvatarSetActivity;
import com.cydavio.student.ui.member.EditInfoBaseActivity;
import com.cydavio.student.ui.member.EditInfoContactActivity;
import com.cydavio.student.ui.member.EditInfoDatingActivity;
import com.cydavio.student.ui.member.EditInfoDemandActivity;
import com.cydavio.student.ui.member.EditInfoParttimeActivity;
import com.cydavio.student.ui.member.EditInfoSchoolActivity;
import com.cydavio.student.ui.member.EditInfoSelectActivity;
import com.cydavio.student.ui.member.EditInfoTextActivity;
import com.cydavio.student.ui.member.EditPasswordActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.MoreSelectLauncher;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class EditInfoLinkHandler {
    private BaseActivity activity;
    private MeEntity meEntity;

    /**
     * Package-private so VarioustypeLoadCallback can store fetched lists; keyed by type parameter,
     * each value a list of maps with "name" and "val".
     */
    HashMap optionsCache = new HashMap();
    /**
     * Keyed by the entry's info key rather than the type parameter, holding the strings currently
     * selected for that entry.
     */
    private HashMap selectedValues = new HashMap();

    public EditInfoLinkHandler(BaseActivity activity, MeEntity meEntity) {
        this.activity = activity;
        this.meEntity = meEntity;
    }

    /**
     * Maps an entry key to the query parameter naming its option list; null means the entry has no
     * multi-select source. Example: "work_experience" and "customized_parttime" both yield
     * "parttime_type".
     */
    public static String getTypeParam(EditInfoEntity entity) {
        if ("after_hours".equals(entity.getInfoKey())) {
            return "after_hours";
        } else if ("customized_parttime".equals(entity.getInfoKey()) || "work_experience".equals(entity.getInfoKey()) ) {
            return "parttime_type";
        } else if ("customized_train".equals(entity.getInfoKey())) {
            return "train_type";
        } else if ("customized_activity".equals(entity.getInfoKey())) {
            return "activity_type";
        } else {
            return null;
        }
    }

    /**
     * Does nothing when the options are not yet cached; the selection list is looked up by info
     * key so the picker can show current choices.
     */
    final void showMultiSelect(int requestCode, String key, EditInfoEntity entity) {
        if (optionsCache.containsKey(key)) {
            MoreSelectLauncher.start(activity,
                    entity.getInfoName(),
                    (ArrayList) optionsCache.get(key),
                    (ArrayList) selectedValues.get(entity.getInfoKey()),
                    requestCode);
        }
    }

    private void handleMultiSelect(int requestCode, EditInfoEntity entity) {
        String key = getTypeParam(entity);
        if (key != null) {
            ArrayList values = new ArrayList();
            // Splits the stored value on commas, e.g. "3,7" becomes ["3", "7"]; an empty string
            // yields a single empty element.
            String[] vals =
                    CommonUtils.getStringSafe(meEntity.toJSONObject(), entity.getInfoKey()).split(",");
            for (int i = 0; i < vals.length; i++) {
                values.add(vals[i]);
            }
            selectedValues.put(entity.getInfoKey(), values);

            if (CommonUtils.isEmpty(key)) {
                return;
            } else if (optionsCache.containsKey(key)) {
                showMultiSelect(requestCode, key, entity);
            } else {
                // Builds a request such as "/base/get_varioustype?parttime_type=1"; the callback
                // later caches the result and opens the picker.
                activity.getJSON("/base/get_varioustype?" + key + "=1",
                        new VarioustypeLoadCallback(this, key, requestCode, entity),
                        true);
            }
        } else {
            // Reached when getTypeParam returns null, so the user gets a toast instead of a
            // picker.
            CommonUtils.showToast(activity, "无法调用多选处理！");
        }
    }

    /**
     * Each screen is started for a result with requestCode, so the outcome returns to the hosting
     * activity; keys matching no branch start nothing.
     */
    private void startLinkedAction(int requestCode, EditInfoEntity entity) {
        String key = entity.getInfoKey();
        MeEntity me = meEntity;
        Intent intent = new Intent();
        // Every intent-based branch below receives the current profile under "me_entity".
        intent.putExtra("me_entity", me);

        if (key.equals("avatar")) {
            AvatarSetActivity.actionStart(activity, requestCode);
        } else if (key.equals("info_card")) {
            CommonUtils.openInfoCard(activity, Integer.valueOf(2));
        } else if (key.equals("edit_password")) {
            CommonUtils.startActivityForResultWithClass(activity, intent, EditPasswordActivity.class, requestCode);
        } else if (key.equals("info_hobby")) {
            CommonUtils.startActivityForResultWithClass(activity, intent, HobbyActivity.class, requestCode);
        } else if (key.equals("info_dating")) {
            CommonUtils.startActivityForResultWithClass(activity, intent, EditInfoDatingActivity.class, requestCode);
        } else if (key.equals("info_base")) {
            CommonUtils.startActivityForResultWithClass(activity, intent, EditInfoBaseActivity.class, requestCode);
        } else if (key.equals("info_contact")) {
            CommonUtils.startActivityForResultWithClass(activity, intent, EditInfoContactActivity.class, requestCode);
        } else if (key.equals("info_parttime")) {
            CommonUtils.startActivityForResultWithClass(activity, intent, EditInfoParttimeActivity.class, requestCode);
        } else if (key.equals("info_school")) {
            CommonUtils.startActivityForResultWithClass(activity, intent, EditInfoSchoolActivity.class, requestCode);
        } else if (key.equals("info_demand")) {
            CommonUtils.startActivityForResultWithClass(activity, intent, EditInfoDemandActivity.class, requestCode);
        } else if (key.equals("birthplace")) {
            // 地区 省市县ID
            JSONObject me_json = me.toJSONObject();
            // Hometown codes are parsed to ints before being passed on, so the selector receives
            // numeric extras.
            intent.putExtra("m_province_code", CommonUtils.parseIntSafe(CommonUtils.getStringSafe(me_json, "m_province_code")));
            intent.putExtra("m_city_code", CommonUtils.parseIntSafe(CommonUtils.getStringSafe(me_json, "m_city_code")));
            intent.putExtra("m_area_code", CommonUtils.parseIntSafe(CommonUtils.getStringSafe(me_json, "m_area_code")));

            CommonUtils.startActivityForResultWithClass(activity, intent, SelectHometownActivity.class, requestCode);
        } else if (key.equals("middle_school")) {
            CommonUtils.startActivityForResultWithClass(activity, intent, SelectHighSchoolActivity.class, requestCode);
        } else if (key.equals("school")) {
            // 学校ID，校区ID
            JSONObject me_json = me.toJSONObject();
            // The current school and campus are passed as name/val maps, the same shape used for
            // option entries.
            HashMap selected_school = new HashMap();
            selected_school.put("name", CommonUtils.getStringSafe(me_json, "school_name"));
            selected_school.put("val", CommonUtils.getStringSafe(me_json, "school_id"));
            HashMap selected_schoolarea = new HashMap();
            selected_schoolarea.put("name", CommonUtils.getStringSafe(me_json, "school_ampus_name"));
            selected_schoolarea.put("val", CommonUtils.getStringSafe(me_json, "school_ampus_id"));
            intent.putExtra("select_school", selected_school);
            intent.putExtra("select_schoolarea", selected_schoolarea);
            CommonUtils.startActivityForResultWithClass(activity, intent, SchoolSelectActivity.class, requestCode);
        } else if (key.equals("birthday_val")) {
            // 生日已完整设置时不允许再修改
            JSONObject me_json = me.toJSONObject();
            int birthday_type = CommonUtils.parseIntSafe(CommonUtils.getStringSafe(me_json, "birthday_type"));
            int birthday_year = CommonUtils.parseIntSafe(CommonUtils.getStringSafe(me_json, "birthday_year"));
            int birthday_month = CommonUtils.parseIntSafe(CommonUtils.getStringSafe(me_json, "birthday_month"));
            int birthday_day = CommonUtils.parseIntSafe(CommonUtils.getStringSafe(me_json, "birthday_day"));
            // Editing is blocked only when type, year, month and day all parse to positive values;
            // otherwise the birthday selector opens.
            if (birthday_type > 0 && birthday_year > 0 && birthday_month > 0 && birthday_day > 0) {
                activity.showError("您的生日已经设置，无法修改！");
            } else {
                CommonUtils.startActivityForResultWithClass(activity, intent, SelectBirthdayActivity.class, requestCode);
            }
        }
    }

    /**
     * Returns null until the list for that key has been fetched.
     */
    public ArrayList getOptions(String key) {
        return (ArrayList) optionsCache.get(key);
    }

    /**
     * Link type 1 opens a text editor, 2 a key-specific screen, 3 a single-choice editor and 4 the
     * multi-select picker; other values are ignored.
     */
    public void handleClick(int requestCode, EditInfoEntity entity) {
        switch (entity.getInfoLink()) {
            case 1:
                EditInfoTextActivity.startActivityForResult(activity, entity, requestCode);
                break;
            case 2:
                startLinkedAction(requestCode, entity);
                break;
            case 3:
                EditInfoSelectActivity.startActivityForResult(activity, entity, requestCode);
                break;
            case 4:
                handleMultiSelect(requestCode, entity);
                break;
            default:
                break;
        }
    }

    /**
     * Later clicks read values from the new profile, including the selections parsed for
     * multi-select.
     */
    public void setMeEntity(MeEntity meEntity) {
        this.meEntity = meEntity;
    }
}
