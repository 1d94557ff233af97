/*
 * Lets the user edit one text field of a resume record and returns it to the caller. The caller
 * starts it through startActivityForResult with an EditResumeRawEntity under the extra
 * "editInfoEntity". onCreate reads that entity, and initView fills the title, text and hint from
 * it. Tapping the save action trims the text and rejects it if it is empty. Otherwise it stores
 * the text into the same entity and returns that entity under the key "entity" with RESULT_OK.
 */
package com.cydavio.student.ui.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.entity.EditResumeRawEntity;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;

/**
 * 编辑文本信息框Activity
 */
public class EditResumeTextActivity extends NoMenuActivity{
	
	/**
	 * 源数据的保存类
	 */
	EditResumeRawEntity editInfoEntity;
	
	/**
	 * 存放编辑到的文本信息
	 */
	EditText info_data_et;
	
	/**
	 * 编辑框的提示
	 */
	private TextView info_hint_tv;

	/**
	 * 初始化文本框组件
	 */
	private void initView() {
		setTitle(editInfoEntity.getInfoName());
		
		info_data_et = (EditText) findViewById(R.id.info_data_et);
		info_hint_tv = (TextView) findViewById(R.id.info_hint_tv);
		info_data_et.setText(editInfoEntity.getInfoData());
		info_hint_tv.setText(editInfoEntity.getInfoHint());
		
		setOperating("保存", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String trim = info_data_et.getText().toString().trim();
				if (CommonUtils.isEmpty((Object) trim)) {
					CommonUtils.showToast(EditResumeTextActivity.this, "数据为空，无法保存!");
				}else {
					// Only reached with non-blank text; the trimmed value replaces the entity's
					// data before it is sent back.
					editInfoEntity.setInfoData(trim);
					
					Intent data = new Intent();
					// The result key is "entity", not the "editInfoEntity" key used to start this
					// screen, so the caller's onActivityResult must read "entity".
					data.putExtra("entity", editInfoEntity);
					setResult(RESULT_OK, data);
					finish();
				}
				
			}
		});
	}

	/**
	 * 启动跳转方法
	 * @param activity 所在的activity
	 * @param editInfoEntity 要编辑的源数据
	 * @param requestCode 请求码
	 */
	public static void startActivityForResult(BaseActivity activity, EditResumeRawEntity editInfoEntity, int requestCode) {
		Intent data = new Intent();
		data.putExtra("editInfoEntity", editInfoEntity);
		CommonUtils.startActivityForResultWithClass(activity, data, EditResumeTextActivity.class, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setView(getLayoutInflater().inflate(R.layout.edit_text_box, content_layout, false));
		
		Intent intent = getIntent();
		// Without the extra only a toast is shown; initView never runs, so the fields stay null
		// and no save action is set.
		if (!intent.hasExtra("editInfoEntity")) {
			CommonUtils.showToast(this, "参数有误，无法继续！");
		}else {
			editInfoEntity = (EditResumeRawEntity) intent.getExtras().getSerializable("editInfoEntity");
			
			initView();
		}
		
	}
}
