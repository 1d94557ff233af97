/*
 * Edits one free-text profile field and saves it to the server. onCreate reads the EditInfoEntity
 * extra and calls initView, which configures the EditText from the field key: single line, a
 * numeric keyboard, or read-only once certain keys already hold data. The save button posts the
 * text as key and val. For an "identity" field with no stored value it first asks the user to
 * confirm, since the value can't be changed afterwards. On a JSON reply the entity's data is
 * updated and returned under "entity" with RESULT_OK.
 */
package com.cydavio.student.ui.member;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydavio.student.R;
import com.cydavio.student.entity.EditInfoEntity;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.base.BaseActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class EditInfoTextActivity extends NoMenuActivity {

	/**
	 * 判断至key值的查找，
	 * @param strKey 当前选择的key
	 * @param strKeyLists 符合条件的可用list
	 * @return strKey 是否在列表中
	 */
	private boolean inKey(String strKey,String strKeyLists)
	{
		// Splits the list on commas and compares whole entries; "tel" against
		// "height,weight,mobile,tel,qq" gives true, while "te" gives false because partial matches
		// don't count.
		boolean b = false;
		String[] arr = strKeyLists.split(",");
		for (String s:arr)
		{
			if (s.equals(strKey))
			{
				b = true;
				break;
			}
		}
		return b;

	}

	EditText info_data_et;
	private TextView info_hint_tv;
	
	EditInfoEntity editInfoEntity;

	private void initView() {
		setTitle(editInfoEntity.getInfoName());
		info_data_et = (EditText) findViewById(R.id.info_data_et);
		info_hint_tv = (TextView) findViewById(R.id.info_hint_tv);
        if (inKey(editInfoEntity.getInfoKey(),"true_name,height,weight,identity,nike_name,mobile,tel,email,qq,address,professional"))
            info_data_et.setSingleLine();
        // Only these keys get the number keyboard; the other single-line keys such as email keep
        // the default input type.
        if (inKey(editInfoEntity.getInfoKey(),"height,weight,mobile,tel,qq"))
            info_data_et.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Name, height and identity lock after their first save: once the stored data is non-empty
        // the field is shown but can't be typed into.
        if (inKey(editInfoEntity.getInfoKey(),"true_name,height,identity")) {
            if (!CommonUtils.isEmpty(editInfoEntity.getInfoData())) {
                // Clearing the key listener blocks typing while keeping the text visible.
                info_data_et.setKeyListener(null);
            }
        }
		info_data_et.setText(editInfoEntity.getInfoData());
		info_hint_tv.setText(editInfoEntity.getInfoHint());
		
		// save trigger
		setOperating("保存", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // The confirmation dialog appears only for an identity field with no stored value;
                // every other case saves directly.
                if (editInfoEntity.getInfoKey().equals("identity")&&CommonUtils.isEmpty(editInfoEntity.getInfoData())) {
                    final String text = info_data_et.getText().toString();
                    // An empty identity number shows an error and posts nothing, while other
                    // fields may be saved empty.
                    if (CommonUtils.isEmpty(text))
                        showError("请填写您的身份证号码！");
                    else
                        showAlert("请核对身份证号码无误：" + text + "（保存后无法修改）", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            saveText();
                        }
                    });
                } else {
                    saveText();
                }


			}
		});
	}
	
	// save infoDdata
	final void saveText() {
		// The text is captured once as final, so the callback stores exactly the value that was
		// posted, even if the field changes during the request.
		final String text = info_data_et.getText().toString();
		AjaxParams params = new AjaxParams();
		params.put("key", editInfoEntity.getInfoKey());
		params.put("val", text);
		postJSON("/member_info/set_keyvaluserinfo", new JsonCallback() {
			@Override
			public void jsonLoaded(JSONObject object) {
				editInfoEntity.setInfoData(text);

				Intent intent = new Intent();
				intent.putExtra("entity", editInfoEntity);
				setResult(Activity.RESULT_OK, intent);
				finish();

			}
		}, params);
	}
	
	public static void startActivityForResult(BaseActivity activity, EditInfoEntity editInfoEntity, int requestCode) {
		Intent intent = new Intent();
		intent.putExtra("editInfoEntity", editInfoEntity);
		CommonUtils.startActivityForResultWithClass(activity, intent, EditInfoTextActivity.class, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.edit_text_box, content_layout, false);
		setView(view);

		Intent intent = getIntent();
		if (!intent.hasExtra("editInfoEntity")) {
			CommonUtils.showToast(this, "参数有误，无法继续！");
		} else {
			editInfoEntity = (EditInfoEntity) intent.getExtras().getSerializable("editInfoEntity");
			initView();
		}
	}
}
