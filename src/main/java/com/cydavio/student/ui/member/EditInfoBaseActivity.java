/*
 * Defines the basic-profile screen of the member editor: it fills the inherited items list with
 * its rows and handles the results of the birthplace and birthday pickers. For each of those
 * results it reads the chosen values from the returned intent and posts them to the profile update
 * endpoint as a '|'-joined key list and a matching value list. When the callback runs, it copies
 * the values into the shared userInfo JSON, refreshes the row's text, hands userInfo to meEntity
 * and redraws the adapter.
 */
package com.cydavio.student.ui.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cydavio.student.entity.EditInfoEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.BaseEditInfoActivity;
import com.cydavio.student.util.CommonUtils;

import java.io.Serializable;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class EditInfoBaseActivity extends BaseEditInfoActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("基本资料");
	}
	
	@Override
	protected void initEditInfo() {
		// Rows appear in the order they are added. onActivityResult compares the request code with
		// getEntityPosition and then indexes items with that same code, so it relies on the
		// request code equalling the row's position in this list.
		items.add(new EditInfoEntity(1,"真实姓名","真实姓名填写后不可修改",
				1,"true_name"));
		items.add(new EditInfoEntity(1,"性别","性别选择后无法修改",
				3,"sex"));
		items.add(new EditInfoEntity(1,"身高","CM，身高填写后无法修改",
				1,"height"));
		items.add(new EditInfoEntity(1,"体重","KG,请输入你的体重",
				1,"weight"));
		// A no-argument entry still takes a slot in the list, so it counts toward the position of
		// every later row.
		items.add(new EditInfoEntity());
		items.add(new EditInfoEntity(1,"身份证号码","身份证号码填写不可修改",
				1,"identity"));
		// The birthday and birthplace rows, built with 2 as the fourth argument, are the two whose
		// picker results onActivityResult handles below.
		items.add(new EditInfoEntity(1,"生日","生日选择后不可修改",
				2,"birthday_val"));
		items.add(new EditInfoEntity(1,"籍贯","请选择你的籍贯",
				2,"birthplace"));
		items.add(new EditInfoEntity());
		items.add(new EditInfoEntity(1,"民族","请选择你的民族",
				3,"ethnic"));
		items.add(new EditInfoEntity(1,"政治面貌","请选择你的政治面貌",
				3,"political"));
	}
	
	@Override
	protected void onActivityResult(final int requestCode,final int resultCode,final Intent data) {
		// Both RESULT_OK and 1 count as success. Any other result code skips the handling here but
		// still reaches the superclass call at the end.
		if (resultCode == Activity.RESULT_OK || resultCode == 1){
			if (requestCode == getEntityPosition("birthplace")){//籍贯
				try {
					// A missing map extra becomes an empty map, so its get calls return null
					// instead of failing. A null data intent, or an extra of another type, throws;
					// the outer catch logs it and the result is dropped.
					Serializable provinceMapObj = data.getExtras().getSerializable("province_map");
					Serializable cityMapObj = data.getExtras().getSerializable("city_map");
					Serializable areaMapObj = data.getExtras().getSerializable("area_map");
					final HashMap<String, String> provinceMap = provinceMapObj == null ? new HashMap<String, String>() : (HashMap<String, String>)provinceMapObj;
					final HashMap<String, String> cityMap = cityMapObj == null ? new HashMap<String, String>() : (HashMap<String, String>)cityMapObj;
					final HashMap<String, String> areaMap = areaMapObj == null ? new HashMap<String, String>() : (HashMap<String, String>)areaMapObj;
					AjaxParams params = new AjaxParams();
					// The keys and values are joined with '|' in the same order, so the n-th value
					// belongs to the n-th key.
					params.put("key", "m_province_code|m_city_code|m_area_code");
					params.put("val",provinceMap.get("val") + "|" + cityMap.get("val") + "|" + areaMap.get("val"));
					postJSON("/member_info/set_keyvaluserinfo", new JsonCallback() {
						@Override
						public void jsonLoaded(JSONObject json) {
							try {
								// userInfo and the row change only when this callback runs, and
								// the response JSON itself is never read.
								userInfo.put("m_province_code", provinceMap.get("val"));
								userInfo.put("m_city_code", cityMap.get("val"));
								userInfo.put("m_area_code", areaMap.get("val"));
								// The city and area names are each appended after a '-' only when
								// present. Province P with city C and no area gives "P-C".
								userInfo.put("birthplace", provinceMap.get("name") 
										+ (cityMap.get("name") != null ? "-" + cityMap.get("name") : "")
										+ (areaMap.get("name") != null ? "-" + areaMap.get("name") : ""));
								// requestCode works as the list index because it matched this
								// row's position above.
								items.get(requestCode).setInfoData(CommonUtils.getStringSafe(userInfo, "birthplace"));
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
			}else if (requestCode == getEntityPosition("birthday_val")){
				try {
					// getInt returns 0 for any of these keys that is absent from the extras.
					final int birthday_type = data.getExtras().getInt("birthday_type");
					final int birthday_year = data.getExtras().getInt("birthday_year");
					final int birthday_month = data.getExtras().getInt("birthday_month");
					final int birthday_day = data.getExtras().getInt("birthday_day");
					AjaxParams params = new AjaxParams();
					params.put("key", "birthday_type|birthday_year|birthday_month|birthday_day");
					params.put("val",String.valueOf(birthday_type) + "|"
							+ String.valueOf(birthday_year) + "|"
							+ String.valueOf(birthday_month) + "|"
							+ String.valueOf(birthday_day));
					postJSON("/member_info/set_keyvaluserinfo", new JsonCallback() {
						@Override
						public void jsonLoaded(JSONObject json) {
							try {
								userInfo.put("birthday_type", birthday_type);
								userInfo.put("birthday_year", birthday_year);
								userInfo.put("birthday_month", birthday_month);
								userInfo.put("birthday_day", birthday_day);
								// A type of 2 adds the bracketed prefix, and a month above 100 is
								// shown as the leap marker plus the month minus 100. Type 2, year
								// 1995, month 105 and day 3 give "[农历]1995-闰5-3".
								userInfo.put("birthday_val", (birthday_type == 2 ? "[农历]" : "") 
										+ birthday_year + "-"
										+ (birthday_month > 100 ? "闰" + (birthday_month - 100) : birthday_month) + "-"
										+ birthday_day);
								items.get(requestCode).setInfoData(CommonUtils.getStringSafe(userInfo, "birthday_val"));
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
			}
		}
		// The superclass is called for every result, whether or not a branch above handled it, and
		// after any request above has been posted.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
