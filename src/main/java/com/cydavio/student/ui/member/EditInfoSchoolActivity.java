/*
 * Defines the school-info screen: it fills the inherited items list with its rows and handles the
 * results of the university and high-school pickers. For either result it posts the chosen ids to
 * the profile update endpoint. When the callback runs, it stores the ids and names in the shared
 * userInfo JSON, updates the row's text, hands userInfo to meEntity and redraws the adapter. The
 * university branch stores a school and a campus together, while the high-school branch stores a
 * single value.
 */
package com.cydavio.student.ui.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cydavio.student.entity.EditInfoEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.BaseEditInfoActivity;
import com.cydavio.student.util.CommonUtils;

import java.util.HashMap;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class EditInfoSchoolActivity extends BaseEditInfoActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("学校信息");
	}
	
	@Override
	protected void initEditInfo() {
		// The university and high-school rows, built with 2 as the fourth argument, are the two
		// whose picker results onActivityResult handles. Blank entries shift the positions of the
		// rows after them.
		items.add(new EditInfoEntity(1,"最高学历","你的最高学历",
				3,"edu"));
		items.add(new EditInfoEntity());
		items.add(new EditInfoEntity(1,"大学","你的所在大学",
				2,"school"));
		items.add(new EditInfoEntity(1,"专业","你的所学专业",
				1,"professional"));
		items.add(new EditInfoEntity(1,"入学时间","你的大学入学时间",
				3,"join_school_date"));
		items.add(new EditInfoEntity());
		items.add(new EditInfoEntity(1,"高中","你的高中",
				2,"middle_school"));
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Both RESULT_OK and 1 count as success; other result codes go straight to the superclass
		// call.
		if (resultCode == Activity.RESULT_OK || resultCode == 1){
			if (requestCode == getEntityPosition("school")){//大学
				try {
					// A missing school or campus extra becomes an empty map. A null intent, or an
					// extra that is not a HashMap, throws and is logged by the outer catch.
					Object selectSchoolObj = data.getExtras().get("select_school");
					Object selectSchoolAreaObj = data.getExtras().get("select_schoolarea");
					final HashMap<String, String> selectSchool = selectSchoolObj == null ? new HashMap<String, String>() : (HashMap<String, String>)selectSchoolObj;
					final HashMap<String, String> selectSchoolArea = selectSchoolAreaObj == null ? new HashMap<String, String>() : (HashMap<String, String>)selectSchoolAreaObj;
					AjaxParams params = new AjaxParams();
					// The key names are spelled exactly as the server and userInfo use them, and
					// each value sits in the same '|' position as its key.
					params.put("key", "school_id|school_ampus_id");
					params.put("val", selectSchool.get("val") + "|" + selectSchoolArea.get("val"));
					postJSON("/member_info/set_keyvaluserinfo", new JsonCallback() {
						@Override
						public void jsonLoaded(JSONObject json) {
							try {
								userInfo.put("school_id", selectSchool.get("val"));
								userInfo.put("school_ampus_id", selectSchoolArea.get("val"));
								userInfo.put("school_name", selectSchool.get("name"));
								userInfo.put("school_ampus_name", selectSchoolArea.get("name"));
								// The row shows the school name and the campus name joined by '-',
								// so school S with campus K reads "S-K".
								items.get(requestCode).setInfoData(CommonUtils.getStringSafe(userInfo, "school_name")
										+ "-" + CommonUtils.getStringSafe(userInfo, "school_ampus_name"));
								meEntity.setMemberData(userInfo);
								adapter.notifyDataSetChanged();
							} catch (JSONException e) {
								CommonUtils.logException(e);
							}
						}
					},params);
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
			}else if (requestCode == getEntityPosition("middle_school")){//高中
				try {
					Object selectHighSchoolObj = data.getExtras().get("select_high_school");
					// Unlike the university branch, a missing high-school extra posts nothing and
					// leaves the row unchanged.
					if (selectHighSchoolObj != null){
						final HashMap<String, String> selectHighSchool = (HashMap<String, String>)selectHighSchoolObj;
						AjaxParams params = new AjaxParams();
						params.put("key", "middle_school");
						params.put("val", selectHighSchool.get("val"));
						postJSON("/member_info/set_keyvaluserinfo", new JsonCallback() {
							@Override
							public void jsonLoaded(JSONObject json) {
								try {
									userInfo.put("middle_school", selectHighSchool.get("val"));
									userInfo.put("middle_school_name", selectHighSchool.get("name"));
									// The row shows the name, while userInfo keeps the id under
									// middle_school and the name under middle_school_name.
									items.get(requestCode).setInfoData(CommonUtils.getStringSafe(userInfo, "middle_school_name"));
									meEntity.setMemberData(userInfo);
									adapter.notifyDataSetChanged();
								} catch (JSONException e) {
									CommonUtils.logException(e);
								}
							}
						},params);
					}
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
			}
		}
		// The superclass receives every result, including the ones handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
