/*
 * Changes the login password after checking three fields locally. editPassword checks the old, new
 * and confirm fields in that order, stopping at the first empty one with a toast, then requires
 * the confirmation to equal the new password before posting. A status of 1 shows a success toast
 * and finishes; any other status shows the server's info text and leaves the form open. The
 * recovery link opens GetPasswordActivity with a title and closes this screen.
 */
package com.cydavio.student.ui.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.cydavio.student.R;
import com.cydavio.student.net.JsonCallback;
import com.cydavio.student.ui.GetPasswordActivity;
import com.cydavio.student.ui.base.NoMenuActivity;
import com.cydavio.student.util.CommonUtils;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class EditPasswordActivity extends NoMenuActivity {
	
	final void editPassword() {
				
		final String oldPassword = ((EditText) findViewById(R.id.old_password_et)).getText().toString();
		if (CommonUtils.isEmpty(oldPassword)) {
			CommonUtils.showToast(self, "请输入原密码！");
			return;
		}
		final String password = (((EditText) findViewById(R.id.password_et)).getText().toString());
		if (CommonUtils.isEmpty(password)) {
			CommonUtils.showToast(self, "请先输入登录密码！");
			return;
		}
		final String confirmPassword = (((EditText) findViewById(R.id.password_two_et)).getText().toString());
		if (CommonUtils.isEmpty(confirmPassword)) {
			CommonUtils.showToast(self, "请先输入确认密码！");
			return;
		}
		
		// An exact comparison with no trimming, so "abc1" and "abc1 " count as different and
		// nothing is posted.
		if (!confirmPassword.equals(password)) {
			CommonUtils.showToast(self, "您输入的确认密码与登录密码不一致，请重新输入！");
			return;
		}
		
		AjaxParams params = new AjaxParams();
		params.put("old_member_password", oldPassword);
		params.put("member_password", password);
		// All three values are sent, including the confirmation already checked above.
		params.put("chck_member_password", confirmPassword);
		postJSON("/member_info/edit_pass", new JsonCallback() {

			@Override
			public void jsonLoaded(JSONObject object) {
				// Only status 1 counts as success; on failure the typed values stay so the user
				// can correct them.
				if (CommonUtils.getIntSafe(object, "status").intValue() == 1) {
                    CommonUtils.showToast(self, "您的密码已经成功修改，下次登录请使用新密码！");
					finish();
				} else {
					CommonUtils.showToast(self, CommonUtils.getStringSafe(object, "info"));
				}
			}

		}, params, true);
	}

	private void initView() {
		setView(getLayoutInflater().inflate(R.layout.edit_password, content_layout, false));
		
		findViewById(R.id.get_password_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("title", "修改密码");
                CommonUtils.startActivityWithClass(self, intent, GetPasswordActivity.class);
                // Finishing here means going back from the recovery screen doesn't return to this
                // form.
                finish();
            }
        });
		
		findViewById(R.id.button_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	editPassword();
            }
        });
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setTitle("修改密码");
        initView();
	}
}
