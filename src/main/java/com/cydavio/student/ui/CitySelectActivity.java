/*
 * Lets the user pick a city from a server list, sorted by initials, whose first row is filled in
 * from the device location. onCreate reads the is_to_main flag, initView builds the list, search
 * box and letter indicator, and loadCity fetches the cities and then starts locationCaurrCity,
 * which replaces the first row. cityLists is the full list behind the default adapter, and typing
 * builds a new adapter over tempLists. A tapped city is written to shared preferences before the
 * activity finishes, and with is_to_main set the main screen is then opened.
 */
package com.cydavio.student.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.cydavio.student.LocationCallback;
import com.cydavio.student.R;
import com.cydavio.student.adapter.CityListAdapter;
import com.cydavio.student.entity.CityEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.ui.indicator.LetterIndicator;
import com.cydavio.student.util.CommonUtils;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class CitySelectActivity extends NoMenuActivity{
	ListView list_view;
	//定位城市后再调到首页...
	boolean is_to_main = false;
	/**
	 * Full city list shared with the default adapter; once loaded, index 0 is the location row and
	 * the rest stay in initials order.
	 */
	LinkedList cityLists;
	//搜索结果
	LinkedList tempLists;
	CityListAdapter mAdapter;
	EditText mEditText;
	private LetterIndicator indicator;
	private TextView tvAlert;
	
	/**
	 * Orders by getCityInitials with String.compareTo, so by UTF-16 code order; a null initials
	 * value throws a NullPointerException during the sort.
	 */
	Comparator<CityEntity> comparator = new Comparator<CityEntity>(){
		public int compare(CityEntity obj1,CityEntity obj2){
			String name1 = obj1.getCityInitials();
			String name2 = obj2.getCityInitials();
			int result = name1.compareTo(name2);
			if(result==0){
				return name1.compareTo(name2);
			}
			return result;
		}
	};
	
	/**
	 * Sets is_to_main in the extra that onCreate reads back; false means the activity only returns
	 * a result to its caller.
	 */
	public static void actionStart(BaseActivity activity,boolean is_to_main){
		Intent intent = new Intent();
		intent.setClass(activity, CitySelectActivity.class);
		intent.putExtra("is_to_main", is_to_main);
		activity.startActivity(intent);
	}
	
	final void showToast(String msg){
		CommonUtils.showToast(self, msg);
	}
	
	private void initView() {
		cityLists = new LinkedList();
		tempLists = new LinkedList();
		// Inflated without attaching; setView(v) at the end of initView places it in the screen.
		View v = this.getLayoutInflater().inflate(	R.layout.city_select, content_layout,false);
		list_view = (ListView)v.findViewById(R.id.list_view);
		mAdapter = new CityListAdapter(CitySelectActivity.this, cityLists);
		list_view.setAdapter(mAdapter);
		indicator = (LetterIndicator) v.findViewById(R.id.liIndicator1);
		tvAlert = (TextView) v.findViewById(R.id.tvAlert);
		
		indicator.setAlertTextView(tvAlert);
		// A letter from the side indicator scrolls the full list to the first matching city
		// instead of filtering it.
		indicator.setSelectionTagListener(new LetterIndicator.ISelectionTagListener() {
			
			@Override
			public void callback(String str) {
				if (CommonUtils.isEmpty((Object) str)) {
					return;
				}
				queryCityByKeyWord(str);
				
			}
		});
		
		
		mEditText = (EditText)v.findViewById(R.id.et_search);
		mEditText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// s+"" turns the CharSequence into a String; an empty box drops the search results
				// and puts the full list back under a fresh adapter.
				if(!CommonUtils.isEmpty((Object) (s+""))){
					searchCityByKeyWord(s+"");
				}else{
					tempLists.removeAll(tempLists);
			    	mEditText.setHint("输入城市的首字母/中文来快速检索"); 
			    	mAdapter = new CityListAdapter(CitySelectActivity.this, cityLists);
			    	list_view.setAdapter(mAdapter);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
		});
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row tapped, from whichever list (all cities or the search results) is shown.
				CityEntity city_entity = (CityEntity)parent.getItemAtPosition(position);
				if (city_entity != null) {
					// The placeholder row added by loadCity keeps this name until location
					// succeeds, so tapping it only shows a toast.
					if("定位中...".equals(city_entity.getCityName())){
						showToast("正在定位啦，请稍等下哦！");
					}else{
						// Stores the chosen code, name and free flag under fixed keys, plus
						// last_city; commit writes synchronously, so the values are saved before
						// finish().
						SharedPreferences.Editor sp_editor = sprefs.edit();	
						sp_editor.putString("my_city_code", city_entity.getCityCode());
						sp_editor.putString("my_city_name", city_entity.getCityName());
						sp_editor.putInt("my_city_is_free", city_entity.getCityIsFree());
						sp_editor.putString("last_city", city_entity.getCityName());
						
						sp_editor.commit();
						setResult(RESULT_OK);
						// finish() does not end this method, so the main screen is still started
						// afterwards when is_to_main is set.
						finish();
						if(is_to_main){
							MainActivity.actionStart(CitySelectActivity.this, city_entity.getCityName(), city_entity.getCityCode(), city_entity.getCityIsFree());
						}
					}
				}
			}
		});
		setView(v);
	}
	
	private void loadCity() {
		String url = "/base/city_list";
		getJSON(url,new JsonCallback() {
			@Override
			public void jsonLoaded(JSONObject result) {
				// A missing or empty data array shows a load-failure toast and adds nothing.
				JSONArray json_array = CommonUtils.getJsonArraySafe(result,"data");
				try {
					if(!CommonUtils.isEmpty(json_array)){
						for(int i=0;i<json_array.length();i++){
							JSONObject json_temp  = json_array.getJSONObject(i);
							CityEntity temp_entity = new CityEntity(json_temp);
							cityLists.add(temp_entity);
						}
						// Sorting runs before the placeholder is added, so the placeholder stays
						// at index 0 whatever its initials.
						Collections.sort(cityLists,comparator);
						CityEntity temp_entity_first = new CityEntity(null);
						
						temp_entity_first.setCityCode("0000");
						temp_entity_first.setCityName("定位中...");
						temp_entity_first.setCityInitials("定位城市");
						temp_entity_first.setCityIsFree("1");
						
						cityLists.addFirst(temp_entity_first);
						mAdapter.notifyDataSetChanged();
						// Location starts only after the list is filled, which guarantees there is
						// a first row for the success path to remove.
						locationCaurrCity();
					}else{
						showToast("获取服务端数据失败");
					}
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
			}
		});
	}
	/**
	 * Asks the application for a location, then asks the server to match that city name and
	 * coordinates to a city entry.
	 */
	final void locationCaurrCity(){
		myApplication.requestLocation(new LocationCallback() {
			
			@Override
			public void success() {
				BDLocation bd_location = myApplication.getLocation();
				String location_city = bd_location.getCity();
				// A location with no city name ends here with a toast and leaves the placeholder
				// row in place.
				if(CommonUtils.isEmpty((Object) location_city)){
					showToast("城市定位失败，请手动选择城市！");
				}else{
					double latitude = bd_location.getLatitude();
					double longitude = bd_location.getLongitude();
					// The city name is URL-encoded because it may hold non-ASCII text; latitude
					// and longitude are appended as plain decimal strings.
					String url = "/base/get_city?city="+URLEncoder.encode(location_city)+"&latitude="+latitude+"&longitude="+longitude;
					getJSON(url, new JsonCallback() {
						@Override
						public void jsonLoaded(JSONObject result) {
							JSONObject json_array = CommonUtils.getJsonObjectSafe(result,"data");
							Integer status = CommonUtils.getIntSafe(result, "status");
							// Both the data object and the status must be present; only status 1
							// counts as a match, any other value shows the failure toast.
							if(!CommonUtils.isEmpty(json_array)&&!CommonUtils.isEmpty(status)){
								if(status==1){
									CityEntity temp_entity = new CityEntity(json_array);
									temp_entity.setCityInitials("定位城市");
									// Swaps the placeholder at index 0 for the matched city,
									// tagged with the same initials label so it heads the list.
									cityLists.removeFirst();
									cityLists.addFirst(temp_entity);
									tempLists.addFirst(temp_entity);
									mAdapter.notifyDataSetChanged();
								}else{
									showToast("城市定位失败，请手动选择城市！");
								}
							}else{
								showToast("城市定位失败，请手动选择城市！");
							}
						}
					},false);
				}
			}
			
			@Override
			public void error() {
				showToast("城市定位失败，请手动选择城市！");
			}
		});
	}
	//搜索
	final void queryCityByKeyWord(String key){
		// Puts the full list back first, so an indicator tap also leaves any search results.
		mAdapter = new CityListAdapter(CitySelectActivity.this, cityLists);
		list_view.setAdapter(mAdapter);
		for(int i=0;i<cityLists.size();i++){

			// Upper-cases the key and removes its spaces before matching, e.g. "c" from the
			// indicator becomes "C" and scrolls to the first city whose initials contain "C"; with
			// no match the list stays where it is.
			if(((CityEntity)cityLists.get(i)).getCityInitials().indexOf(key.toUpperCase().replace(" ", ""))>=0){

				list_view.setSelection(i);
				return;
			}
			
		}
		
	}
	final void searchCityByKeyWord(String key){
		// matches() needs the whole key to be one Latin letter, so "b" searches initials for "B",
		// while "bj" or a Chinese name is looked up in city names.
		Pattern pattern = Pattern.compile("[a-zA-Z]");
		Matcher matcher = pattern.matcher(key);
		// Results are rebuilt from scratch on every keystroke and shown through a new adapter.
		tempLists.clear();
		for(int i=0;i<cityLists.size();i++){
			
			if (!matcher.matches()) {
				if(((CityEntity)cityLists.get(i)).getCityName().indexOf(key)>=0){
					tempLists.add((CityEntity)cityLists.get(i));
				}
			} 
			else{
				if(((CityEntity)cityLists.get(i)).getCityInitials().indexOf(key.toUpperCase().trim())>=0){
					tempLists.add((CityEntity)cityLists.get(i));
				}
			}
			
		}
		mAdapter = new CityListAdapter(CitySelectActivity.this, tempLists);
		list_view.setAdapter(mAdapter);
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_select_city,this);
		Intent intent = getIntent();
		if(intent.hasExtra("is_to_main")){
			is_to_main = intent.getBooleanExtra("is_to_main", false);
		}
		initView();
		loadCity();
	}
	
	
}
