/*
 * A search screen that keeps every submitted keyword in a local history table and opens
 * ListParttimeActivity with that keyword. onCreate wires the views and listeners. Each onResume
 * reloads the history newest first, clears the field and shows the keyboard after a delay. The
 * Enter key, the search button and a tap on a history row all lead to toSearch. toSearch validates
 * the text, records it through saveHistory and starts the list screen. The two deleteHistory
 * methods keep the database, the in-memory list and the clear-all link consistent with each other.
 */
package com.cydavio.student.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.SearchHistoryAdapter;
import com.cydavio.student.db.DbHelper;
import com.cydavio.student.entity.SearchHistoryEntity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.util.CommonUtils;
import com.cydavio.student.view.ClearEditText;

import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SearchActivity extends BaseActivity {

	private SearchHistoryAdapter adapter;
	/**
	 * Replaced on every onResume by rows read from the database. The adapter is built on this same
	 * list object, so changing it and then calling notifyDataSetChanged updates the view.
	 */
	List historyList;
	ClearEditText searchEt;
	private Button searchBt;
	private View history_remove_ll;
	private LinearLayout searchBox;
	private ListView historyLv;
	private DbHelper db;

	/**
	 * Removes every stored history row, then empties the shared list and refreshes the adapter.
	 * The clear-all link is hidden because nothing is left to clear. It runs only after the user
	 * confirms the dialog.
	 */
	final void deleteHistory() {
		db.deleteAll(SearchHistoryEntity.class);
		historyList.clear();
		adapter.notifyDataSetChanged();
		history_remove_ll.setVisibility(View.GONE);
	}

	private void initView() {
		db = new DbHelper(this);
		searchEt = (ClearEditText) findViewById(R.id.search_text_et);
		searchBt = (Button) findViewById(R.id.operating_button);
		historyLv = (ListView) findViewById(R.id.history_lv);
		history_remove_ll = findViewById(R.id.history_remove_ll);
		history_remove_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAlert("是否确定清空历史记录？", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteHistory();

					}

				});

			}
		});

		historyLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				// The tapped keyword is written back into the field because toSearch reads its
				// keyword from there. The search is therefore recorded again.
				SearchHistoryEntity entity = (SearchHistoryEntity) historyList.get(position);
				searchEt.setText(entity.getName());
				toSearch();
			}
		});

		searchEt.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
				// Only the ACTION_DOWN of Enter triggers a search, so one key press (down plus up)
				// searches once. Returning false leaves the event to the field's normal handling.
				if(keyCode== KeyEvent.KEYCODE_ENTER&&keyEvent.getAction()==KeyEvent.ACTION_DOWN){
					CommonUtils.logInfo(SearchActivity.this,"keyCode="+keyCode);
					toSearch();
				}
				return false;
			}
		});

		searchBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				toSearch();
			}
		});

	}

	/**
	 * Looks up an existing row by exact name. If one exists, its time is refreshed and its number
	 * is incremented, so it moves to the top of the time-descending list instead of being
	 * duplicated. Otherwise a new row is inserted with number 1. Example: searching "abc" twice
	 * leaves one row with number 2.
	 */
	private void saveHistory(String keyword) {
		// single quotes are doubled so the keyword stays a plain SQL string literal
		List list = db.findAllByWhere(SearchHistoryEntity.class, "name='" + keyword.replace("'", "''") + "'");

		CommonUtils.logInfo(SearchActivity.this,"list="+list);
		if (list.size() > 0) {
			SearchHistoryEntity entity = (SearchHistoryEntity) list.get(0);
			entity.setTime(new Date());
			entity.setNumber(entity.getNumber() + 1);
			db.update(entity);
		} else {
			CommonUtils.logInfo(SearchActivity.this,"list="+list);
			SearchHistoryEntity entity = new SearchHistoryEntity();
			entity.setName(keyword);
			entity.setNumber(1);
			entity.setTime(new Date());
			db.save(entity);
		}
	}

	private void setBack() {
		findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void showHistory() {
		adapter = new SearchHistoryAdapter(this, historyList);
		historyLv.setAdapter(adapter);
	}

	/**
	 * Empty text, as judged by CommonUtils.isEmpty, only shows a toast and saves nothing.
	 * Otherwise history is saved first, then the list screen receives type 1 and the keyword under
	 * "key".
	 */
	final void toSearch() {
		String keyword = searchEt.getText().toString();
		if (CommonUtils.isEmpty(keyword)) {
			CommonUtils.showToast(this, "搜索关键词不能为空，请输入");
		} else {
			saveHistory(keyword);

			Intent intent = new Intent();
			intent.putExtra("type", 1);
			intent.putExtra("key", keyword);

			CommonUtils.startActivityWithClass(this, intent, ListParttimeActivity.class);
		}
	}


	/**
	 * Deletes the row at a list position. The entity is fetched before removal so the database
	 * delete targets the same row. When the last row goes, the clear-all link is hidden.
	 */
	public void deleteHistory(int position) {
		SearchHistoryEntity entity = (SearchHistoryEntity) historyList.get(position);
		historyList.remove(position);
		adapter.notifyDataSetChanged();
		db.delete(entity);
		if (historyList.size() <= 0) {

			history_remove_ll.setVisibility(View.GONE);
		}
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		initView();
		setBack();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on each resume so keywords saved before leaving the screen appear on return. A
		// new adapter is built only when there are rows.
		historyList = db.findAll(SearchHistoryEntity.class, " time desc");
		if(historyList.size()>0){
			showHistory();
			history_remove_ll.setVisibility(View.VISIBLE);
		}else{
			history_remove_ll.setVisibility(View.GONE);
		}

		searchEt.setText("");

		// The keyboard request runs on a Timer, 998 ms after resume.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager  manager=(InputMethodManager) searchEt.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

				manager.showSoftInput(searchEt,0);
			}
		}, 998 );

	}

}
