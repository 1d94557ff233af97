/*
 * A three-level location picker. Province, city and area lists are bound to HometownUtil's
 * adapters, and tapping a row selects that level through the helper. OK returns the three selected
 * maps as "province_map", "city_map" and "area_map" with RESULT_OK. Cancel finishes without a
 * result. The starting selection comes from the m_province_code, m_city_code and m_area_code
 * extras.
 */
package com.cydavio.student.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.cydavio.student.R;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.util.HometownUtil;

import java.util.HashMap;

public class SelectHometownActivity extends BaseActivity {

	private ListView listView1;
	private ListView listView2;
	private ListView listView3;

	private Button ok_bt;
	private Button cancel_bt;

	HometownUtil hometownUtil;

	/**
	 * Attaches adapters and listeners first and applies the starting selection last.
	 */
	private void intView() {
		hometownUtil = new HometownUtil(this, false);
		listView1 = (ListView) findViewById(R.id.listView1);
		listView2 = (ListView) findViewById(R.id.listView2);
		listView3 = (ListView) findViewById(R.id.listView3);
		listView1.setAdapter(hometownUtil.getProvinceAdapter());
		listView2.setAdapter(hometownUtil.getCityAdapter());
		listView3.setAdapter(hometownUtil.getAreaAdapter());

		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					HashMap map = (HashMap) hometownUtil.getProvinceAdapter().getItem(position);
					// The province code is parsed from the row's "val" and passed with 0 for city
					// and area. Any error is only logged.
					hometownUtil.selectProvince(CommonUtils.parseIntSafe((String) map.get("val")), 0, 0);
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
			}
		});

		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					HashMap map = (HashMap) hometownUtil.getCityAdapter().getItem(position);
					// The city code is passed with 0 for the area.
					hometownUtil.selectCity(CommonUtils.parseIntSafe((String) map.get("val")), 0);
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
			}
		});

		listView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					HashMap map = (HashMap) hometownUtil.getAreaAdapter().getItem(position);
					hometownUtil.selectArea(CommonUtils.parseIntSafe((String) map.get("val")));
				} catch (Exception e) {
					CommonUtils.logException(e);
				}
			}
		});

		ok_bt = (Button) findViewById(R.id.ok_bt);
		ok_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent myIntent = new Intent();
				// Each level's current selected map goes under its own key for the caller to read.
				myIntent.putExtra("province_map", hometownUtil.getProvinceAdapter().getSelectedMap());
				myIntent.putExtra("city_map", hometownUtil.getCityAdapter().getSelectedMap());
				myIntent.putExtra("area_map", hometownUtil.getAreaAdapter().getSelectedMap());
				setResult(RESULT_OK, myIntent);
				finish();
			}
		});

		cancel_bt = (Button) findViewById(R.id.cancel_bt);
		cancel_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Finishing without setResult gives the caller RESULT_CANCELED.
				finish();
			}
		});


		Bundle intent_args = getIntent().getExtras();
		// A missing code key defaults to 0.
		int m_province_code = intent_args.getInt("m_province_code", 0);
		int m_city_code = intent_args.getInt("m_city_code", 0);
		int m_area_code = intent_args.getInt("m_area_code", 0);

		// Applied after the adapters are attached, so the three lists show the starting choice.
		hometownUtil.selectLocation(m_province_code, m_city_code, m_area_code);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_hometown);
		intView();

	}

}
