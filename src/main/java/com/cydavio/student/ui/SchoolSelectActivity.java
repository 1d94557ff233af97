/*
 * Lets the user pick a university and one of its campuses, with schools grouped by city. Any
 * earlier choice arrives as two maps in the intent extras. A city strip is filled from the full
 * city list, and tapping a city loads its schools. Tapping a school clears the campus and loads
 * that school's campuses, and a single campus is selected automatically. Every selection change
 * calls setShowName to refresh the summary label. The confirm action returns both maps with
 * RESULT_OK and requires both to be set.
 */
package com.cydavio.student.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.SimpleSelectAdapter;
import com.cydavio.student.entity.TempEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolSelectActivity extends NoMenuActivity implements View.OnClickListener {


	private TextView school_name_tv;
	ListView school_lv;
	private ListView schoolarea_lv;
	SimpleSelectAdapter school_adapter, schoolarea_adapter;
	/**
	 * Both lists hold HashMaps with "val" (id) and "name" keys; the adapters share these
	 * instances, so the loaders clear and refill them in place rather than replacing them.
	 */
	ArrayList schoolList, schoolareaList;
	/**
	 * Current choices; either may be null when the screen was opened without a previous selection.
	 */
	HashMap select_school, select_schoolarea;
	LinearLayout select_city_view;
	String city_code;
	/**
	 * The city item currently highlighted, kept so its highlight can be removed when another city
	 * is tapped.
	 */
	View city_view;
	
	
	private void intView() {
		Bundle dataBundle = getIntent().getExtras();
		// If the intent has no extras, dataBundle is null; the resulting exception is logged and
		// both selections stay null.
		try {
			select_school = (HashMap) dataBundle.getSerializable("select_school");
			select_schoolarea = (HashMap) dataBundle.getSerializable("select_schoolarea");
		} catch (Exception e) {
			CommonUtils.logException(e);
		}

		// setView runs before the findViewById calls so they can find views inside the inflated
		// layout.
		View select_school_view = getLayoutInflater().inflate(R.layout.select_school, content_layout, false);
		setView(select_school_view);
		select_city_view = (LinearLayout) findViewById(R.id.select_city_view);
		school_lv = (ListView) findViewById(R.id.school_lv);
		schoolarea_lv = (ListView) findViewById(R.id.schoolarea_lv);
		school_name_tv = (TextView) findViewById(R.id.school_name_tv);

		schoolList = new ArrayList();
		schoolareaList = new ArrayList();

		school_adapter = new SimpleSelectAdapter(this, schoolList);
		school_lv.setAdapter(school_adapter);
		school_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
				school_adapter.setSelectedPosition(position);
				school_adapter.notifyDataSetChanged();
				select_school = (HashMap) schoolList.get(position);
				// The old campus belonged to the previous school, so it is dropped; the label
				// shows the school alone until the campus response arrives.
				select_schoolarea = null;
				loadCitySchoolArea((String) select_school.get("val"));
				setShowName();
			}
		});

		schoolarea_adapter = new SimpleSelectAdapter(this, schoolareaList);
		schoolarea_lv.setAdapter(schoolarea_adapter);
		schoolarea_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
				schoolarea_adapter.setSelectedPosition(position);
				schoolarea_adapter.notifyDataSetChanged();
				select_schoolarea = (HashMap) schoolareaList.get(position);
				setShowName();
			}
		});

		// An empty code means no school list loads until the user taps a city.
		city_code = sprefs.getString("my_city_code", "");
		loadData();
		
		setShowName();
	}

	private void loadCitySchool(String city_id) {
		getJSON("/base/get_schoolinfo?code=" + city_id, new JsonCallback() {

			@Override
			public void jsonLoaded(JSONObject json) {
				int status = CommonUtils.getIntSafe(json, "status");
				JSONArray jsonData = CommonUtils.getJsonArraySafe(json, "data");
				// On failure the previous school list is kept unchanged, unlike the campus loader,
				// which always resets.
				if (status != 1 || CommonUtils.isEmpty(jsonData)) {
					return;
				}
				JSONObject jObj;
				HashMap hMap;

				schoolList.clear();
				// The selected position referred to the old list, so it is reset before refilling.
				school_adapter.setSelectedPosition(-1);
				for (int i = 0; i < jsonData.length(); i++) {
					try {
						jObj = (JSONObject) jsonData.get(i);
						hMap = new HashMap();
						hMap.put("val", CommonUtils.getStringSafe(jObj, "id"));
						hMap.put("name", CommonUtils.getStringSafe(jObj, "school_name"));
						schoolList.add(hMap);
					} catch (JSONException e) {
						CommonUtils.logException(e);
					}
				}

				school_lv.setSelection(0);
				school_adapter.notifyDataSetChanged();
			}
		});
	}

	final void loadCitySchoolArea(String school_id) {
		getJSON("/base/get_schoolarea?school_id=" + school_id, new JsonCallback() {
			@Override
			public void jsonLoaded(JSONObject json) {
				// Cleared before the status check, so a failed response leaves only the default
				// entry added below.
				schoolareaList.clear();
				schoolarea_adapter.setSelectedPosition(-1);
				int status = CommonUtils.getIntSafe(json, "status");
				JSONArray jsonData = CommonUtils.getJsonArraySafe(json, "data");
				if (status != 1 || CommonUtils.isEmpty(jsonData)) {
					// 没有校区数据时默认为本部
					HashMap hMap = new HashMap();
					hMap.put("val", "0");
					hMap.put("name", "本部");
					schoolareaList.add(hMap);
				} else {
					JSONObject jObj;
					HashMap hMap;
					for (int i = 0; i < jsonData.length(); i++) {
						try {
							jObj = (JSONObject) jsonData.get(i);
							hMap = new HashMap();
							hMap.put("val", CommonUtils.getStringSafe(jObj, "id"));
							hMap.put("name", CommonUtils.getStringSafe(jObj, "school_ampus_name"));
							schoolareaList.add(hMap);
						} catch (JSONException e) {
							CommonUtils.logException(e);
						}
					}
				}
				// A single entry is chosen for the user; for example, a school with no campus data
				// gets the default entry with val "0", which becomes select_schoolarea so that
				// confirm passes.
				if (schoolareaList.size() == 1) {
					select_schoolarea = (HashMap) schoolareaList.get(0);
					setShowName();
				}
				schoolarea_adapter.notifyDataSetChanged();
			}
		});
	}

	private void loadData() {
		if (!CommonUtils.isEmpty(city_code)) {
			loadCitySchool(city_code);
		}

		getJSON("/base/get_fullcity", new JsonCallback() {

			@Override
			public void jsonLoaded(JSONObject json) {
				int status = CommonUtils.getIntSafe(json, "status");
				JSONArray jsonData = CommonUtils.getJsonArraySafe(json, "data");
				if (status != 1 || CommonUtils.isEmpty(jsonData)) {
					return;
				}
				JSONObject jObj;
				TempEntity tempData;
				TextView item_text_tv;
				LinearLayout item_text_ll;
				for (int i = 0; i < jsonData.length(); i++) {
					try {
						jObj = (JSONObject) jsonData.get(i);
						tempData = new TempEntity(jObj);

						LinearLayout item_text =
								(LinearLayout) getLayoutInflater().inflate(R.layout.select_school_city_item,
										select_city_view, false);

						item_text_ll = (LinearLayout) item_text.findViewById(R.id.item_text_ll);
						item_text_tv = (TextView) item_text_ll.findViewById(R.id.item_text_tv);
						item_text_tv.setText(tempData.getInfo("city_name"));

						item_text.setTag(tempData);
						// Highlights the city matching the stored code; city_code is never null
						// because the preference default is an empty string.
						if (city_code.equals(tempData.getInfo("city_code"))) {
							item_text.setBackgroundResource(R.drawable.bottom_blue_line);
							city_view = item_text;
						}

						item_text.setOnClickListener(SchoolSelectActivity.this);

						select_city_view.addView(item_text);
					} catch (JSONException e) {
						CommonUtils.logException(e);
					}
				}
			}
		}, false);
	}

	/**
	 * Three states: nothing chosen gives the placeholder, a school alone gives its name, and both
	 * give "school - campus".
	 */
	final void setShowName() {
		if (CommonUtils.isEmpty(select_school)) {
			school_name_tv.setText("未选择");
		} else if (CommonUtils.isEmpty(select_schoolarea)) {
			school_name_tv.setText((CharSequence) select_school.get("name"));
		} else {
			school_name_tv.setText((String) select_school.get("name") + " - "
					+ (String) select_schoolarea.get("name"));
		}
	}


	@Override
	public void onClick(View v) {
		// The tag is the TempEntity attached to the city item in loadData.
		TempEntity city_data = (TempEntity) v.getTag();
		if (!CommonUtils.isEmpty(city_view)) {
			city_view.setBackgroundResource(R.color.transparent);
		}
		v.setBackgroundResource(R.drawable.bottom_blue_line);
		city_view = v;
		// select_school is not cleared here, so the earlier school stays selected until another
		// school is tapped.
		loadCitySchool(city_data.getInfo("city_code"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("大学选择");

		setOperating("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both a school and a campus are required before a result is returned.
				if (CommonUtils.isEmpty(select_school)) {
					showError("您还未选择学校哦！");
					return;
				} else if (CommonUtils.isEmpty(select_schoolarea)) {
					showError("请选择您的校区！");
					return;
				} else {
					Intent intent = new Intent();
					intent.putExtra("select_school", select_school);
					intent.putExtra("select_schoolarea", select_schoolarea);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});

		intView();
	}

}
