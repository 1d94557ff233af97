/*
 * Runs the same pick-from-options flow for a resume field but makes no server call. The chosen
 * name is written to the EditResumeRawEntity and returned under "entity" with RESULT_OK, leaving
 * saving to the caller. onCreate reads the extra, and initView sets the title and hint and calls
 * getData. getData loads DictOptions options for known keys and binds them through setAdapter.
 */
package com.cydavio.student.ui.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.adapter.NameValSelectAdapter;
import com.cydavio.student.config.DictOptions;
import com.cydavio.student.entity.EditResumeRawEntity;
import com.cydavio.student.entity.NameValEntity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;

import java.util.ArrayList;

import net.tsz.afinal.core.Arrays;

public class EditResumeSelectActivity extends NoMenuActivity {

	private ListView select_lv;

	private TextView info_hint_tv;

	private EditResumeRawEntity editInfoEntity;
    ArrayList items;
	private NameValSelectAdapter adapter;

	private void getData() {
		String infoKey = editInfoEntity.getInfoKey();
		// A key missing from DictOptions.dictKeys gets an empty list and no adapter, so the list
		// shows nothing to choose.
		if (Arrays.asList(DictOptions.dictKeys).contains(infoKey))
        {
            items = DictOptions.getOptions(infoKey);
            setAdapter();
        }
		else
			items = new ArrayList();
	}

	private void initView() {
		setTitle(editInfoEntity.getInfoName());
		select_lv = (ListView) findViewById(R.id.select_lv);
		info_hint_tv = (TextView) findViewById(R.id.info_hint_tv);
		info_hint_tv.setText(editInfoEntity.getInfoHint());
		getData();
	}

	// return the selection to the caller without saving it to the server
	final void saveSelect(NameValEntity entity) {
		// Only the chosen item's name is stored on the entity; its val is not carried back.
		editInfoEntity.setInfoData(entity.getName());

		Intent intent = new Intent();
		intent.putExtra("entity", editInfoEntity);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private void setAdapter() {
		adapter = new NameValSelectAdapter(self, items);
		// Marks the row whose name or value matches the current data, so the existing choice
		// appears selected.
		adapter.selectByNameOrVal(editInfoEntity.getInfoData());
		select_lv.setAdapter(adapter);
		select_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes items directly, which holds because the adapter was built
				// from this same list.
				saveSelect((NameValEntity) items.get(position));
			}

		});
	}

	public static void startActivityForResult(BaseActivity activity, EditResumeRawEntity editInfoEntity, int requestCode) {
		Intent intent = new Intent();
		intent.putExtra("editInfoEntity", editInfoEntity);
		CommonUtils.startActivityForResultWithClass(activity, intent, EditResumeSelectActivity.class, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.edit_select_box, content_layout, false);
		setView(view);

		Intent intent = getIntent();
		// Without the extra, editInfoEntity stays null and initView is skipped, leaving only the
		// toast over the empty layout.
		if (!intent.hasExtra("editInfoEntity")) {
			CommonUtils.showToast(this, "参数有误，无法继续！");
		} else {
			editInfoEntity = (EditResumeRawEntity) intent.getExtras().getSerializable("editInfoEntity");
			initView();
		}
	}
}
