/*
 * Shows the list of topic plates and is started for a result under CODE. onCreate first reads
 * myCache.c with the key PLATE_LIST_CACHE and builds the list from that array. Only when that
 * array is empty does it request /app_talk/talk_index, pass the reply's plate_list to myCache
 * under the same key, and build the list.
 */
package com.cydavio.student.ui.topic;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.TopicPlateAdapter;
import com.cydavio.student.entity.topic.TopicPlateEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;

import java.util.ArrayList;

import org.a.a.a;
import org.json.JSONArray;
import org.json.JSONObject;

public class PlateSelectActivity extends NoMenuActivity {

	public static final int CODE = 21;

	public static void actionStart(BaseActivity activity) {
		Intent intent = new Intent(activity, PlateSelectActivity.class);
		activity.startActivityForResult(intent, CODE);
	}

	private ListView list_view;
	private ArrayList plateEntities = new ArrayList();

	a myCache;
	JSONArray plate_list;

	private void getNetData() {
		getJSON("/app_talk/talk_index", new JsonCallback() {
			@Override
			public void jsonLoaded(JSONObject jsonObj) {
				plate_list = CommonUtils.getJsonArraySafe(jsonObj, "plate_list");
				// If the reply's plate_list is empty, nothing is passed to myCache and showSelect
				// is not called, so the screen's list layout is never set.
				if (!CommonUtils.isEmpty(plate_list)) {
					myCache.a("PLATE_LIST_CACHE", plate_list);
					showSelect();
				}
			}
		});
	}

	/**
	 * Needs plate_list to be set first. Rows that fail to parse are logged and skipped. The layout
	 * is set here rather than in onCreate, so the list view exists only once data is in hand.
	 */
	final void showSelect() {
		for (int i = 0; i < plate_list.length(); i++) {
			try {
				JSONObject _jsonObj = (JSONObject) plate_list.get(i);
				TopicPlateEntity entity = new TopicPlateEntity(_jsonObj);
				plateEntities.add(entity);
			} catch (Exception e) {
				CommonUtils.logException(e);
			}
		}

		setView(R.layout.activity_select_plate);
		list_view = (ListView) findViewById(R.id.list_view);
		list_view.setAdapter(new TopicPlateAdapter(self, plateEntities));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择分类");

		myCache = a.a(self);
		plate_list = myCache.c("PLATE_LIST_CACHE");
		if (!CommonUtils.isEmpty(plate_list)) {
			showSelect();
		} else {
			getNetData();
		}
	}
}
