/*
 * Hosts an editable list of profile fields built from a serialized MeEntity passed in the
 * launching Intent under "me_entity". Subclasses supply the rows through initEditInfo(), and
 * initView() then fills the display text of type 1 and type 2 rows from the entity's JSON. Row
 * taps go to EditInfoLinkHandler, and child screens report back through onActivityResult, which
 * writes the changes into the shared userInfo JSON and pushes them into meEntity. The back button
 * and the back key both return the edited meEntity to the caller.
 */
package com.cydavio.student.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.EditInfoAdapter;
import com.cydavio.student.adapter.EditInfoLinkHandler;
import com.cydavio.student.entity.EditInfoEntity;
import com.cydavio.student.entity.MeEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.RedDotManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseEditInfoActivity extends NoMenuActivity {
	
	protected ListView edit_info_lv;
	public MeEntity meEntity;
	public JSONObject userInfo;
	public ArrayList<EditInfoEntity> items;
	public EditInfoAdapter adapter;
	protected EditInfoLinkHandler editInfoClick;
	
	/**
	 * Packs the current meEntity as "me_entity" with RESULT_OK so the caller receives every edit
	 * made here, then closes.
	 */
	final void doBack() {
		Intent data = new Intent();
		data.putExtra("me_entity", meEntity);
		setResult(RESULT_OK, data);
		finish();
	}
	
	/**
	 * Reads the entity, inflates the list, builds items via the subclass hook, and fills display
	 * values before the adapter is attached.
	 */
	private void initView() {
		// 初使化页面参数
		try {
			Bundle bundle = getIntent().getExtras();
			meEntity = (MeEntity) bundle.getSerializable("me_entity");
			userInfo = meEntity.toJSONObject();
		} catch (Exception e) {
			CommonUtils.logException(e);
			CommonUtils.showToast(self, "参数有误，无法继续操作");
			finish();
		}
		
		// 初使化界面
		setView(getLayoutInflater().inflate(R.layout.activity_edit_info, null));
		// The handler gets this meEntity instance, and onActivityResult re-points it with
		// setMeEntity when a child returns a new one.
		editInfoClick = new EditInfoLinkHandler(self, meEntity);
		edit_info_lv = (ListView) findViewById(R.id.edit_info_lv);
		items = new ArrayList<EditInfoEntity>();
		// The hook must fill items before the loop below, which only formats rows that already
		// exist.
		initEditInfo();
		// 给部分属性赋值
		for (EditInfoEntity entity : (ArrayList<EditInfoEntity>) items) {
			// Only info types 1 and 2 get a value from userInfo, and rows of other types keep
			// whatever the subclass set.
			if (entity.getInfoType() == 1 || entity.getInfoType() == 2) {
				if ("school".equals(entity.getInfoKey())) {
					// Shown as "school_name-school_ampus_name", joined with a hyphen.
					entity.setInfoData(new StringBuilder()
							.append(CommonUtils.getStringSafe(userInfo, "school_name")).append("-")
							.append(CommonUtils.getStringSafe(userInfo, "school_ampus_name")).toString());
				} else if ("birthday_val".equals(entity.getInfoKey())) {
					int birthdayType = CommonUtils.parseIntSafe(CommonUtils.getStringSafe(userInfo, "birthday_type"));
					int birthdayYear = CommonUtils.parseIntSafe(CommonUtils.getStringSafe(userInfo, "birthday_year"));
					int birthdayMonth = CommonUtils.parseIntSafe(CommonUtils.getStringSafe(userInfo, "birthday_month"));
					int birthdayDay = CommonUtils.parseIntSafe(CommonUtils.getStringSafe(userInfo, "birthday_day"));
					// Type 2 adds the "[农历]" prefix, and a month above 100 marks "闰" with 100
					// taken off: year 2001, month 104, day 9 gives "2001-闰4-9".
					StringBuilder birthday = new StringBuilder()
							.append(birthdayType == 2 ? "[农历]" : "").append(birthdayYear).append("-");
					if (birthdayMonth > 100) {
						birthdayMonth = birthdayMonth - 100;
						birthday.append("闰").append(birthdayMonth);
					} else {
						birthday.append(birthdayMonth);
					}
					birthday.append("-").append(birthdayDay);
					entity.setInfoData(birthday.toString());
				} else if ("middle_school".equals(entity.getInfoKey()) || "sex".equals(entity.getInfoKey())
						|| "after_hours".equals(entity.getInfoKey())
						|| "customized_parttime".equals(entity.getInfoKey())
						|| "work_experience".equals(entity.getInfoKey())
						|| "customized_train".equals(entity.getInfoKey())
						|| "customized_activity".equals(entity.getInfoKey())) {
					// These keys display their companion "<key>_name" field instead of the raw
					// value.
					entity.setInfoData(CommonUtils.getStringSafe(userInfo, entity.getInfoKey() + "_name"));
				} else {
					entity.setInfoData(CommonUtils.getStringSafe(userInfo, entity.getInfoKey()));
				}
			}
		}
		
		adapter = new EditInfoAdapter(this, items);
		edit_info_lv.setAdapter(adapter);
		edit_info_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EditInfoEntity entity = (EditInfoEntity) items.get(position);
				// Clears the red dot whose key is built from the row's info name before the
				// handler acts on the tap.
				redDot2Utils.clear(RedDotManager.formatKey(RedDotManager.TAG_ME_EDIT_INFO_KEY, entity.getInfoName()));
				editInfoClick.handleClick(position, entity);
			}
		});
	}
	
	/**
	 * Called once from initView. It must add the rows to items.
	 */
	protected abstract void initEditInfo();
	
	/**
	 * 保存多选数据
	 */
	private void saveMoreData(final EditInfoEntity entity, final int position, final String selectName, final String selectVal) {
		// Sends the key and the comma-joined values. When the callback fires, it stores both the
		// value and its "_name" label in userInfo, then copies them into meEntity.
		AjaxParams params = new AjaxParams();
		params.put("key", entity.getInfoKey());
		params.put("val", selectVal);
		postJSON("/member_info/set_keyvaluserinfo", new JsonCallback() {
			@Override
			public void jsonLoaded(JSONObject json) {
				entity.setInfoData(selectName);
				try {
					userInfo.put(entity.getInfoKey(), selectVal);
					userInfo.put(entity.getInfoKey() + "_name", selectName);
				} catch (JSONException e) {
					CommonUtils.logException(e);
				}
				meEntity.setMemberData(userInfo);
				adapter.notifyDataSetChanged();
			}
		}, params);
	}
	
	/**
	 * 处理返回跳转
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && null != data) {
			// requestCode is used as the row index in items, so the child screen must have been
			// started with its row position as the request code.
			if (data.hasExtra("entity")) {	// 收到子窗口返回的实体数据
				try {
					Bundle bundle = data.getExtras();
					EditInfoEntity entity = (EditInfoEntity) bundle.getSerializable("entity");
					EditInfoEntity currentEntity = (EditInfoEntity) items.get(requestCode);
					currentEntity.setInfoData(entity.getInfoData());
					userInfo.put(entity.getInfoKey(), entity.getInfoData());
					meEntity.setMemberData(userInfo);
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
			}
			// A returned profile replaces both meEntity and userInfo, and the click handler is
			// updated so later taps work from the new copy.
			if (data.hasExtra("me_entity")) {	// 收到子窗口返回的个人信息
				try {
					Bundle bundle = data.getExtras();
					meEntity = (MeEntity) bundle.getSerializable("me_entity");
					userInfo = meEntity.toJSONObject();
					editInfoClick.setMeEntity(meEntity);
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
			}
			// Multi-select results apply only to rows whose link type is 4.
			if (data.hasExtra("data_select")) {	// 收到多选的返回数据
				try {
					EditInfoEntity entity = (EditInfoEntity) items.get(requestCode);
					if (entity.getInfoLink() == 4) {
						ArrayList<String> selectedOptions = (ArrayList<String>) data.getSerializableExtra("data_select");
						String infoName = EditInfoLinkHandler.getTypeParam(entity);
						if (infoName != null) {
							ArrayList<HashMap<String, String>> allOptions = editInfoClick.getOptions(infoName);
							String selectNames = "";
							String selectValues = "";
							// Keeps the order of the options list, not the order of selection:
							// options 1/A, 2/B, 3/C with ["3","1"] selected give names "A,C" and
							// values "1,3".
							Iterator<HashMap<String, String>> iterator = allOptions.iterator();
							while (iterator.hasNext()) {
								HashMap<String, String> option = iterator.next();
								if (selectedOptions.contains(option.get("val"))) {
									if (selectNames.equals("")) {
										selectNames += option.get("name");
										selectValues += option.get("val");
									} else {
										selectNames += "," + option.get("name");
										selectValues += "," + option.get("val");
									}
								}
							}
							saveMoreData(entity, resultCode, selectNames, selectValues);
						}
					}
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
			}
			
			// Refreshes once after all three extras have been applied.
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Routes the title back button through doBack so the result is returned instead of the
		// plain finish set by NoMenuActivity.
		setBack(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doBack();
			}
		});
		initView();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key is consumed so it returns the result the same way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			doBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Returns the first row whose key matches, or null when there is none.
	 */
	protected EditInfoEntity getEntity(String key) {
		Iterator<EditInfoEntity> itr = items.iterator();
		EditInfoEntity res = null;
		while (itr.hasNext()) {
			EditInfoEntity entity = itr.next();
			if (entity.getInfoKey().equals(key)) {
				res = entity;
				break;
			}
		}
		return res;
	}
	
	/**
	 * Returns the index of the first row with a matching key, or -1 when none matches.
	 */
	protected int getEntityPosition(String key) {
		int position = -1;
		for (int i = 0; i < items.size(); i++) {
			if (key.equals(((EditInfoEntity) items.get(i)).getInfoKey())) {
				position = i;
				break;
			}
		}
		return position;
	}
	
	@Override
	public void showRedDot() {
		// The adapter is redrawn so row red dots reflect the new state.
		super.showRedDot();
		adapter.notifyDataSetChanged();
	}
	
}
