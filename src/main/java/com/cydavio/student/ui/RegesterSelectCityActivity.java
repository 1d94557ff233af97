/*
 * Lets the user pick a city and returns it to the caller as an activity result. onCreate inflates
 * the layout, wires the list in initView, then loadData fetches "/base/city_list", builds
 * CityEntity objects, sorts them by initials and shows them. Tapping a row returns RESULT_OK with
 * that city's code and name under CITY_CODE_KEY and CITY_NAME_KEY, then finishes.
 */
package com.cydavio.student.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.CityListAdapter;
import com.cydavio.student.entity.CityEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegesterSelectCityActivity extends NoMenuActivity {
	ListView lv_regester_cityselect;
	/**
	 * Shared by loadData and the click handler. Click positions index into it, which matches the
	 * adapter because sorting finishes before the adapter is built.
	 */
	LinkedList cityLists;
	
	public static String CITY_CODE_KEY = "cityCode";
	public static String CITY_NAME_KEY = "cityName";
	
	/**
	 * Orders cities by comparing their initials strings, so "B" sorts before "S". Ties compare
	 * equal, and Collections.sort is stable, so tied cities keep server order.
	 */
	Comparator comparator = new Comparator<CityEntity>() {
		@Override
		public int compare(CityEntity lhs, CityEntity rhs) {
			String str1 = lhs.getCityInitials();
			String str2 = rhs.getCityInitials();
			int result = str1.compareTo(str2);
			if (result == 0) {

			} else {
				return result;
			}
			return str1.compareTo(str2);
		}
	};
	
	private void initView(){
		// Created here, before loadData runs, so the callback appends to a list that already
		// exists.
		cityLists = new LinkedList<CityEntity>();
		lv_regester_cityselect = (ListView)findViewById(R.id.lv_regester_cityselect);
		lv_regester_cityselect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CityEntity cityEntity = (CityEntity)cityLists.get(position);
				if(cityEntity!=null){
					Intent intent = new Intent();
					intent.putExtra(CITY_CODE_KEY, cityEntity.getCityCode());
					intent.putExtra(CITY_NAME_KEY, cityEntity.getCityName());
					//返回注册
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			}
		});
	}
	
	/**
	 * Launch helper; the chosen city arrives in the caller's onActivityResult under requestCode.
	 */
	public static void startActivityForResult(BaseActivity self,
			int requestCode,String cityCode,String cityName){
		Intent i = new Intent(self,RegesterSelectCityActivity.class);
		i.putExtra(CITY_CODE_KEY, cityCode);
		i.putExtra(CITY_NAME_KEY, cityName);
		self.startActivityForResult(i, requestCode);
	}
	
	public void loadData(){
		getJSON("/base/city_list", new JsonCallback() {

			@Override
			public void jsonLoaded(JSONObject response) {
				JSONArray array = CommonUtils.getJsonArraySafe(response, "data");
				try {
					if (!CommonUtils.isEmpty(array)) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject json = array.getJSONObject(i);
							CityEntity cityEntity = new CityEntity(json);
							cityLists.add(cityEntity);
						}
						//排序
						Collections.sort(cityLists,comparator);
						CityListAdapter adapter = new CityListAdapter(RegesterSelectCityActivity.this, cityLists);
						lv_regester_cityselect.setAdapter(adapter);
					} else {
						//获取服务器数据失败
						CommonUtils.showToast(RegesterSelectCityActivity.this, "获取服务端数据失败");
					}
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("城市选择");
		setView(getLayoutInflater().inflate(R.layout.regester_cityselect, content_layout, false));
		initView();
		loadData();
	}
}
